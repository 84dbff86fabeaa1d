package com.sytetro.lite.secrets

/** Metadata of a stored secret. Never contains the ciphertext. */
data class SecretMetadata(
    val id: String,
    val name: String,
    val kind: String,
    val hint: String,
    val createdAtEpochMs: Long,
    val updatedAtEpochMs: Long,
    val expiresAtEpochMs: Long?,
    val lastFetchedAtEpochMs: Long?,
    val origin: String,
    val lastWrittenBy: String,
)
