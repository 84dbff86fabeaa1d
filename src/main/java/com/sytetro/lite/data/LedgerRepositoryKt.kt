package com.sytetro.lite.data

import com.sytetro.lite.semantic.RollupSnapshot
import com.sytetro.lite.semantic.ThemeBucket
import kotlinx.serialization.json.Json
import java.util.Locale
import kotlin.text.Regex

/**
 * Throws if the stored granularity is not a RollupGranularity name or if any JSON column fails to
 * decode.
 */
internal fun RollupEntity.toRollupSnapshot(json: Json): RollupSnapshot {
    return RollupSnapshot(
        id = id,
        granularity = RollupGranularity.valueOf(granularity),
        periodStartEpochMs = periodStartEpochMs,
        periodEndEpochMs = periodEndEpochMs,
        generatedAtEpochMs = generatedAtEpochMs,
        modelLabel = modelLabel,
        sourceCount = sourceCount,
        title = title,
        overview = overview,
        highlights = json.decodeFromString<List<String>>(highlightsJson),
        themes = json.decodeFromString<List<ThemeBucket>>(themesJson),
        noteIds = json.decodeFromString<List<Long>>(noteIdsJson),
    )
}

internal fun defaultExpenseBudgetTemplates(): List<ExpenseBudgetTemplate> = listOf(
    ExpenseBudgetTemplate("Food", listOf("Groceries", "Restaurants", "Coffee")),
    ExpenseBudgetTemplate("Housing", listOf("Rent/Mortgage", "Utilities", "Internet")),
    ExpenseBudgetTemplate("Transport", listOf("Gas", "Parking", "Public Transit", "Rideshare")),
    ExpenseBudgetTemplate("Personal", listOf("Clothing", "Personal Care", "Medical")),
    ExpenseBudgetTemplate("Entertainment", listOf("Streaming", "Hobbies", "Events")),
    ExpenseBudgetTemplate("Joint", listOf("Vacation", "Gifts", "Household")),
)

/**
 * Unknown keys are skipped, so rows holding extra JSON fields still decode.
 */
internal val rollupSnapshotJson = Json { ignoreUnknownKeys = true }

internal val WHITESPACE_RUN_REGEX = "\\s+".toRegex()

internal val EXPENSE_BUDGET_CSV_HEADER =
    listOf("set", "category", "budget_dollars")

/**
 * Lowercased with Locale.ROOT so the key does not change with the device language.
 */
internal val UNASSIGNED_SET_KEY = "Unassigned".lowercase(Locale.ROOT)
