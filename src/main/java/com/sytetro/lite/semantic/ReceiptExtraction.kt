/*
 * Holds values read from a receipt, nullable when absent, plus confidence entries keyed by string.
 */
package com.sytetro.lite.semantic

data class ReceiptExtraction(
    val merchant: String?,
    val totalCents: Long?,
    val occurredAt: String?,
    val lineItems: List<ReceiptLineItem>,
    val confidence: Map<String, ReceiptConfidence>,
    val suggestedCategory: String?,
)
