/*
 * Serializable receipt fields kept as unparsed text, plus a category id that may be null.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class StoredReceiptReview(
    val merchantText: String,
    val amountText: String,
    val dateText: String,
    val categoryId: Long?,
)
