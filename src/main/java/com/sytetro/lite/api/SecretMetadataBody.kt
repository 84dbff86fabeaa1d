package com.sytetro.lite.api

import kotlinx.serialization.Serializable

// Metadata of one stored secret; timestamps are epoch values, the
// secret value itself is not part of this body.
@Serializable
data class SecretMetadataBody(
    val id: String,
    val name: String,
    val kind: String,
    val hint: String,
    val created_at: Long,
    val updated_at: Long,
    val expires_at: Long?,
    val last_fetched_at: Long?,
    val origin: String,
    val last_written_by: String,
)
