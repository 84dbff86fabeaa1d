/*
 * Renders the budget setup section: an optional loading bar followed by BudgetSetupTable. The
 * table gets the sets and selection ids from BudgetUiState, plus the caller's move, enable, delete
 * and commit callbacks. Selection reaches the table in two forms: the raw callbacks, and local
 * wrappers that also collapse the shared set menu.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.BudgetSetupItem(
    state: BudgetUiState,
    onSelectSet: (Long?) -> Unit,
    onSelectCategory: (Long?) -> Unit,
    setMenuExpanded: MutableState<Boolean>,
    onMoveSetUp: () -> Unit,
    onMoveSetDown: () -> Unit,
    onMoveCategoryUp: () -> Unit,
    onMoveCategoryDown: () -> Unit,
    onCategoryEnabledChange: (Long, Boolean) -> Unit,
    onMoveCategory: (Long) -> Unit,
    onDeleteCategory: () -> Unit,
    onMoveCommitted: () -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The bar sits above the table, and the table is still drawn while loading.
        if (state.isLoadingBudgets) {
            LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth(),
            )
        }
        val sets = state.sets
        val selectedSetId = state.selectedSetId
        val selectedCategoryId = state.selectedCategoryId
        val selectSet: (Long?) -> Unit = { setId: Long? ->
            onSelectSet(setId)
            setMenuExpanded.value = false
        }
        // Selects the set before the category, then closes the menu. A null set id is forwarded as
        // it is.
        val selectCategory: (Long?, Long) -> Unit = { setId: Long?, categoryId: Long ->
            onSelectSet(setId)
            onSelectCategory(categoryId)
            setMenuExpanded.value = false
        }
        // Positional arguments must follow BudgetSetupTable's parameter order.
        BudgetSetupTable(
            sets,
            selectedSetId,
            selectedCategoryId,
            onSelectSet,
            onSelectCategory,
            selectSet,
            selectCategory,
            onMoveSetUp,
            onMoveSetDown,
            onMoveCategoryUp,
            onMoveCategoryDown,
            onCategoryEnabledChange,
            onMoveCategory,
            onDeleteCategory,
            onMoveCommitted,
        )
    }
}
