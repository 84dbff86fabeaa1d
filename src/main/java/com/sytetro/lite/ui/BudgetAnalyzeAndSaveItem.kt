/*
 * Two lazy-list items: one passes analyzeRows and the shared period state's current value to
 * BudgetAnalyzeTable; the other is a save button that only sets the shared dialog flag to true.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.style.TextOverflow

@Composable
internal fun LazyItemScope.BudgetAnalyzeItem(
    state: BudgetUiState,
    analyzePeriod: MutableState<BudgetAnalyzePeriod>,
) {
    BudgetAnalyzeTable(
        rows = state.analyzeRows,
        selectedPeriod = analyzePeriod.value,
    )
}

@Composable
internal fun LazyItemScope.BudgetSaveItem(
    state: BudgetUiState,
    showSetDialog: MutableState<Boolean>,
) {
    TextButton(
        onClick = { showSetDialog.value = true },
        enabled = state.sets.isNotEmpty() && state.canStartBudgetWrite(),
    ) {
        Text("保存", maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
