/*
 * Renders the expense-log filter controls as a composable lambda. Kind 0 draws
 * ExpenseLogFilterCard and every other kind draws ExpenseLogFilters, and both get the same four
 * current filter values (search, month, category and type), the category list and four change
 * callbacks.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.Composable

class ExpenseLogLambda2(
    private val searchText: String,
    private val monthText: String,
    private val categoryText: String,
    private val typeFilter: ExpenseLogTypeFilter,
    private val categories: List<String>,
    private val onSearchTextChange: Function1<String, Unit>,
    private val onTypeFilterChange: Function1<ExpenseLogTypeFilter, Unit>,
    private val onMonthTextChange: Function1<String, Unit>,
    private val onCategoryTextChange: Function1<String, Unit>,
    changed: Int,
    private val kind: Int
) : @Composable () -> Unit {
    /**
     * Both callees take the arguments in the same order, so they must keep the same parameter list.
     */
    @Composable
    override fun invoke() {
        // The captured values are read-only, so showing new filter text takes a new instance of
        // this lambda built with the updated values.
        when (kind) {
            0 -> ExpenseLogFilterCard(
                searchText,
                monthText,
                categoryText,
                typeFilter,
                categories,
                onSearchTextChange,
                onTypeFilterChange,
                onMonthTextChange,
                onCategoryTextChange,
            )
            else -> ExpenseLogFilters(
                searchText,
                monthText,
                categoryText,
                typeFilter,
                categories,
                onSearchTextChange,
                onTypeFilterChange,
                onMonthTextChange,
                onCategoryTextChange,
            )
        }
    }
}
