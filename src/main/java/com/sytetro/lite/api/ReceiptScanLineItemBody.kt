/*
 * Serializable pair of a text description and a Long amount named in cents.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class ReceiptScanLineItemBody(
    val description: String,
    val amount_cents: Long,
)
