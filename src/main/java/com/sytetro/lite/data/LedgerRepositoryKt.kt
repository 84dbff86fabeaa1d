/*
 * Shared helpers for the ledger repository. Stored rollup rows become snapshots by decoding their
 * JSON list columns, and names of sets, categories and labels are reduced to one normalized key so
 * they match regardless of case and spacing. Budgets are written out as CSV rows whose columns
 * follow the header list. Notes and expense lines are turned into flat transfer rows, with each
 * line's category and set looked up from maps loaded once per call.
 */
package com.sytetro.lite.data

import com.sytetro.lite.semantic.RollupSnapshot
import com.sytetro.lite.semantic.ThemeBucket
import com.sytetro.lite.ui.noteBodySearchText
import kotlinx.serialization.json.Json
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale
import kotlin.text.Regex

/**
 * RollupGranularity.valueOf throws if the stored string names no enum constant, and each
 * decodeFromString throws on malformed JSON, so one bad row fails the whole conversion.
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
 * With ignoreUnknownKeys, stored JSON objects that carry extra fields still decode into
 * ThemeBucket and the other types instead of failing.
 */
internal val rollupSnapshotJson = Json { ignoreUnknownKeys = true }

/**
 * Matches one or more whitespace characters, so a run such as two spaces or a tab and a space
 * becomes one space.
 */
internal val WHITESPACE_RUN_REGEX = "\\s+".toRegex()

internal val EXPENSE_BUDGET_CSV_HEADER =
    listOf("set", "category", "budget_dollars")

/**
 * Locale.ROOT keeps the lowercasing the same on every device, so this key compares equal to
 * normalizeExpenseSetKey("Unassigned").
 */
internal val UNASSIGNED_SET_KEY = "Unassigned".lowercase(Locale.ROOT)

/**
 * Start of the current month in the device's zone, in epoch ms.
 */
internal fun currentMonthStartEpochMs(): Long =
    LocalDate.now(ZoneId.systemDefault())
        .withDayOfMonth(1)
        .atStartOfDay(ZoneId.systemDefault())
        .toInstant()
        .toEpochMilli()

/**
 * Trimmed, whitespace runs collapsed and lowercased with Locale.ROOT, e.g. " Rent  Due " gives
 * "rent due".
 */
internal fun normalizeExpenseCategoryKey(name: String): String =
    name.trim().replace(WHITESPACE_RUN_REGEX, " ").lowercase(Locale.ROOT)

/**
 * Sets use the same normalization as categories, so "Food " and "food" map to one set key.
 */
internal fun normalizeExpenseSetKey(name: String): String = normalizeExpenseCategoryKey(name)

/**
 * Labels use the same normalization, so tags that differ only in case or spacing match.
 */
internal fun normalizeLabelName(name: String): String = normalizeExpenseCategoryKey(name)

/**
 * Amounts are written as plain dollars (e.g. 1234 cents as 12.34); text fields are CSV-escaped.
 */
internal fun appendExpenseBudgetCsvRow(builder: StringBuilder, setName: String, categoryName: String, amountCents: Long) {
    // Columns are written in the order of EXPENSE_BUDGET_CSV_HEADER: set, category, then the
    // amount.
    builder.append(csvEscape(setName))
    builder.append(',')
    builder.append(csvEscape(categoryName))
    builder.append(',')
    builder.append(Money.formatPlain(amountCents))
    builder.append('\n')
}

/**
 * A note in transfer form; labels sorted by name, the date in the device's zone.
 */
internal fun noteTransferRow(entry: NoteWithLabels): NoteTransferRow = NoteTransferRow(
    createdDate = Instant.ofEpochMilli(entry.note.createdAtEpochMs).atZone(ZoneId.systemDefault()).toLocalDate().toString(),
    createdAtEpochMs = entry.note.createdAtEpochMs,
    updatedAtEpochMs = entry.note.updatedAtEpochMs,
    title = entry.note.title,
    body = noteBodySearchText(entry.note.body).trim(),
    tags = entry.labels.map(LabelEntity::name).sorted(),
)

/**
 * Line items in transfer form: set and item names resolved through archived rows too, the
 * expense uuid is the line's and the item uuid its category's. A line whose category is gone is
 * left out.
 */
internal suspend fun LedgerRepository.expenseTransferRows(items: List<ExpenseLineItemEntity>): List<ExpenseLineTransferRow> {
    // Archived rows are loaded too, so lines that point at archived categories or sets still
    // resolve; each lookup below is then a map access.
    val categories = expenseCategoryDao.allIncludingArchived().associateBy { it.id }
    val sets = expenseSetDao.allIncludingArchived().associateBy { it.id }
    // mapNotNull drops every line whose categoryId is not in the map.
    return items.mapNotNull { line ->
        val category = categories[line.categoryId] ?: return@mapNotNull null
        ExpenseLineTransferRow(
            occurredDate = line.occurredLocalDate ?: expenseLocalDate(line.occurredAtEpochMs),
            set = category.setId?.let { sets[it]?.name } ?: "Unassigned",
            item = category.name,
            amountCents = line.amountCents,
            description = line.description,
            recordedAtEpochMs = line.recordedAtEpochMs,
            expenseUuid = line.stableUuid,
            itemUuid = category.stableUuid,
            occurredAtEpochMs = line.occurredAtEpochMs,
            createdAtEpochMs = line.createdAtEpochMs,
            source = line.source,
            notes = line.notes,
            isDraft = line.isDraft,
            recurrenceId = line.recurrenceId,
            recurrenceAnchorDate = line.recurrenceAnchorDate,
        )
    }
}
