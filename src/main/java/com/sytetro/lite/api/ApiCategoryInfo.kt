/*
 * Immutable category value with a nullable set id, sort order, enable and archive flags.
 */
package com.sytetro.lite.api

data class ApiCategoryInfo(
    val id: Long,
    val name: String,
    val setId: Long?,
    val sortOrder: Int,
    val isEnabled: Boolean,
    val isArchived: Boolean,
    val targetCents: Long
)
