/*
 * Describes one expense line as a JSON object; property names serve as the JSON keys, so the
 * snake_case names must match the wire format.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

/**
 * Decoding fails if id, amount_cents, category_id or date is missing, because they have no
 * defaults; the other fields fall back to null or false.
 */
@Serializable
data class ExpenseLineBody(
    val id: Long,
    val amount_cents: Long,
    val category_id: Long,
    val category_name: String? = null,
    val description: String? = null,
    val notes: String? = null,
    val date: String,
    val is_draft: Boolean = false,
    val recurrence_id: Long? = null,
)
