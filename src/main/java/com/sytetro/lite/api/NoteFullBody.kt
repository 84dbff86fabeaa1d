/*
 * Serializable full note with nullable body and raw_body, plus image entries as NoteImageBody
 * objects rather than a count.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class NoteFullBody(
    val id: Long,
    val title: String,
    val body: String?,
    val raw_body: String?,
    val labels: List<String>,
    val images: List<NoteImageBody>,
    val created_at: Long,
    val updated_at: Long,
)
