/*
 * Immutable per-month budget summary: window bounds, totals that may be null, over-budget and
 * missing-budget counts, coverage, item snapshots and source ids.
 */
package com.sytetro.lite.semantic

import java.time.YearMonth

data class BudgetMonthSnapshot(
    val month: YearMonth,
    val fromEpochMs: Long,
    val toEpochMs: Long,
    val plannedCents: Long?,
    val actualCents: Long,
    val remainingCents: Long?,
    val utilizationPercent: Int?,
    val overBudgetItemCount: Int,
    val missingBudgetItemCount: Int,
    val coverage: BudgetHistoryCoverage,
    val items: List<BudgetHistoryItemSnapshot>,
    val sourceIds: List<String>
)
