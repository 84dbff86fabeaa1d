/*
 * Holds two small callbacks. One records a category choice into caller-owned state and closes the
 * picker. The other is a composable that shows a hint message with a seconds countdown below it.
 * Both work only through MutableState objects passed in, so the caller decides when the hint
 * appears and how the counter changes.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Stores the picked category, if any, and closes the picker.
class BudgetCategoryPickHandler(
    private val state: MutableState<Long?>,
    private val state1: MutableState<Boolean>,
) : (BudgetSetUiModel, BudgetCategoryUiModel?) -> Unit {
    override fun invoke(set: BudgetSetUiModel, category: BudgetCategoryUiModel?) {
        if (category != null) state.value = category.categoryId
        state1.value = false
    }
}

class ExpenseLogHintHandler(
    private val state: MutableState<String?>,
    private val state1: MutableState<Int>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // state.value must be non-null while this is shown, since a null message throws here.
            Text(state.value!!,
                style = MaterialTheme.typography.bodyMedium)
            Text(text = "Hiding in ${state1.value}s",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall)
        }
    }
}
