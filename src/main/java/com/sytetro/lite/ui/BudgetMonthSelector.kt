/*
 * Draws the budget month header and the text a budget set shows in its menu. The header is a
 * full-width row with a back arrow, the formatted month and a forward arrow. The arrows change no
 * state themselves: each passes the neighbouring YearMonth to onSelectMonth, and the caller
 * decides what the shown month becomes.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import java.time.YearMonth
import java.time.format.DateTimeFormatter

/**
 * Built once at file level and shared by every call. The pattern gives the full month name and
 * then the year; no locale is passed, so the month name follows the default locale.
 */
private val budgetMonthFormatter = DateTimeFormatter.ofPattern("MMMM yyyy")

/** The budget month with previous/next steps; the steps are off while a budget write can't start. */
@Composable
internal fun BudgetMonthSelector(
    month: YearMonth,
    onSelectMonth: (YearMonth) -> Unit,
    enabled: Boolean,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // YearMonth arithmetic carries across the year boundary. Stepping back from January gives
        // December of the previous year, and the forward arrow does the same in reverse.
        IconButton(onClick = { onSelectMonth(month.minusMonths(1)) }, enabled = enabled) {
            Icon(Icons.Filled.KeyboardArrowLeft, contentDescription = "Previous month")
        }
        // Uses the shared formatter rather than building a new one on each recomposition.
        Text(month.format(budgetMonthFormatter), style = MaterialTheme.typography.titleMedium)
        IconButton(onClick = { onSelectMonth(month.plusMonths(1)) }, enabled = enabled) {
            Icon(Icons.Filled.KeyboardArrowRight, contentDescription = "Next month")
        }
    }
}

/** A budget set's entry in the set menu. */
@Composable
internal fun BudgetSetMenuText(set: BudgetSetUiModel) {
    Text(set.name)
}
