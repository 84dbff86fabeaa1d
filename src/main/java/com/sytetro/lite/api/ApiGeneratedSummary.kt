/*
 * Immutable record of one generated summary spanning periodStart to periodEnd, with its source
 * count.
 */
package com.sytetro.lite.api

internal data class ApiGeneratedSummary(
    val id: String,
    val granularity: String,
    val periodStart: Long,
    val periodEnd: Long,
    val generatedAt: Long,
    val modelLabel: String,
    val sourceCount: Int,
    val title: String,
    val overview: String,
)
