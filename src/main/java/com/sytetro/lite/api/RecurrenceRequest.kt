package com.sytetro.lite.api

import kotlinx.serialization.Serializable

/**
 * Request body for a recurrence rule. Every field is optional and defaults to null;
 * null fields are left out when encoding unless defaults are encoded.
 */
@Serializable
data class RecurrenceRequest(
    val description: String? = null,
    val amount_cents: Long? = null,
    val amount: String? = null,
    val variable_amount: Boolean? = null,
    val category_id: Long? = null,
    val frequency: String? = null,
    val anchor_date: String? = null,
    val notes: String? = null,
    val clear_notes: Boolean? = null,
    val tolerance_cents: Long? = null,
    val lead_days: Int? = null,
    val auto_post: Boolean? = null,
    val is_active: Boolean? = null,
)
