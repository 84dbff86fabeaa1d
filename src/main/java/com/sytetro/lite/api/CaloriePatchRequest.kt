/*
 * Serializable request with five nullable fields; any field missing from decoded input defaults to
 * null, and snake_case names serve directly as keys.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class CaloriePatchRequest(
    val date: String? = null,
    val meal_type: String? = null,
    val description: String? = null,
    val total_calories: Int? = null,
    val source: String? = null,
)
