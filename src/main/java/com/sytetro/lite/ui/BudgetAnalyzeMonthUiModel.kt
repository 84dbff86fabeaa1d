/*
 * Immutable per-month figures in cents; plannedCents and remainingCents may be null, while
 * actualCents is always set.
 */
package com.sytetro.lite.ui

data class BudgetAnalyzeMonthUiModel(
    val monthLabel: String,
    val plannedCents: Long?,
    val actualCents: Long,
    val remainingCents: Long?,
    val coverageLabel: String,
    val missingBudgetItemCount: Int
)
