package com.sytetro.lite.ui

/**
 * Both collections keep insertion order, and a period's amount may be null.
 */
data class BudgetAnalyzeItemUiModel(
    val categoryId: Long,
    val name: String,
    val amounts: LinkedHashMap<String, Long?>,
    val availablePeriods: LinkedHashSet<String>
)
