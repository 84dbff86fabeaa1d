/*
 * Provides composable description text for the category and item removal prompts, each naming the
 * budget month.
 */
package com.sytetro.lite.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * state.budgetMonth is interpolated through its string form.
 */
internal fun categoryRemovalDescription(
    state: BudgetUiState,
): @Composable () -> Unit = {
    Text(
        text = "Removes this category and its items from ${state.budgetMonth} onward. Historical expenses are kept.",
    )
}

internal fun itemRemovalDescription(
    state: BudgetUiState,
): @Composable () -> Unit = {
    Text(
        text = "Removes this item from ${state.budgetMonth} onward. Historical expenses are kept.",
    )
}
