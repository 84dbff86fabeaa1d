package com.sytetro.lite.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * /api/budget/history 契约.
 * 4 字段. months 为行列表 — 解码为 JsonElement 列表, 不枚举每月细节.
 */
@Serializable
data class BudgetHistoryBody(
    val months: List<JsonElement>,
    val planned_cents: Long?,
    val actual_cents: Long,
    val coverage: String,
)
