package com.sytetro.lite.semantic

/**
 * One labelled amount in cents with an optional budget.
 */
data class BudgetRow(val label: String, val amountCents: Long, val budgetCents: Long?)
