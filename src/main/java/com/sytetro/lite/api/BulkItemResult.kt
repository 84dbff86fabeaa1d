/*
 * Serializable outcome of one item, keyed by index: an id, a duplicate reference, or an error.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class BulkItemResult(
    val index: Int,
    val id: Long? = null,
    val duplicate: Boolean = false,
    val duplicate_of: Long? = null,
    val error: String? = null,
    val detail: String? = null,
)
