package com.sytetro.lite.api

/** Summary row of an ask history entry. */
data class ApiAskHistory(
    val id: Long,
    val query: String,
    val answer: String,
    val modelLabel: String,
    val sourceCount: Int,
    val scope: String,
    val createdAt: Long,
    val runId: String?,
)
