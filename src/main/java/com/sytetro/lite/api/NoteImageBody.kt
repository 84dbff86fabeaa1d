/*
 * Serializable pair of Long values, id and created_at, whose property names serve directly as the
 * serialized keys.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class NoteImageBody(
    val id: Long,
    val created_at: Long,
)
