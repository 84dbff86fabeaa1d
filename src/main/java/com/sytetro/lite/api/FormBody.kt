/*
 * Holds one form's summary, giving field and image counts instead of the fields and images
 * themselves.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

/**
 * Property names become the serialized keys, so renaming one changes the wire format.
 */
@Serializable
data class FormBody(
    val id: Long,
    val template_key: String?,
    val title: String,
    val category: String,
    val description: String,
    val icon_key: String,
    val is_built_in: Boolean,
    val is_pinned: Boolean,
    val include_in_ask: Boolean,
    val field_count: Int,
    val image_count: Int,
    val created_at: Long,
    val updated_at: Long,
)
