package com.sytetro.lite.ui

/**
 * Both collections keep insertion order.
 */
data class BudgetAnalyzeItemUiModel(
    val categoryId: Long,
    val name: String,
    val amounts: Map<BudgetAnalyzePeriod, BudgetAnalyzeAmountUiModel>,
    val availablePeriods: Set<BudgetAnalyzePeriod>
)
