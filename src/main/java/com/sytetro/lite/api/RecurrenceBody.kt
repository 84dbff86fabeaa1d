package com.sytetro.lite.api

import kotlinx.serialization.Serializable

/** A recurring-transaction template row. */
@Serializable
data class RecurrenceBody(
    val id: Long,
    val description: String,
    val amount_cents: Long?,
    val category_id: Long,
    val category_name: String?,
    val frequency: String,
    val anchor_date: String,
    val notes: String?,
    val tolerance_cents: Long,
    val lead_days: Int,
    val auto_post: Boolean,
    val is_active: Boolean,
    val last_generated_anchor: String?,
    val next_due_date: String?,
    val created_at: Long,
    val updated_at: Long,
)
