/*
 * Wraps a save callback that takes five form values: it first marks saving as true and records
 * expenseId, then calls onSave with expense.id prepended as the optional first argument.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState

class ExpenseLogLambda15(
    private val expenseId: Long,
    private val onSave: Function6<Long?, Long, String, String, String, Boolean, Unit>,
    private val expense: ExpenseLogUiModel,
    private val savingState: MutableState<Boolean>,
    private val savingIdState: MutableState<Long?>
) : Function5<Long, String, String, String, Boolean, Unit> {
    override fun invoke(
        categoryId: Long,
        amountText: String,
        description: String,
        dateText: String,
        isIncome: Boolean
    ) {
        savingState.value = true
        savingIdState.value = expenseId
        onSave(expense.id, categoryId, amountText, description, dateText, isIncome)
    }
}
