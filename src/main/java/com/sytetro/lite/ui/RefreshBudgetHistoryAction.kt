/*
 * Carries the months and persisted budget data that budget history needs, and passes them
 * unchanged to the model's budget history engine, returning its aggregate.
 */
package com.sytetro.lite.ui

import com.sytetro.lite.data.CategoryBudgetPeriodEntity
import com.sytetro.lite.data.ExpenseCategoryRevisionEntity
import com.sytetro.lite.data.ExpenseLineItemEntity
import com.sytetro.lite.data.ExpenseSetRevisionEntity
import com.sytetro.lite.data.ExpenseSetWithCategories
import com.sytetro.lite.semantic.BudgetHistoryAggregate
import java.time.YearMonth

/**
 * Holds inputs only and loads nothing itself, so callers must fetch the sets, expenses, periods
 * and revisions before calling run.
 */
class RefreshBudgetHistoryAction(
    private val model: LedgerViewModel,
    private val months: List<YearMonth>,
    private val persistedSets: List<ExpenseSetWithCategories>,
    private val historyExpenses: List<ExpenseLineItemEntity>,
    private val budgetPeriods: List<CategoryBudgetPeriodEntity>,
    private val setRevisions: List<ExpenseSetRevisionEntity>,
    private val categoryRevisions: List<ExpenseCategoryRevisionEntity>,
) {
    internal suspend fun run(): BudgetHistoryAggregate = model.budgetHistoryEngine.aggregate(months, persistedSets, historyExpenses, budgetPeriods, setRevisions, categoryRevisions)
}
