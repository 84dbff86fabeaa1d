/*
 * Totals across a window of months, with the month snapshots they came from, coverage, and the ids
 * of the expenses counted.
 */
package com.sytetro.lite.semantic

data class BudgetHistoryAggregate(
    val months: ArrayList<BudgetMonthSnapshot>,
    val plannedCents: Long?,
    val actualCents: Long,
    val remainingCents: Long?,
    val utilizationPercent: Int?,
    val overBudgetItemCount: Int,
    val missingBudgetItemCount: Int,
    val coverage: BudgetHistoryCoverage,
    val sourceIds: List<Long>,
)
