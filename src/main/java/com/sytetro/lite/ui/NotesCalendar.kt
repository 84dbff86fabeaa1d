package com.sytetro.lite.ui

import androidx.compose.runtime.Composable
import java.time.LocalDate
import java.time.YearMonth

/** Month calendars of the notes screens. */

/**
 * A month in a card: header (month arrows when [onMonthChange] is given, else the month name) and
 * a grid that marks the days with a positive count in [counts] (keyed by LocalDate).
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun CalendarMonthCard(
    month: YearMonth,
    counts: Map<*, *>,
    selectedDate: LocalDate?,
    onDateSelected: (Any?) -> Unit,
    onMonthChange: ((YearMonth) -> Unit)? = null,
) {
    val body = NotesScreenLambda27(onMonthChange, month, selectedDate, onDateSelected as (LocalDate) -> Unit, counts)
    LedgerCard { body() }
}

/** The notes calendar: one month with a count badge on each day that holds notes. */
@Composable
fun MonthlyCalendar(
    month: YearMonth,
    counts: Map<LocalDate, Int>,
    selectedDate: LocalDate?,
    onDateSelected: (LocalDate) -> Unit,
    onMonthChanged: ((YearMonth) -> Unit)? = null,
) {
    CalendarMonthCard(month, counts, selectedDate, { onDateSelected(it as LocalDate) }, onMonthChanged)
}
