/*
 * Request body for confirming an expense, in which every field is optional and defaults to null.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

/**
 * Property names, snake_case included, are the JSON keys.
 */
@Serializable
data class ConfirmExpenseRequest(
    val amount_cents: Long? = null,
    val amount: String? = null,
    val category_id: Long? = null,
    val description: String? = null,
    val notes: String? = null,
    val occurred_at: String? = null,
    val occurred_at_epoch_ms: Long? = null,
    val update_template: Boolean? = null,
)
