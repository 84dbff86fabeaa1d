/*
 * Serializable wrapper carrying the list of per-item results.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class BulkResponse(
    val results: List<BulkItemResult>,
)
