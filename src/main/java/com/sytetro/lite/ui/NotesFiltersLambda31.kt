package com.sytetro.lite.ui

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Confirm button of a date dialog; [variant] is passed on to [NotesFiltersLambda2].
 */
@OptIn(ExperimentalMaterial3Api::class)
class NotesFiltersLambda31(
    val datePickerState: DatePickerState,
    val onDate: (Any?) -> Unit,
    val onNoDate: () -> Unit,
    val variant: Int,
) {

    /**
     * The two variants differ only in the variant passed to NotesFiltersLambda2 and in the button
     * content.
     */
    @Composable
    operator fun invoke() {
        when (variant) {
            0 -> {
                // A new action is built whenever the picker state or either callback changes.
                // Reusing the old one would confirm through stale references. Variant 0 makes the
                // confirm hand onDate a LocalDate.
                val action = remember(datePickerState, onDate, onNoDate) {
                    NotesFiltersLambda2(datePickerState, onDate, onNoDate, 0)
                }
                TextButton(onClick = action) { Text("OK") }
            }
            else -> {
                // Variant 1 makes the confirm hand onDate the day's ISO string instead.
                val action = remember(datePickerState, onDate, onNoDate) {
                    NotesFiltersLambda2(datePickerState, onDate, onNoDate, 1)
                }
                TextButton(onClick = action) { Text("Done") }
            }
        }
    }
}
