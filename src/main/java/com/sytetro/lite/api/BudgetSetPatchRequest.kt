/*
 * Patch payload with the create request's four nullable, null-defaulted fields, ordered
 * differently.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class BudgetSetPatchRequest(
    val name: String? = null,
    val sort_order: Int? = null,
    val target_cents: Long? = null,
    val effective_from: String? = null,
)
