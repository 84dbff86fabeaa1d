package com.sytetro.lite.ui

import androidx.compose.material3.CardKt
import androidx.compose.material3.DatePickerStateImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl

/**
 * Confirm button of a date dialog; [variant] is passed on to [NotesFiltersLambda2].
 */
class NotesFiltersLambda31(
    val datePickerState: DatePickerStateImpl,
    val onDate: (Any?) -> Unit,
    val onNoDate: () -> Unit,
    val variant: Int,
) : Function2<Any?, Any?, Unit> {

    /**
     * The two variants differ only in the variant passed to NotesFiltersLambda2 and in the button
     * content.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        when (variant) {
            0 -> {
                val composer = p1 as ComposerImpl
                val changedFlags = p2 as Int
                if (composer.shouldExecute(changedFlags and 1, (changedFlags and 3) != 2)) {
                    val state = datePickerState
                    // The non-short-circuit or makes every changed() call run on each pass, so
                    // each of the three inputs is compared and stored every time.
                    val stateChanged = composer.changed(state)
                    val dateAction = onDate
                    val dateChanged = stateChanged or composer.changed(dateAction)
                    val noDateAction = onNoDate
                    val anyChanged = dateChanged or composer.changed(noDateAction)
                    var action = composer.rememberedValue()
                    // A new action is built whenever the picker state or either callback changes.
                    // Reusing the old one would confirm through stale references.
                    if (anyChanged || action == Composer.Empty) {
                        // Variant 0 makes the confirm hand onDate a LocalDate.
                        action = NotesFiltersLambda2(state, dateAction, noDateAction, 0)
                        composer.updateRememberedValue(action)
                    }
                    @Suppress("UNCHECKED_CAST")
                    CardKt.TextButton(
                        action as () -> Unit, null, false, null, null, null, AskScreenKt.`lambda$742153786`,
                        composer, 805306368, 510,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val composer = p1 as ComposerImpl
                val changedFlags = p2 as Int
                if (composer.shouldExecute(changedFlags and 1, (changedFlags and 3) != 2)) {
                    val state = datePickerState
                    val stateChanged = composer.changed(state)
                    val dateAction = onDate
                    val dateChanged = stateChanged or composer.changed(dateAction)
                    val noDateAction = onNoDate
                    val anyChanged = dateChanged or composer.changed(noDateAction)
                    var action = composer.rememberedValue()
                    if (anyChanged || action == Composer.Empty) {
                        // Variant 1 makes the confirm hand onDate the day's ISO string instead.
                        action = NotesFiltersLambda2(state, dateAction, noDateAction, 1)
                        composer.updateRememberedValue(action)
                    }
                    @Suppress("UNCHECKED_CAST")
                    CardKt.TextButton(
                        action as () -> Unit, null, false, null, null, null, AskScreenKt.`_lambda$_339321839`,
                        composer, 805306368, 510,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
