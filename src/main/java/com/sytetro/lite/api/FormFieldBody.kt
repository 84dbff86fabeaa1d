/*
 * Holds one form field; its value and its attached image may each be null.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

/**
 * The nested image is serialized through FormImageBody, which must also be serializable.
 */
@Serializable
data class FormFieldBody(
    val id: Long,
    val section: String,
    val label: String,
    val value: String?,
    val value_type: String,
    val sort_order: Int,
    val is_sensitive: Boolean,
    val image: FormImageBody?,
)
