/*
 * Holds one budget set's display values together with its category models.
 */
package com.sytetro.lite.ui

/**
 * Data class, so equality compares all five fields; budget amounts are whole cents.
 */
data class BudgetSetUiModel(
    val setId: Long,
    val name: String,
    val sortOrder: Int,
    val monthlyBudgetCents: Long,
    val categories: List<BudgetCategoryUiModel>
)
