package com.sytetro.lite.ui

import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Composable content shared by several screens; [variant] picks the body and decides
 * what [captured] holds.
 */
class NotesFiltersLambda25(
    val variant: Int,
    val captured: Any?,
    val flag: Boolean,
) {

    /**
     * This constructor always selects variant 0, so captured is the chip's click action and flag
     * is passed to FilterChip first.
     */
    constructor(onClick: () -> Unit, selected: Boolean) : this(0, onClick, selected)

    @Composable
    operator fun invoke() {
        when (variant) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val action = captured as () -> Unit
                FilterChip(selected = flag, onClick = action, label = { Text("Untagged") })
            }
            1 -> {
                // In variant 1, captured must be a BudgetUiState, or the cast throws
                // ClassCastException.
                val state = captured as BudgetUiState
                // SAVING takes precedence over flag, so the label reads "Saving…" whether or
                // not flag is set.
                val label = if (state.saveStatus == BudgetSaveStatus.SAVING) {
                    "Saving\u2026"
                } else if (flag) {
                    "Create"
                } else {
                    "Save"
                }
                Text(label)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val onChange = captured as Function1<Any?, Unit>
                // The click action is rebuilt only when onChange changes, so the button gets the
                // same instance across recompositions.
                val action = remember(onChange) { ExpenseLogLambda18(onChange, 3) }
                TextButton(onClick = action, enabled = flag) { Text("This month") }
            }
        }
    }
}
