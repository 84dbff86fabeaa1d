/*
 * Ties a setId and name to per-period amounts, its items and the available periods.
 */
package com.sytetro.lite.ui

data class BudgetAnalyzeCategoryUiModel(
    val setId: Long,
    val name: String,
    val amounts: Map<BudgetAnalyzePeriod, BudgetAnalyzeAmountUiModel>,
    val items: List<BudgetAnalyzeItemUiModel>,
    val availablePeriods: Set<BudgetAnalyzePeriod>
)
