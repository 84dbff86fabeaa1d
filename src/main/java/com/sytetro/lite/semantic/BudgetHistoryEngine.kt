/*
 * Builds planned-versus-actual budget history for each calendar month in the engine's zone.
 * monthsForWindow turns a window into months, and aggregate builds snapshots for those months.
 * Each snapshot is made from sets, expenses, budget periods and revisions. Each month is bounded
 * by local midnights. Expenses are grouped by category, and each category is shown as its latest
 * revision before the month's end. Totals roll up from item to month to window, and coverageOf
 * labels the month and window levels as no budget, partial or complete.
 */
package com.sytetro.lite.semantic

import com.sytetro.lite.data.CategoryBudgetPeriodEntity
import com.sytetro.lite.data.ExpenseCategoryEntity
import com.sytetro.lite.data.ExpenseCategoryRevisionEntity
import com.sytetro.lite.data.ExpenseLineItemEntity
import com.sytetro.lite.data.ExpenseSetRevisionEntity
import com.sytetro.lite.data.ExpenseSetWithCategories
import com.sytetro.lite.data.resolveBudgetPeriodAvailableAsOf
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.Instant
import java.time.YearMonth
import java.time.ZoneId

/**
 * Planned against actual spending per month and budget item. Each month reads the sets and
 * categories as their revisions stood at the month's end, the budget period in effect at the
 * month's start, and the month's non-draft expenses.
 */
internal class BudgetHistoryEngine(private val zoneId: ZoneId) {
    /**
     * The category's fields as a revision left them. The entity carries only the revised archived
     * flag, so the other fields must be read from here.
     */
    data class HistoricalCategory(
        val entity: ExpenseCategoryEntity,
        val name: String,
        val setId: Long?,
        val sortOrder: Int,
        val isEnabled: Boolean,
        val autoFillEnabled: Boolean,
    )

    /** The months a window touches, oldest first; an open end runs to the current month. */
    fun monthsForWindow(window: BudgetTimeWindow): List<YearMonth> {
        /**
         * A window without a start gives no months, and aggregate over no months returns NO_BUDGET
         * with null planned.
         */
        val from = window.fromEpochMs ?: return emptyList()
        val first = YearMonth.from(Instant.ofEpochMilli(from).atZone(zoneId))
        /**
         * The end is exclusive, so one millisecond is taken off: an end at midnight on 1 March
         * makes February the last month.
         */
        val last = window.toEpochMs?.let { YearMonth.from(Instant.ofEpochMilli(it - 1).atZone(zoneId)) }
            ?: YearMonth.now(zoneId)
        /**
         * A start after the last month yields an empty list.
         */
        return generateSequence(first) { it.plusMonths(1) }.takeWhile { !it.isAfter(last) }.toList()
    }

