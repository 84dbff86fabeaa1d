/*
 * Serializable request with the same five fields as CaloriePatchRequest, each nullable and
 * defaulting to null when absent from decoded input.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class CalorieRequest(
    val date: String? = null,
    val meal_type: String? = null,
    val description: String? = null,
    val total_calories: Int? = null,
    val source: String? = null,
)
