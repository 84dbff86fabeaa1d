/*
 * Immutable record carrying one form with its fields, image metadata and epoch-millisecond
 * timestamps; equality and copy come from the data class.
 */
package com.sytetro.lite.api

internal data class ApiFormFull(
    val id: Long,
    val templateKey: String?,
    val title: String,
    val category: String,
    val description: String,
    val iconKey: String,
    val isBuiltIn: Boolean,
    val isPinned: Boolean,
    val includeInAsk: Boolean,
    val fields: List<ApiFormField>,
    val images: List<ApiFormImageMeta>,
    val createdAtEpochMs: Long,
    val updatedAtEpochMs: Long,
)
