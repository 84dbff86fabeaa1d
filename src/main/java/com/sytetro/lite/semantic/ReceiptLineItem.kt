/*
 * Pairs one receipt entry's description with its amount in whole cents, as a serializable value.
 */
package com.sytetro.lite.semantic

import kotlinx.serialization.Serializable

/**
 * Serialized keys default to the property names, so amount_cents keeps its underscore.
 */
@Serializable
data class ReceiptLineItem(
    val description: String,
    val amount_cents: Long,
)
