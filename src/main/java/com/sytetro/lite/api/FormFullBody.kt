/*
 * Carries one form with its fields, images and flags as a kotlinx-serializable data class.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

/**
 * Property names double as serialized keys, so renaming one changes the wire format.
 */
@Serializable
data class FormFullBody(
    val id: Long,
    val template_key: String?,
    val title: String,
    val category: String,
    val description: String,
    val icon_key: String,
    val is_built_in: Boolean,
    val is_pinned: Boolean,
    val include_in_ask: Boolean,
    val fields: List<FormFieldBody>,
    val images: List<FormImageBody>,
    val image_count: Int,
    val created_at: Long,
    val updated_at: Long,
)
