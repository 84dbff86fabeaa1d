package com.sytetro.lite.api

import com.sytetro.lite.semantic.ReceiptScanOutcome

/**
 * Maps a [ReceiptScanOutcome] to its stored form. Confidence levels are
 * stored as lowercase names, and the suggested category id is carried over.
 */
fun ReceiptScanOutcome.toStored(): StoredReceiptExtraction = StoredReceiptExtraction(
    merchant = extraction.merchant,
    total_cents = extraction.totalCents,
    occurred_at = extraction.occurredAt,
    line_items = extraction.lineItems.map {
        // Each line item is copied field for field and kept in order, so an empty extraction list
        // stores an empty list.
        StoredReceiptLineItem(description = it.description, amount_cents = it.amount_cents)
    },
    confidence = extraction.confidence.mapValues { (_, level) -> level.name.lowercase() },
    suggested_category_id = suggestedCategoryId,
)
