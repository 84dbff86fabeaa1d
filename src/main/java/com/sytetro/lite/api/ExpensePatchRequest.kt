/*
 * Carries a partial update for an expense: every field is optional and defaults to null, and the
 * occurrence time can be sent as a string or as epoch milliseconds.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class ExpensePatchRequest(
    val amount_cents: Long? = null,
    val category_id: Long? = null,
    val description: String? = null,
    val notes: String? = null,
    val occurred_at: String? = null,
    val occurred_at_epoch_ms: Long? = null,
)
