/*
 * Serializable wire shape of a generated summary spanning period_start to period_end.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

/**
 * The three list fields default to null, so decoding accepts bodies that omit them.
 */
@Serializable
data class GeneratedSummaryBody(
    val id: String,
    val granularity: String,
    val period_start: Long,
    val period_end: Long,
    val generated_at: Long,
    val model_label: String,
    val source_count: Int,
    val title: String,
    val overview: String,
    val highlights: List<String>? = null,
    val themes: List<SummaryThemeBody>? = null,
    val note_ids: List<Long>? = null,
)
