/*
 * A budget set read for import, together with its categories.
 */
package com.sytetro.lite.data

internal data class ExpenseBudgetImportDraft(
  val setName: String,
  val normalizedSetName: String,
  val categories: List<ExpenseBudgetCategoryImportDraft>,
)
