package com.sytetro.lite.ui

import androidx.compose.material3.CardKt
import androidx.compose.material3.ChipKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl

/**
 * Composable content shared by several screens; [variant] picks the body and decides
 * what [captured] holds.
 */
class NotesFiltersLambda25(
    val variant: Int,
    val captured: Any?,
    val flag: Boolean,
) : Function3<Any?, Any?, Any?, Unit> {

    /**
     * This constructor always selects variant 0, so captured is the chip's click action and flag
     * is passed to FilterChip first.
     */
    constructor(onClick: () -> Unit, selected: Boolean) : this(0, onClick, selected)

    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ) {
        when (variant) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val action = captured as () -> Unit
                val composer = p2 as ComposerImpl
                val changedFlags = p3 as Int
                // The body runs only when the flags do not mark this call as skippable; otherwise
                // skipToGroupEnd keeps the earlier output.
                if (composer.shouldExecute(changedFlags and 1, (changedFlags and 0x11) != 16)) {
                    ChipKt.FilterChip(
                        flag, action, AskScreenKt.`_lambda$_1181045757`, null, false, null, null, null, null, null,
                        composer, 384, 4088,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                // In variant 1, captured must be a BudgetUiState, or the cast throws
                // ClassCastException.
                val state = captured as BudgetUiState
                val composer = p2 as ComposerImpl
                val changedFlags = p3 as Int
                if (composer.shouldExecute(changedFlags and 1, (changedFlags and 0x11) != 16)) {
                    // SAVING takes precedence over flag, so the label reads "Saving…" whether or
                    // not flag is set.
                    val label = if (state.saveStatus == BudgetSaveStatus.SAVING) {
                        "Saving\u2026"
                    } else if (flag) {
                        "Create"
                    } else {
                        "Save"
                    }
                    TextKt.Text__4IGK_g(
                        label, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val onChange = captured as Function1<*, *>
                val composer = p2 as ComposerImpl
                val changedFlags = p3 as Int
                if (composer.shouldExecute(changedFlags and 1, (changedFlags and 0x11) != 16)) {
                    // The click action is rebuilt only when onChange changed or nothing is stored
                    // yet. The button then gets the same instance across recompositions.
                    val changed = composer.changed(onChange)
                    var remembered = composer.rememberedValue()
                    if (changed || remembered == Composer.Empty) {
                        remembered = ExpenseLogLambda18(onChange, 3)
                        composer.updateRememberedValue(remembered)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val action = remembered as () -> Unit
                    CardKt.TextButton(
                        action, null, flag, null, null, null, AskScreenKt.`_lambda$_110251512`, composer,
                        805306368, 506,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
