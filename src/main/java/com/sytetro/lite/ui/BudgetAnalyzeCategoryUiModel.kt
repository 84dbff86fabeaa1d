package com.sytetro.lite.ui

/**
 * Amounts are looked up by billing period, and a period absent from the map has no amount.
 */
data class BudgetAnalyzeCategoryUiModel(
    val setId: Long,
    val name: String,
    val amounts: Map<BudgetBillingPeriod, BudgetAnalyzeAmountUiModel>,
    val items: List<BudgetSetItemUiModel>,
    val availablePeriods: Set<BudgetBillingPeriod>
)
