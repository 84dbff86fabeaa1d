/*
 * Draws a Monday-first month calendar and a month navigation header for Compose screens.
 * CalendarGrid lays out a row of weekday letters, then pads the month's days with blanks into full
 * seven-cell weeks. Each day becomes a clickable cell whose fill shows selection or an entry, with
 * caller-supplied content under the number and taps reported through onSelectDate. MonthHeader
 * holds no month state: it only reports the month to show through onSelectMonth, so the caller
 * must store that month and pass it back in. Both read the clock while composing, so "today"
 * reflects the last recomposition.
 */
package com.sytetro.lite.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth

/**
 * Monday-to-Sunday order must match the offset below, which counts from Monday; repeated letters
 * are harmless since the labels are only displayed.
 */
internal val WeekdayLabels = listOf("M", "T", "W", "T", "F", "S", "S")
/**
 * Shared by day cells and blank spacers so every week row keeps the same height.
 */
internal val CalendarCellHeight = 50.dp

/**
 * date is the selected day, or null for none; hasEntry is called once per day cell on each
 * composition of the grid, so it should stay cheap.
 */
@Composable
internal fun CalendarGrid(
    month: YearMonth,
    date: LocalDate?,
    onSelectDate: (LocalDate) -> Unit,
    modifier: Modifier = Modifier,
    hasEntry: (LocalDate) -> Boolean = { false },
    dayContent: @Composable ColumnScope.(LocalDate) -> Unit
) {
    val haptics = rememberLedgerHaptics()
    // Read once per composition, so the today outline does not move past midnight until the grid
    // recomposes.
    val today = LocalDate.now()
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
            WeekdayLabels.forEach {
                Text(
                    it,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center
                )
            }
        }
        // Leading blanks so the first day lands under its weekday (weeks start on Monday).
        val offset = month.atDay(1).dayOfWeek.value - DayOfWeek.MONDAY.value
        // DayOfWeek.value runs from 1 for Monday to 7 for Sunday, so the offset is 0..6. A 31-day
        // month starting on a Wednesday gets 2 leading blanks, giving 33 cells, which are padded
        // to 35 for five rows.
        buildList<LocalDate?> {
            repeat(offset) { add(null) }
            for (day in 1..month.lengthOfMonth()) add(month.atDay(day))
            // Trailing blanks make the last chunk full, so every row has seven weighted children
            // and the columns line up.
            while (size % 7 != 0) add(null)
        }.chunked(7).forEach { week ->
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        week.forEach { cell ->
                            if (cell == null) {
                                // A blank takes the same weight and height as a day, keeping real
                                // days under the right label.
                                Spacer(Modifier.weight(1f).height(CalendarCellHeight))
                            } else {
                                // Equality on LocalDate means a selected date from another month
                                // matches no cell, so nothing is highlighted.
                                val selected = cell == date
                                val hasEntryForDate = hasEntry(cell)
                                // Selection wins over the entry highlight. The fill fades over 220
                                // ms whenever either state changes.
                                val background by animateColorAsState(
                                    when {
                                        selected -> MaterialTheme.colorScheme.primaryContainer
                                        hasEntryForDate ->
                                            MaterialTheme.colorScheme.secondaryContainer
                                        else -> Color.Transparent
                                    },
                                    animationSpec = tween(220),
                                    label = "calendar-day"
                                )
                                // The selected semantics flag lets accessibility services announce
                                // the chosen day. A tap plays a haptic tick before reporting the
                                // date.
                                Surface(
                                    modifier = Modifier
                                        .weight(1f)
                                        .height(CalendarCellHeight)
                                        .semantics { this.selected = selected },
                                    onClick = { haptics.tick(); onSelectDate(cell) },
                                    shape = MaterialTheme.shapes.small,
                                    color = background,
                                    border = if (cell == today) {
                                        // The today outline is separate from the fill, so a
                                        // selected today shows both.
                                        BorderStroke(1.dp, MaterialTheme.colorScheme.primary)
                                    } else null,
                                    content = {
                                        Column(
                                            modifier = Modifier.padding(top = 5.dp, bottom = 3.dp),
                                            horizontalAlignment = Alignment.CenterHorizontally,
                                            verticalArrangement = Arrangement.spacedBy(2.dp)
                                        ) {
                                            Text(
                                                cell.dayOfMonth.toString(),
                                                modifier = Modifier.semantics {
                                                    // Screen readers hear the full formatted date rather
                                                    // than the bare day number.
                                                    contentDescription = LedgerDates.dateFormatter.format(cell)
                                                },
                                                style = MaterialTheme.typography.labelMedium.tabular(),
                                                textAlign = TextAlign.Center,
                                                fontWeight = if (selected) {
                                                    FontWeight.SemiBold
                                                } else FontWeight.Normal
                                            )
                                            // Caller content is placed in the cell's column below
                                            // the day number, sharing its 2 dp spacing.
                                            dayContent(cell)
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
    }
        }

@Composable
internal fun MonthHeader(
    month: YearMonth,
    onSelectMonth: (YearMonth) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onToday: (() -> Unit)? = null
) {
    // Recomputed on each composition; it controls whether the Today shortcut is shown.
    val isCurrentMonth = month == YearMonth.now()
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // YearMonth arithmetic rolls the year, so January minus one gives December of the prior
        // year.
        IconButton(
            onClick = { onSelectMonth(month.minusMonths(1)) },
            enabled = enabled,
            content = ComposableSingletonsNoteCardsLambda.getPreviousMonthIcon()
        )
        Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
            // With onToday supplied, the month title becomes a button that calls it. Otherwise the
            // title is plain text.
            if (onToday != null) {
                TextButton(onClick = onToday, enabled = enabled) { Text(LedgerDates.month(month)) }
            } else {
                Text(LedgerDates.month(month), style = MaterialTheme.typography.titleMedium)
            }
        }
        // Shown only away from the current month. It jumps by calling onSelectMonth with the
        // current month rather than onToday.
        AnimatedVisibility(
            visible = !isCurrentMonth,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            TextButton(onClick = { onSelectMonth(YearMonth.now()) }, enabled = enabled) {
                Text("Today")
            }
        }
        // December plus one rolls into January of the next year. The enabled flag gates both
        // arrows and both text buttons.
        IconButton(
            onClick = { onSelectMonth(month.plusMonths(1)) },
            enabled = enabled,
            content = ComposableSingletonsNoteCardsLambda.getNextMonthIcon()
        )
    }
        }
