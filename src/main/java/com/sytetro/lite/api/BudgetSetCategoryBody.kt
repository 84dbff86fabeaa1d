/*
 * Holds one category entry from a budget set's categories list.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

/**
 * Property names are the serialized keys, so renaming one changes the format.
 */
@Serializable
data class BudgetSetCategoryBody(
    val id: Long,
    val name: String,
    val sort_order: Int,
    val is_enabled: Boolean,
    val archived: Boolean,
    val target_cents: Long,
)