    fun aggregate(
        months: List<YearMonth>,
        sets: List<ExpenseSetWithCategories>,
        expenses: List<ExpenseLineItemEntity>,
        budgetPeriods: List<CategoryBudgetPeriodEntity>,
        setRevisions: List<ExpenseSetRevisionEntity>,
        categoryRevisions: List<ExpenseCategoryRevisionEntity>,
    ): BudgetHistoryAggregate {
        // Grouped once, so that the lookups for each month do not rescan the full lists.
        val periodsByCategory = budgetPeriods.groupBy { it.categoryId }
        val setRevisionsBySet = setRevisions.groupBy { it.setId }
        val categoryRevisionsByCategory = categoryRevisions.groupBy { it.categoryId }
        val snapshots = ArrayList<BudgetMonthSnapshot>()
        // Duplicate or unordered months are each processed once, oldest first.
        for (month in months.distinct().sorted()) {
            // Half-open bounds [from, to) at local midnight in zoneId, in epoch milliseconds.
            val from = month.atDay(1).atStartOfDay(zoneId).toInstant().toEpochMilli()
            val to = month.plusMonths(1).atDay(1).atStartOfDay(zoneId).toInstant().toEpochMilli()
            // Drafts are excluded. Expenses whose category id matches no category in the sets add
            // to no total.
            val monthExpenses = expenses.filter { !it.isDraft && it.occurredAtEpochMs >= from && it.occurredAtEpochMs < to }
                .groupBy { it.categoryId }
            // The set name comes from the latest set revision effective before the month's end,
            // with ties broken by the higher id. With no such revision, the current name is used.
            val items = sets.flatMap { set ->
                val setName = setRevisionsBySet[set.set.id].orEmpty()
                    .filter { it.effectiveFromEpochMs < to }
                    .maxWithOrNull(compareBy({ it.effectiveFromEpochMs }, { it.id }))?.name ?: set.set.name
                set.categories
                    // A category shows in a month it existed in, or had a budget period or expenses for.
                    .filter { category ->
                        category.createdAtEpochMs < to || monthExpenses.containsKey(category.id) ||
                            periodsByCategory[category.id].orEmpty().any { it.effectiveFromEpochMs < to }
                    }
                    .map { historical(it, categoryRevisionsByCategory[it.id].orEmpty(), to) }
                    // Archived or disabled items still show when they had spending that month.
                    .filter { (!it.entity.isArchived && it.isEnabled) || monthExpenses.containsKey(it.entity.id) }
                    .sortedWith(compareBy({ it.sortOrder }, { it.entity.id }))
                    .map { category ->
                        val period = resolveBudgetPeriodAvailableAsOf(
                            periodsByCategory[category.entity.id].orEmpty(),
                            from,
                            CategoryBudgetPeriodEntity::effectiveFromEpochMs,
                            CategoryBudgetPeriodEntity::id,
                        )
                        val spent = monthExpenses[category.entity.id].orEmpty()
                        // addExact throws ArithmeticException on Long overflow instead of
                        // wrapping.
                        val actual = spent.fold(0L) { sum, expense -> Math.addExact(sum, expense.amountCents) }
                        BudgetHistoryItemSnapshot(
                            categoryId = category.entity.id,
                            setId = category.setId,
                            setName = setName,
                            name = category.name,
                            isSystem = category.entity.isSystem,
                            isEnabled = category.isEnabled,
                            autoFillEnabled = category.autoFillEnabled,
                            plannedCents = period?.amountCents,
                            actualCents = actual,
                            remainingCents = period?.let { it.amountCents - actual },
                            budgetPeriodId = period?.id,
                            expenseIds = spent.mapTo(ArrayList()) { it.id },
                        )
                    }
            }
            // Planned is null, not zero, when no item has a period. For example, items planned at
            // 5000 and null give 5000, and an enabled second item counts as missing, which makes
            // the month PARTIAL.
            val budgeted = items.filter { it.plannedCents != null }
            val planned = if (budgeted.isEmpty()) null else budgeted.sumOf { it.plannedCents!! }
            val actual = items.sumOf { it.actualCents }
            // Disabled items that show only because of their spending are not counted as missing.
            val missing = items.count { it.plannedCents == null && it.isEnabled }
            // Utilization is computed only for a positive plan, which keeps exactBudgetPercentage
            // from dividing by zero; actual 6000 against a plan of 5000 gives 120. Source ids list
            // budget periods first, then expenses.
            snapshots += BudgetMonthSnapshot(
                month = month,
                fromEpochMs = from,
                toEpochMs = to,
                plannedCents = planned,
                actualCents = actual,
                remainingCents = planned?.let { it - actual },
                utilizationPercent = planned?.takeIf { it > 0L }?.let { exactBudgetPercentage(actual, it) },
                overBudgetItemCount = items.count { item -> item.plannedCents?.let { item.actualCents > it } == true },
                missingBudgetItemCount = missing,
                coverage = coverageOf(budgeted.isEmpty(), missing),
                items = items,
                sourceIds = budgeted.map { "budget-period:${it.budgetPeriodId}" } +
                    items.flatMap { item -> item.expenseIds.map { "expense:$it" } },
            )
        }
        // The window plan sums only the months that had a plan, yet remaining subtracts the actual
        // spending of every month, unplanned ones included.
        val planned = snapshots.mapNotNull { it.plannedCents }.takeIf { it.isNotEmpty() }?.sum()
        val actual = snapshots.sumOf { it.actualCents }
        val missing = snapshots.sumOf { it.missingBudgetItemCount }
        // Here sourceIds are raw expense ids, without the budget-period entries or prefixes used
        // for each month.
        return BudgetHistoryAggregate(
            months = snapshots,
            plannedCents = planned,
            actualCents = actual,
            remainingCents = planned?.let { it - actual },
            utilizationPercent = planned?.takeIf { it > 0L }?.let { exactBudgetPercentage(actual, it) },
            overBudgetItemCount = snapshots.sumOf { it.overBudgetItemCount },
            missingBudgetItemCount = missing,
            coverage = coverageOf(planned == null, missing),
            sourceIds = snapshots.flatMap { month -> month.items.flatMap { it.expenseIds } },
        )
    }

    /**
     * No budget takes precedence: a month with no plan is NO_BUDGET even when items are missing.
     */
    private fun coverageOf(noBudget: Boolean, missing: Int): BudgetHistoryCoverage = when {
        noBudget -> BudgetHistoryCoverage.NO_BUDGET
        missing > 0 -> BudgetHistoryCoverage.PARTIAL
        else -> BudgetHistoryCoverage.COMPLETE
    }

    /** The category as its latest revision effective before [beforeEpochMs] left it. */
    private fun historical(
        category: ExpenseCategoryEntity,
        revisions: List<ExpenseCategoryRevisionEntity>,
        beforeEpochMs: Long,
    ): HistoricalCategory {
        // Only revisions effective strictly before the bound count, and the highest id wins a tie
        // on effective time.
        val revision = revisions.filter { it.effectiveFromEpochMs < beforeEpochMs }
            .maxWithOrNull(compareBy({ it.effectiveFromEpochMs }, { it.id }))
        // When no revision applies, each field keeps the current category's value.
        return HistoricalCategory(
            entity = if (revision == null) category else category.copy(isArchived = revision.isArchived),
            name = revision?.name ?: category.name,
            setId = revision?.setId ?: category.setId,
            sortOrder = revision?.sortOrder ?: category.sortOrder,
            isEnabled = revision?.isEnabled ?: category.isEnabled,
            autoFillEnabled = revision?.autoFillEnabled ?: category.autoFillEnabled,
        )
    }
}

/**
 * Rounds half-up to a whole percent: 1234 of 5000 is 24.68, which gives 25. A zero limit throws
 * ArithmeticException, and a result too large for an Int throws from intValueExact.
 */
fun exactBudgetPercentage(spentCents: Long, limitCents: Long): Int =
    BigDecimal.valueOf(spentCents)
        .multiply(BigDecimal.valueOf(100L))
        .divide(BigDecimal.valueOf(limitCents), 0, RoundingMode.HALF_UP)
        .intValueExact()
