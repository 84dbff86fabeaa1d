/*
 * Serializable receipt draft with the amount in cents and times in milliseconds; description,
 * notes, extraction and review may be null.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class ReceiptDraftBody(
    val draft_id: Long,
    val category_id: Long,
    val amount_cents: Long,
    val description: String?,
    val notes: String?,
    val occurred_at_ms: Long,
    val created_at_ms: Long,
    val extraction: StoredReceiptExtraction?,
    val review: ReceiptReviewBody?,
)
