package com.sytetro.lite.api

import kotlinx.serialization.Serializable

/**
 * Target result body. `target_cents` and `effective_from` are required;
 * `category_id` and `set_id` may be absent.
 */
@Serializable
data class TargetResultBody(
    val category_id: Long? = null,
    val set_id: Long? = null,
    val target_cents: Long,
    val effective_from: String,
)
