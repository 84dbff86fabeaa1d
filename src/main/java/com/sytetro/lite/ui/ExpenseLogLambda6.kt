package com.sytetro.lite.ui

import androidx.compose.runtime.Composable

/** Draws the expense log list with the captured arguments. */
class ExpenseLogLambda6(
    val items: List<*>,
    val firstFlag: Boolean,
    val secondFlag: Boolean,
    val options: List<*>,
    val onAction: Function1<*, *>,
    val onSubmit: Function6<*, *, *, *, *, *, *>,
    val errorMessage: String?,
    val completedWriteCount: Long,
    changed: Int,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        ExpenseLogList(
            items, firstFlag, secondFlag, options, onAction, onSubmit, errorMessage, completedWriteCount,
        )
    }
}
