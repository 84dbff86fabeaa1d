/*
 * Turns period tokens, calendar months, ISO date ranges and free-text budget questions into
 * BudgetTimeWindow values with epoch-millisecond bounds and a readable label. Every bound is
 * midnight of a date in the resolver's zone, and a null bound leaves that side open.
 * resolveQueryExpression tries a date range, then a yyyy-mm month, then fixed phrases passed to
 * resolveToken, then a month name, and returns null when none match.
 */
package com.sytetro.lite.semantic

import java.time.Clock
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Period token → epoch range resolution for budget questions.
 */
class BudgetTimeResolver(private val zoneId: ZoneId) {

    /**
     * The clock uses the same zone, so "today" and the month boundaries derived from it both
     * follow zoneId.
     */
    private val clock: Clock = Clock.system(zoneId)

    fun resolveToken(token: String): BudgetTimeWindow {
        val today = LocalDate.now(clock)
        val thisMonth = YearMonth.from(today)
        // The token is trimmed, lowercased and has spaces turned into underscores, so "Last Month"
        // matches last_month; any unknown token yields an unbounded "all time" window.
        return when (token.trim().lowercase(Locale.ROOT).replace(' ', '_')) {
            "this_month", "current_month" -> BudgetTimeWindow(
                fromEpochMs = startOfDay(thisMonth.atDay(1)),
                toEpochMs = null,
                label = "this month",
            )
            "last_month", "previous_month" -> {
                // Last month ends where this month starts; on 2024-03-10 this gives 2024-02-01 to
                // 2024-03-01, and in January it rolls back to December of the prior year.
                val lastMonth = thisMonth.minusMonths(1)
                BudgetTimeWindow(
                    fromEpochMs = startOfDay(lastMonth.atDay(1)),
                    toEpochMs = startOfDay(thisMonth.atDay(1)),
                    label = "last month",
                )
            }
            "last_3_months", "last_three_months" -> BudgetTimeWindow(
                fromEpochMs = startOfDay(thisMonth.minusMonths(2).atDay(1)),
                toEpochMs = null,
                label = "the last 3 months",
            )
            "last_6_months", "last_six_months" -> BudgetTimeWindow(
                fromEpochMs = startOfDay(thisMonth.minusMonths(5).atDay(1)),
                toEpochMs = null,
                label = "the last 6 months",
            )
            "this_year", "current_year" -> BudgetTimeWindow(
                fromEpochMs = startOfDay(today.withDayOfYear(1)),
                toEpochMs = null,
                label = "this year",
            )
            "last_year", "previous_year" -> {
                // Runs from January 1 of the previous year up to January 1 of the current year.
                val startLast = LocalDate.of(today.year - 1, 1, 1)
                val startThis = LocalDate.of(today.year, 1, 1)
                BudgetTimeWindow(
                    fromEpochMs = startOfDay(startLast),
                    toEpochMs = startOfDay(startThis),
                    label = "last year",
                )
            }
            else -> BudgetTimeWindow(
                fromEpochMs = null,
                toEpochMs = null,
                label = "all time",
            )
        }
    }

    /**
     * Covers the whole month, from midnight of its first day to midnight of the next month's first
     * day, with an ISO label such as 2025-05.
     */
    fun resolveMonth(month: YearMonth): BudgetTimeWindow = BudgetTimeWindow(
        fromEpochMs = startOfDay(month.atDay(1)),
        toEpochMs = startOfDay(month.plusMonths(1).atDay(1)),
        label = month.toString(),
    )

