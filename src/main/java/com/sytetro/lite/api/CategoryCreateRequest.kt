/*
 * Serializable request in which every field is optional and defaults to null, so a caller can set
 * only the values it has.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class CategoryCreateRequest(
    val name: String? = null,
    val set_id: Long? = null,
    val target_cents: Long? = null,
    val sort_order: Int? = null,
    val effective_from: String? = null,
)
