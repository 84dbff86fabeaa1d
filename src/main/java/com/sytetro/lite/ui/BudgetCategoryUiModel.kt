/*
 * Immutable display values for one budget category; setId may be null, and the monthly budget is
 * held in whole cents as a Long.
 */
package com.sytetro.lite.ui

data class BudgetCategoryUiModel(
    val categoryId: Long,
    val setId: Long?,
    val name: String,
    val sortOrder: Int,
    val monthlyBudgetCents: Long,
    val isSystem: Boolean,
    val isEnabled: Boolean,
    val hasSavedBudget: Boolean,
    val autoFillEnabled: Boolean
)
