package com.sytetro.lite.api

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

/**
 * uptime_seconds has no default, so decoding fails when it is missing.
 */
@Serializable
data class HealthBody(
    // Always written and expected on the wire, even though it defaults to true.
    @Required val ok: Boolean = true,
    val uptime_seconds: Long,
)
