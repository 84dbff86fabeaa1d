package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

/**
 * Small composable bodies of the budget screen, chosen by [classId]:
 * 0 = label of the save button, 1 = budget history timeline item,
 * anything else = decoration box of the expense amount field.
 */
class BudgetScreenSlotContent(
    @JvmField val state: BudgetUiState,
    @JvmField val classId: Int,
) : @Composable (Any?) -> Unit {

    @Composable
    override fun invoke(scope: Any?) {
        when (classId) {
            0 -> {
                Text(if (state.saveStatus == BudgetSaveStatus.SAVING) "Saving…" else "Save and switch")
            }
            1 -> {
                // The timeline gets only the months from state.analyzeMonths, so it recomposes
                // from that list alone.
                BudgetHistoryTimeline(state.analyzeMonths)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val innerTextField = scope as @Composable () -> Unit
                // Box aligned to the top start that shows a "0.00" placeholder under the inner text field
                Box(contentAlignment = Alignment.TopStart) {
                    // The placeholder is emitted before innerTextField, so the Box stacks the
                    // field above it. It only appears while the amount text is empty.
                    if (state.expenseAmountText.length == 0) {
                        Text("0.00", color = MaterialTheme.colorScheme.outlineVariant, style = MaterialTheme.typography.displaySmall)
                    }
                    innerTextField()
                }
            }
        }
    }
}
