/*
 * Shows the date picker bound to the given picker state; the date picked here reaches the dialog's
 * confirm button only through that shared state.
 */
package com.sytetro.lite.ui

import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable

/**
 * Body of a date dialog showing the date picker for [datePickerState].
 */
@OptIn(ExperimentalMaterial3Api::class)
class NotesFiltersLambda33(
    val datePickerState: DatePickerState,
    val variant: Int,
) {

    @Composable
    operator fun invoke() {
        // Each variant draws the same picker with the input-mode toggle hidden.
        when (variant) {
            0 -> DatePicker(state = datePickerState, showModeToggle = false)
            else -> DatePicker(state = datePickerState, showModeToggle = false)
        }
    }
}
