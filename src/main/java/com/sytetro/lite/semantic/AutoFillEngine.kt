package com.sytetro.lite.semantic

import com.sytetro.lite.data.CategoryBudgetPeriodEntity
import com.sytetro.lite.data.ExpenseCategoryEntity
import com.sytetro.lite.data.ExpenseCategoryRevisionEntity
import java.time.YearMonth
import java.time.ZoneId

/**
 * Plans the monthly AutoFill entries: one per category that, as of the month's first instant, is
 * enabled, not archived, has AutoFill on, has no entry yet this month and has a positive budget.
 */
object AutoFillEngine {
    fun plan(
        month: YearMonth,
        categories: List<ExpenseCategoryEntity>,
        budgetPeriods: List<CategoryBudgetPeriodEntity>,
        categoryIdsWithExistingEntries: Set<Long>,
        zoneId: ZoneId,
        categoryRevisions: List<ExpenseCategoryRevisionEntity>,
    ): List<AutoFillPlanItem> {
        val monthStart = month.atDay(1).atStartOfDay(zoneId).toInstant().toEpochMilli()
        val stateAsOf = AutoFillEngineLambda0(LinkedHashMap(categoryRevisions.groupBy { it.categoryId }), monthStart, 0)
        val planItem = AutoFillEngineLambda0(LinkedHashMap(budgetPeriods.groupBy { it.categoryId }), monthStart, 1)
        return categories
            .mapNotNull { stateAsOf(it) as ExpenseCategoryEntity? }
            .filter { it.isEnabled && !it.isArchived && it.autoFillEnabled && it.id !in categoryIdsWithExistingEntries }
            .mapNotNull { planItem(it) as AutoFillPlanItem? }
    }
}
