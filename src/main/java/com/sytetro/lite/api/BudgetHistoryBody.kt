package com.sytetro.lite.api

import kotlinx.serialization.Serializable

/**
 * /api/budget/history 契约.
 * 4 字段. months 为每月行列表 (BudgetHistoryMonthBody).
 */
@Serializable
data class BudgetHistoryBody(
    val months: List<BudgetHistoryMonthBody>,
    val planned_cents: Long?,
    val actual_cents: Long,
    val coverage: String,
)
