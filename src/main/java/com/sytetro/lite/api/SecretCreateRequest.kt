/*
 * Serializable create-secret body whose fields all default to null, so each may be omitted.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class SecretCreateRequest(
    val name: String? = null,
    val kind: String? = null,
    val value: String? = null,
    val hint: String? = null,
    val expires_at: Long? = null,
)
