package com.sytetro.lite.api

import kotlinx.serialization.Serializable

/** Spend totals of one set. */
@Serializable
data class ApiSummarySetRow(
    val set_id: Long,
    val set_name: String,
    val spent_cents: Long,
    val target_cents: Long,
    val remaining_cents: Long,
    val entry_count: Long,
)
