package com.sytetro.lite.data

/**
 * A named list of budget categories.
 */
public data class ExpenseBudgetTemplate(
  val name: String,
  val categories: List<String>,
)
