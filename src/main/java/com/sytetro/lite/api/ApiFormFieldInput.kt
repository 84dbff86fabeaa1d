package com.sytetro.lite.api

/** Request body field row; every member is optional. */
internal data class ApiFormFieldInput(
    val id: Long?,
    val section: String?,
    val label: String?,
    val value: String?,
    val valueType: String?,
    val sortOrder: Int?,
    val isSensitive: Boolean?,
)
