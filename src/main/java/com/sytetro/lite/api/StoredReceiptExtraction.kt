package com.sytetro.lite.api

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

/**
 * The Any? values need a contextual serializer registered in the module, or serialization throws.
 */
@Serializable
internal data class StoredReceiptExtraction(
    val merchant: String?,
    val total_cents: Long?,
    val occurred_at: String?,
    val line_items: List<@Contextual Any?>,
    val confidence: Map<String, @Contextual Any?>,
    val suggested_category_id: Long?,
)
