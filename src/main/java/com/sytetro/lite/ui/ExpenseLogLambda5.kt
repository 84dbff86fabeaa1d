/*
 * Draws the body of the saved-expenses card inside a padded column. When `items` is empty, it
 * shows one of two messages depending on `hasFilters`. Otherwise it walks `groups`, not `items`,
 * writing a date heading followed by that day's rows. The emptiness check and the rows come from
 * different inputs, so both must describe the same expenses. Clicking a row writes its id into the
 * shared `selectedId` state, and rows are disabled while `isLocked` is true.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.LocalDate

/** Content of the saved expenses card: a title, then either an empty message or rows grouped by day. */
class ExpenseLogLambda5(
    val items: List<ExpenseLogUiModel>,
    val hasFilters: Boolean,
    val groups: Map<LocalDate, List<ExpenseLogUiModel>>,
    val isLocked: Boolean,
    val selectedId: MutableState<*>,
) : @Composable (ColumnScope) -> Unit {

    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke(scope: ColumnScope) {
        // The same 12dp value serves as the column's vertical padding and as the gap above each
        // day heading.
        val verticalPadding = 12.dp
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = verticalPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text("Saved expenses", modifier = Modifier.padding(bottom = 4.dp), style = MaterialTheme.typography.titleMedium)
            if (items.isEmpty()) {
                // With filters active and nothing matching, the user sees the "match those
                // filters" message; with no filters, the empty-month message.
                val message = if (hasFilters) "No saved expenses match those filters." else "No expenses logged for this month."
                Text(
                    message, modifier = Modifier.padding(vertical = 8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium,
                )
            } else {
                // Headings come out in the map's iteration order. Nothing here sorts them, so a
                // LinkedHashMap keeps the order its entries were inserted.
                for ((date, dayItems) in groups) {
                    val heading = date.format(LedgerDates.shortDayHeadingFormatter)
                    Text(
                        heading, modifier = Modifier.padding(top = verticalPadding, bottom = 2.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelLarge,
                    )
                    // A divider goes only before rows after the first, so a day with three rows
                    // gets two dividers and none above its first row.
                    dayItems.forEachIndexed { index, model ->
                        if (index > 0) {
                            // The outline colour is drawn at half alpha so the dividers stay
                            // faint.
                            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
                        }
                        val enabled = !isLocked
                        // The unchecked cast allows writing. The state must accept whatever type
                        // `model.id` has.
                        val state = selectedId as MutableState<Any?>
                        // Keyed on the state and the model, this returns the same lambda instance
                        // across recompositions until either key changes.
                        val onClick = remember(state, model) { { state.value = model.id } }
                        ExpenseLogRow(model, enabled, onClick)
                    }
                }
            }
        }
    }
}
