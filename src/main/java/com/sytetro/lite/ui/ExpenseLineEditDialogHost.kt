/*
 * Wraps ExpenseLineEditDialog in an object that can be passed wherever a composable lambda is
 * expected, and forwards its seven constructor values unchanged on each invocation.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.Composable

class ExpenseLineEditDialogHost(private val model: ExpenseLogUiModel, private val isEditing: Boolean, private val categories: List<BudgetCategoryUiModel>, private val onDismiss: () -> Unit, private val onSave: (BudgetCategoryUiModel, String, Long, String, String) -> Unit, private val onDelete: () -> Unit, private val title: String?) : @Composable () -> Unit {
    @Composable
    override fun invoke() =
        ExpenseLineEditDialog(model, isEditing, categories, onDismiss, onSave, onDelete, title)
}
