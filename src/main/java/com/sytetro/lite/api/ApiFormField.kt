/*
 * Carries one form field in API output; value and image metadata may be null.
 */
package com.sytetro.lite.api

internal data class ApiFormField(
    val id: Long,
    val section: String,
    val label: String,
    val value: String?,
    val valueType: String,
    val sortOrder: Int,
    val isSensitive: Boolean,
    val image: ApiFormImageMeta?,
)
