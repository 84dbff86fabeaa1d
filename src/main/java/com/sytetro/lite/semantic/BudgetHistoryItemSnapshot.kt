/*
 * One budget item in one month: its planned and actual cents, the period behind the plan, and the
 * expenses counted.
 */
package com.sytetro.lite.semantic

data class BudgetHistoryItemSnapshot(
    val categoryId: Long,
    val setId: Long?,
    val setName: String,
    val name: String,
    val isSystem: Boolean,
    val isEnabled: Boolean,
    val autoFillEnabled: Boolean,
    val plannedCents: Long?,
    val actualCents: Long,
    val remainingCents: Long?,
    val budgetPeriodId: Long?,
    val expenseIds: ArrayList<Long>,
)
