package com.sytetro.lite.semantic

/**
 * Result of a receipt scan: the extraction, the category id suggested for it (see [suggestReceiptCategory]),
 * and an optional diagnostic.
 */
data class ReceiptScanOutcome(
    val extraction: ReceiptExtraction,
    val suggestedCategoryId: Long?,
    val diagnostic: String?,
)
