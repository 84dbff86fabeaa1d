package com.sytetro.lite.data

import com.sytetro.lite.semantic.AutoFillEngine
import java.time.YearMonth
import java.time.ZoneId

/**
 * Runs AutoFill for [month]: inserts one AutoFill line item for each planned category.
 * Categories that already have entries this month are skipped.
 * Returns the number of entries inserted.
 */
suspend fun LedgerRepository.runAutoFillForMonth(
    month: YearMonth,
    zoneId: ZoneId = ZoneId.systemDefault()
): Int {
    val categories = expenseCategoryDao.allIncludingArchived()
    val from = month.atDay(1).toString()
    // The upper bound is the first day of the next month and is exclusive, so December rolls over
    // into January of the following year without a day-count calculation.
    val toExclusive = month.plusMonths(1).atDay(1).toString()
    // Any existing entry, of any source, marks its category as filled, so running this twice in
    // one month adds nothing new.
    val alreadyFilled = expenseLineItemDao
        .byLocalDateRange(from, toExclusive)
        .map { it.categoryId }
        .toHashSet()
    val budgets = categoryBudgetPeriodDao.all()
    val revisions = expenseCategoryRevisionDao.all()
    val plan = AutoFillEngine.plan(
        month = month,
        categories = categories,
        budgetPeriods = budgets,
        categoryIdsWithExistingEntries = alreadyFilled,
        zoneId = zoneId,
        categoryRevisions = revisions
    )
    // All inserted rows share one creation and update timestamp.
    val now = System.currentTimeMillis()
    // occurredLocalDate is always the first of the month, even when occurredAtEpochMs falls on
    // another day.
    plan.forEach { item ->
        expenseLineItemDao.insert(
            ExpenseLineItemEntity(
                categoryId = item.categoryId,
                amountCents = item.amountCents,
                description = item.description,
                source = "AUTO_FILL",
                occurredAtEpochMs = item.occurredAtEpochMs,
                occurredLocalDate = month.atDay(1).toString(),
                recordedAtEpochMs = now,
                createdAtEpochMs = now
            )
        )
    }
    return plan.size
}
