/*
 * Serializable duplicate-warning body; only duplicate_of must be supplied, the other fields have
 * defaults.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class PossibleDuplicateBody(
    val error: String = "possible_duplicate",
    val duplicate_of: Long,
    val duplicate: Boolean = true,
)
