/*
 * Serializable body pairing a name and value with fetched_at; all three are required.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class SecretFetchBody(
    val name: String,
    val value: String,
    val fetched_at: Long,
)
