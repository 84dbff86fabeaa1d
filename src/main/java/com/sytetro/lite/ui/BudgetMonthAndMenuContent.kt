/*
 * Builds the month selector item and the set dropdown entries. Both report choices through
 * callbacks, and each dropdown entry also closes the menu by writing false to the shared
 * menu-expanded state.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import java.time.YearMonth

@Composable
internal fun LazyItemScope.BudgetMonthItem(
    state: BudgetUiState,
    setMenuExpanded: MutableState<Boolean>,
    onSelectMonth: (YearMonth) -> Unit,
) {
    // Text that is not in ISO year-month form falls back to the current month instead of failing
    // the composition.
    val budgetMonth = try {
        YearMonth.parse(state.budgetMonth)
    } catch (e: Throwable) {
        YearMonth.now()
    }
    val selectBudgetMonth: (YearMonth) -> Unit = remember(state, setMenuExpanded, onSelectMonth) {
        { month: YearMonth -> onSelectMonth(month) }
    }
    BudgetMonthSelector(
        month = budgetMonth,
        onSelectMonth = selectBudgetMonth,
        enabled = state.canStartBudgetWrite(),
    )
}

@Composable
internal fun ColumnScope.BudgetSetMenuItems(
    state: BudgetUiState,
    setMenuExpanded: MutableState<Boolean>,
    onSelectSet: (BudgetSetUiModel) -> Unit,
) {
    // One entry per set, in list order; an empty list gives an empty menu.
    state.sets.forEach { set ->
        DropdownMenuItem(
            text = { BudgetSetMenuText(set) },
            onClick = {
                onSelectSet(set)
                setMenuExpanded.value = false
            },
        )
    }
}
