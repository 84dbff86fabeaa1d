/*
 * Draws the confirm button of the expense log in one of two forms, chosen by which secondary
 * constructor built the object. The private constructor's extra slot holds a MutableState<String>
 * for kind 0 and a Long? for kind 1, and invoke casts it back to match. Both forms build their
 * click handler with ExpenseLogConfirmAction inside remember, so the handler object is reused
 * across recompositions.
 */
package com.sytetro.lite.ui

import androidx.compose.material3.Button
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Kind 0: text button enabled once the amount and date inputs parse; kind 1: button acting on a line id.
class ExpenseLogActionButtons private constructor(
    private val kind: Int,
    private val flag: Boolean,
    private val onSave: (BudgetCategoryUiModel, String, Long, String, String) -> Unit,
    private val state: MutableState<Boolean>,
    private val state1: MutableState<String>,
    private val state2: MutableState<String>,
    private val state3: MutableState<String>,
    private val extra: Any?,
) : @Composable () -> Unit {
    constructor(onSave: (BudgetCategoryUiModel, String, Long, String, String) -> Unit, amount: Long?, flag: Boolean, state: MutableState<Boolean>, state1: MutableState<String>, state2: MutableState<String>, state3: MutableState<String>
    ) : this(1, flag, onSave, state, state1, state2, state3, amount)

    constructor(flag: Boolean, onSave: (BudgetCategoryUiModel, String, Long, String, String) -> Unit, state: MutableState<Boolean>, state1: MutableState<String>, state2: MutableState<String>, state3: MutableState<String>, state4: MutableState<String>
    ) : this(0, flag, onSave, state, state1, state2, state3, state4)

    @Composable
    override fun invoke() {
        when (kind) {
            0 -> TextButton(
                onClick = remember(onSave, state, state1, state2, state3, extra as MutableState<String>) {
                    ExpenseLogConfirmAction(onSave, state, state1, state2, state3, extra)
                },
                enabled = !flag && (parseBudgetCentsInput(state1.value) ?: 0L) > 0L && parseBudgetEntryDate(state3.value) != null,
                content = ButtonContent(flag, 0),
            )
            else -> Button(remember(onSave, extra as Long?) { ExpenseLogConfirmAction(onSave, extra, state, state1, state2, state3) }, enabled = flag, content = confirmButtonContent)
        }
    }
}
