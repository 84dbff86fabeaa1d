package com.sytetro.lite.api

import kotlinx.serialization.Serializable

/**
 * Target update body. Both fields are optional and are left out of the
 * encoded output when null.
 */
@Serializable
data class TargetRequest(
    val target_cents: Long? = null,
    val effective_from: String? = null,
)
