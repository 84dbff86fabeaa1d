/*
 * Serializable error payload with a required error string and an optional detail.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class ErrorBody(
    val error: String,
    val detail: String? = null,
)
