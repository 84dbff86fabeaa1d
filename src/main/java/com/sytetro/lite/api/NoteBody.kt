/*
 * Serializable note summary: id, title, nullable body, string labels and only a count of images.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class NoteBody(
    val id: Long,
    val title: String,
    val body: String?,
    val labels: List<String>,
    val image_count: Int,
    val created_at: Long,
    val updated_at: Long,
)
