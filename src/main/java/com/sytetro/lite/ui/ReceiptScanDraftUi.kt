/*
 * Holds one scanned receipt as editable text fields, with an optional category and photo path,
 * parsed line items, and confidence values keyed by string.
 */
package com.sytetro.lite.ui

import com.sytetro.lite.semantic.ReceiptConfidence
import com.sytetro.lite.semantic.ReceiptLineItem

/**
 * Only lineItemsExpanded has a default, which is false.
 */
data class ReceiptScanDraftUi(
    val draftId: Long,
    val merchantText: String,
    val amountText: String,
    val dateText: String,
    val categoryId: Long?,
    val lineItems: List<ReceiptLineItem>,
    val confidence: Map<String, ReceiptConfidence>,
    val photoPath: String?,
    val lineItemsExpanded: Boolean = false,
    val isBlank: Boolean,
)
