package com.sytetro.lite.api

/** A reference form WITHOUT its fields (the list entry, with field and image counts). */
internal data class ApiForm(
    val id: Long,
    val templateKey: String?,
    val title: String,
    val category: String,
    val description: String,
    val iconKey: String,
    val isBuiltIn: Boolean,
    val isPinned: Boolean,
    val includeInAsk: Boolean,
    val fieldCount: Int,
    val imageCount: Int,
    val createdAtEpochMs: Long,
    val updatedAtEpochMs: Long,
)
