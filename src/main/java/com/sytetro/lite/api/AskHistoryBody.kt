package com.sytetro.lite.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * /api/ask/results 行契约.
 *
 * 字段顺序:
 *   id → query → answer → model_label → source_count → scope → created_at → run_id → result
 *
 * `result` 解码为原生 JsonElement 而非 String.
 */
@Serializable
data class AskHistoryBody(
    val id: Long,
    val query: String,
    val answer: String,
    val model_label: String,
    val source_count: Int,
    val scope: String,
    val created_at: Long,
    val run_id: String?,
    // 原生 JSON 值 (对象或 null); 缺省时为 null.
    val result: JsonElement? = null,
)
