/*
 * Serializable create payload for a budget set; absent fields decode as null.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class BudgetSetCreateRequest(
    val name: String? = null,
    val target_cents: Long? = null,
    val sort_order: Int? = null,
    val effective_from: String? = null,
)
