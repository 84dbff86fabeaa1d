/*
 * Serializable receipt line pairing a description with a whole-number amount in cents.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class StoredReceiptLineItem(
    val description: String,
    val amount_cents: Long,
)
