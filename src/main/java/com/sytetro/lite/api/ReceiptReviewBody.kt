/*
 * Serializable receipt fields held as plain text, with a nullable category id.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class ReceiptReviewBody(
    val merchant_text: String,
    val amount_text: String,
    val date_text: String,
    val category_id: Long?,
)
