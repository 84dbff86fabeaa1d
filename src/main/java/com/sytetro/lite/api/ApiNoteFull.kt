/*
 * Immutable note record holding both body and rawBody, the label names and the images as
 * NoteImageBody values.
 */
package com.sytetro.lite.api

internal data class ApiNoteFull(
    val id: Long,
    val title: String,
    val body: String?,
    val rawBody: String?,
    val labels: List<String>,
    val images: List<NoteImageBody>,
    val createdAtEpochMs: Long,
    val updatedAtEpochMs: Long,
)
