/*
 * A serializable record of a stored receipt draft: ids, amount, two optional texts and two Long
 * timestamps.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class StoredReceiptDraft(
    val draft_id: Long,
    val category_id: Long,
    val amount_cents: Long,
    val description: String?,
    val notes: String?,
    val occurred_at_ms: Long,
    val created_at_ms: Long,
)
