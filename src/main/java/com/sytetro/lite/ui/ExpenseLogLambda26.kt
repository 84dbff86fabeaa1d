/*
 * Handles a budget picker selection and clears expandedState afterwards. Kind 0 sends onSelect a
 * "set / category" label, and other kinds send the chosen category's id.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState

class ExpenseLogLambda26(
    private val onSelect: Function1<Any?, Unit>,
    private val expandedState: MutableState<Boolean?>,
    private val kind: Int
) : Function2<BudgetSetUiModel?, BudgetCategoryUiModel?, Unit> {
    override fun invoke(
        budgetSet: BudgetSetUiModel?,
        category: BudgetCategoryUiModel?
    ) {
        when (kind) {
            0 -> {
                // "set / category" label, or empty when nothing is selected
                val label = if (budgetSet != null && category != null) {
                    budgetSet.name + " / " + category.name
                } else ""

                onSelect(label)
                expandedState.value = false
            }
            else -> {
                // A null category yields a null id, and onSelect receives it as it is.
                val categoryId = category?.categoryId
                onSelect(categoryId)
                expandedState.value = false
            }
        }
    }
}
