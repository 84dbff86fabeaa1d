/*
 * Turns a JSON-like query plan string into BudgetQuerySlots, or null on anything unexpected.
 * Fields are pulled out one at a time by regex rather than by a JSON parser, so nesting and key
 * order are ignored. The time label is resolved through the given BudgetTimeResolver.
 */
package com.sytetro.lite.semantic

import java.time.LocalDate
import java.time.YearMonth

/** Strict, deterministic parser for query plans. */
internal object BudgetQueryPlanParser {
    fun parse(raw: String?, timeResolver: BudgetTimeResolver): BudgetQuerySlots? {
        // Blank or over-long input is rejected before any regex runs.
        if (raw.isNullOrBlank() || raw.length > 4_096) return null
        val compact = raw.trim()
        // Substring check over the whole text, so these words also reject a plan when they appear
        // inside a value.
        if (compact.containsAny("category_query", "entry_id", "entries", "executor")) return null
        val metric = when (field(compact, "metric")) {
            "remaining" -> BudgetMetric.REMAINING
            "utilization" -> BudgetMetric.UTILIZATION
            "actual" -> BudgetMetric.ACTUAL
            else -> return null
        }
        val grouping = when (field(compact, "grouping")) {
            "overall" -> BudgetGrouping.OVERALL
            "per_category" -> BudgetGrouping.PER_CATEGORY
            // Only a missing grouping key gives NONE; a literal null comes back as the text "null"
            // and falls to the else branch.
            null -> BudgetGrouping.NONE
            else -> return null
        }
        val timeLabel = field(compact, "time") ?: return null
        // Strict parsing: "True", a missing key or null all make the whole plan fail.
        val superlative = field(compact, "superlative")?.toBooleanStrictOrNull() ?: return null
        return BudgetQuerySlots(
            metric = metric,
            grouping = grouping,
            categoryQuery = null,
            window = parseTimeWindow(timeLabel, timeResolver) ?: return null,
            superlativeAcrossGroups = superlative,
        )
    }

    private fun parseTimeWindow(label: String, resolver: BudgetTimeResolver): BudgetTimeWindow? {
        val trimmed = label.trim()
        // Order matters: a full date like 2024-03-15 is taken as its month (2024-03) before the
        // range and month patterns are tried.
        if (trimmed == "active_month") return resolver.resolveToken("this_month")
        trimmed.toYearMonthFromFullDate()?.let { return resolver.resolveMonth(it) }
        RANGE_REGEX.matchEntire(trimmed)?.let { match ->
            val start = LocalDate.parse(match.groupValues[1])
            val endInclusive = LocalDate.parse(match.groupValues[2])
            // A reversed range such as 2024-03-31..2024-03-01 is not resolved here; it then fails
            // MONTH_REGEX too and yields null.
            if (!endInclusive.isBefore(start)) {
                return resolver.resolveRange(start, endInclusive)
            }
        }
        // A month outside 1..12, such as 2024-13, makes YearMonth.of throw, which is caught and
        // gives null.
        MONTH_REGEX.matchEntire(trimmed)?.let { match ->
            val month = match.groupValues[2].toIntOrNull()
                ?.let { runCatching { YearMonth.of(match.groupValues[1].toInt(), it) }.getOrNull() }
            return month?.let(resolver::resolveMonth)
        }
        return null
    }

    private val RANGE_REGEX = Regex("(\\d{4}-\\d{2}-\\d{2})\\.\\.(\\d{4}-\\d{2}-\\d{2})")
    private val MONTH_REGEX = Regex("(\\d{4})-(\\d{2})")

    /**
     * Finds the first match anywhere in the text. Group 2 holds a quoted value's contents; bare
     * true, false, null or digits come from group 1.
     */
    private fun field(text: String, name: String): String? =
        Regex("\"$name\"\\s*:\\s*(\"([^\"]*)\"|true|false|null|\\d+)", RegexOption.IGNORE_CASE)
            .find(text)
            ?.let { match -> match.groupValues[2].ifBlank { match.groupValues[1] } }

    // A whole yyyy-MM-dd date names its month.
    private fun String.toYearMonthFromFullDate(): YearMonth? =
        runCatching { YearMonth.from(LocalDate.parse(this)) }.getOrNull()

    private fun String.containsAny(vararg values: String): Boolean = values.any { contains(it) }
}
