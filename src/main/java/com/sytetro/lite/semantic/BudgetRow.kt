package com.sytetro.lite.semantic

/**
 * File-private: one labelled amount in cents with an optional budget.
 */
private data class BudgetRow(val label: String, val amountCents: Long, val budgetCents: Long?)
