/*
 * Holds the serializable fields of an expense submission, each nullable and optional.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so kotlinx.serialization accepts JSON that omits any field.
 */
@Serializable
data class ExpenseRequest(
    val amount_cents: Long? = null,
    val amount: String? = null,
    val category_id: Long? = null,
    val category: String? = null,
    val description: String? = null,
    val notes: String? = null,
    val occurred_at: String? = null,
    val occurred_at_epoch_ms: Long? = null,
    val idempotency_key: String? = null,
    val allow_duplicate: Boolean? = null,
)
