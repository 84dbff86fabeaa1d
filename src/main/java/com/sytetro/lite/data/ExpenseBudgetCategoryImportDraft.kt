/*
 * One category of an imported budget set, with its budget amount.
 */
package com.sytetro.lite.data

internal data class ExpenseBudgetCategoryImportDraft(
  val name: String,
  val budgetCents: Long,
)