    /**
     * Parses budget time phrases from the user query (e.g. what I spent in May 2025).
     * Returns null when no period is recognised or the mentioned dates can't be parsed.
     */
    fun resolveQueryExpression(query: String): BudgetTimeWindow? {
        val normalized = query.trim().lowercase(Locale.ROOT)
        if (normalized.isBlank()) return null

        // Ranges are checked first because QUERY_ISO_MONTH would also match the "2025-05" inside
        // "2025-05-01".
        QUERY_DATE_RANGE.find(normalized)?.let { match ->
            return runCatching {
                // An impossible date such as 2025-02-30 makes parse throw, and runCatching returns
                // null rather than falling through to the later patterns.
                val from = LocalDate.parse(match.groupValues[1])
                val to = LocalDate.parse(match.groupValues[2])
                resolveRange(from, to)
            }.getOrNull()
        }

        QUERY_ISO_MONTH.find(normalized)?.let { match ->
            return runCatching {
                // A month such as 2025-13 makes YearMonth.of throw and yields null; a valid one is
                // relabelled, e.g. "May 2025".
                val month = YearMonth.of(match.groupValues[1].toInt(), match.groupValues[2].toInt())
                resolveMonth(month).copy(label = month.format(MONTH_LABEL_FORMATTER))
            }.getOrNull()
        }

        when {
            // The first matching phrase wins, so a query mentioning both "last month" and "this
            // year" resolves to last month.
            normalized.contains("last month") || normalized.contains("previous month") -> return resolveToken("last_month")
            normalized.contains("this month") || normalized.contains("current month") -> return resolveToken("this_month")
            normalized.contains("last 3 months") || normalized.contains("last three months") -> return resolveToken("last_3_months")
            normalized.contains("last 6 months") || normalized.contains("last six months") -> return resolveToken("last_6_months")
            normalized.contains("last year") || normalized.contains("previous year") -> return resolveToken("last_year")
            normalized.contains("this year") || normalized.contains("current year") -> return resolveToken("this_year")
        }

        QUERY_NAMED_MONTH.find(normalized)?.let { match ->
            val monthName = match.groupValues[1].lowercase(Locale.ROOT)
            // getValue cannot miss, because the regex alternatives are exactly the map keys and
            // the text is already lowercase.
            val monthNumber = MONTH_NAMES.getValue(monthName)
            val today = LocalDate.now(clock)
            val currentMonth = YearMonth.from(today)
            // The year group is optional, and when present its four digits always parse.
            val yearToken = match.groupValues[2].takeIf { it.isNotBlank() }?.toIntOrNull()
            // Without an explicit year, a month later than the current one refers to last year.
            val target = if (yearToken != null) {
                YearMonth.of(yearToken, monthNumber)
            } else {
                val candidate = YearMonth.of(currentMonth.year, monthNumber)
                // In March 2025, "october" resolves to October 2024 while "february" stays
                // February 2025.
                if (candidate.isAfter(currentMonth)) candidate.minusYears(1) else candidate
            }
            return resolveMonth(target).copy(label = target.format(MONTH_LABEL_FORMATTER))
        }

        return null
    }

    /**
     * The end is midnight after `to`, so 2025-05-01 to 2025-05-31 ends at the start of 2025-06-01
     * and includes the last day.
     */
    fun resolveRange(from: LocalDate, to: LocalDate): BudgetTimeWindow = BudgetTimeWindow(
        fromEpochMs = startOfDay(from),
        toEpochMs = startOfDay(to.plusDays(1)),
        label = "$from to $to",
    )

    /**
     * If a DST gap skips midnight, java.time uses the first valid instant of that day.
     */
    private fun startOfDay(date: LocalDate): Long =
        date.atStartOfDay(zoneId).toInstant().toEpochMilli()

    companion object {
        // Locale.US fixes English month names in labels.
        private val MONTH_LABEL_FORMATTER: DateTimeFormatter =
            DateTimeFormatter.ofPattern("MMMM uuuu", Locale.US)

        // Maps each lowercase English month name to its 1-based number, e.g. "may" to 5.
        private val MONTH_NAMES: Map<String, Int> = listOf(
            "january",
            "february",
            "march",
            "april",
            "may",
            "june",
            "july",
            "august",
            "september",
            "october",
            "november",
            "december",
        ).mapIndexed { index, name -> name to index + 1 }.toMap()

        // Accepts "..", "to" or "through" between two ISO dates, with optional whitespace.
        private val QUERY_DATE_RANGE = Regex(
            """\b(\d{4}-\d{2}-\d{2})\s*(?:\.\.|to|through)\s*(\d{4}-\d{2}-\d{2})\b""",
        )

        private val QUERY_ISO_MONTH = Regex("""\b(\d{4})-(\d{2})\b""")

        // Built from MONTH_NAMES keys, so the matched name is always a key of the map.
        private val QUERY_NAMED_MONTH = Regex(
            """\b(${MONTH_NAMES.keys.joinToString("|")})\s*(\d{4})?\b""",
        )
    }
}
