package com.sytetro.lite.api

import kotlinx.serialization.Serializable

/** Category spend within a set. */
@Serializable
data class ApiSummaryCategoryRow(
    val category_id: Long,
    val category_name: String,
    // The set this category belongs to; may be null.
    val set_id: Long?,
    val set_name: String?,
    val spent_cents: Long,
    val target_cents: Long,
    val remaining_cents: Long,
    val entry_count: Long,
)
