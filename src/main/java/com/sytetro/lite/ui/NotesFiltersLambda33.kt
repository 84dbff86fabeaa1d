package com.sytetro.lite.ui

import androidx.compose.material3.DatePickerKt
import androidx.compose.material3.DatePickerStateImpl
import androidx.compose.runtime.ComposerImpl

/**
 * Body of a date dialog showing the date picker for [datePickerState].
 */
class NotesFiltersLambda33(
    val datePickerState: DatePickerStateImpl,
    val variant: Int,
) : Function3<Any?, Any?, Any?, Unit> {

    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ) {
        // p1 is never read; only the composer and the change flags are used.
        val composer = p2 as ComposerImpl
        val changedFlags = p3 as Int
        // Both branches render the same picker with the same arguments; variant changes nothing
        // visible.
        when (variant) {
            0 -> {
                if (composer.shouldExecute(changedFlags and 1, (changedFlags and 0x11) != 16)) {
                    DatePickerKt.DatePicker(datePickerState, null, null, null, null, null, false, false, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if (composer.shouldExecute(changedFlags and 1, (changedFlags and 0x11) != 16)) {
                    DatePickerKt.DatePicker(datePickerState, null, null, null, null, null, false, false, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
