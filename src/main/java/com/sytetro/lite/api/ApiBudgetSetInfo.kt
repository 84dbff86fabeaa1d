/*
 * Immutable value holding a budget set, its target in cents and its nested categories.
 */
package com.sytetro.lite.api

data class ApiBudgetSetInfo(
    val id: Long,
    val name: String,
    val sortOrder: Int,
    val isArchived: Boolean,
    val targetCents: Long,
    val categories: List<ApiCategoryInfo>
)
