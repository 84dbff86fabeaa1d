package com.sytetro.lite.api

import kotlinx.serialization.Serializable

/**
 * What a receipt scan read, as stored beside its draft; confidence levels are lowercase names.
 */
@Serializable
data class StoredReceiptExtraction(
    val merchant: String?,
    val total_cents: Long?,
    val occurred_at: String?,
    val line_items: List<StoredReceiptLineItem>,
    val confidence: Map<String, String>,
    val suggested_category_id: Long?,
)
