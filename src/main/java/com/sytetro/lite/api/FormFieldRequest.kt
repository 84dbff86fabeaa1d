/*
 * Holds one form field for kotlinx serialization, with every property optional and null by
 * default.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

/**
 * Property names have no SerialName annotations, so they serialize as keys unchanged, snake_case
 * included.
 */
@Serializable
data class FormFieldRequest(
    val id: Long? = null,
    val section: String? = null,
    val label: String? = null,
    val value: String? = null,
    val value_type: String? = null,
    val sort_order: Int? = null,
    val is_sensitive: Boolean? = null,
)
