/*
 * Serializable month of budget history: totals in cents, a coverage label, counts of over-budget
 * and missing-budget items, and the per-category item rows.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class BudgetHistoryMonthBody(
    val month: String,
    val planned_cents: Long?,
    val actual_cents: Long,
    val remaining_cents: Long?,
    val utilization_percent: Int?,
    val coverage: String,
    val over_budget_item_count: Int,
    val missing_budget_item_count: Int,
    val items: List<BudgetHistoryItemBody>
)
