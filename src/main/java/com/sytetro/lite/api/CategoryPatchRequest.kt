/*
 * Serializable body whose five fields are all nullable and default to null, so each may be left
 * out.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class CategoryPatchRequest(
    val name: String? = null,
    val sort_order: Int? = null,
    val is_enabled: Boolean? = null,
    val target_cents: Long? = null,
    val effective_from: String? = null,
)
