/*
 * Serializable scan result keyed by draft_id, where merchant, total, date and suggested category
 * may be null but line items and confidence map cannot.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class ReceiptScanResponse(
    val draft_id: Long,
    val merchant: String?,
    val total_cents: Long?,
    val occurred_at: String?,
    val line_items: List<ReceiptScanLineItemBody>,
    val confidence: Map<String, String>,
    val suggested_category_id: Long?,
)
