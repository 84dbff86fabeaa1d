package com.sytetro.lite.ui

/**
 * One month of budget analysis input: the sets in force that month and the spend per category id.
 * sets is the held list itself, so changes made through it also change this snapshot's equality
 * and hash.
 */
data class BudgetAnalyzeMonthSnapshot(
    val sets: List<BudgetSetUiModel>,
    val spendByCategoryId: Map<Long, Long>,
)
