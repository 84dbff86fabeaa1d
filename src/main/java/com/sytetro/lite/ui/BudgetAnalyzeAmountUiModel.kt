/*
 * Budget and actual amounts in cents, with a nullable percent.
 */
package com.sytetro.lite.ui

data class BudgetAnalyzeAmountUiModel(
    val budgetCents: Long,
    val actualCents: Long,
    val percent: Int?,
    val isOverBudget: Boolean
)
