package com.sytetro.lite.api

import kotlinx.serialization.Serializable

/** A calorie entry JSON body. */
@Serializable
data class CalorieBody(
    val id: Long,
    val date: String,
    val meal_type: String,
    val description: String?,
    val total_calories: Int,
    val source: String,
    val created_at: Long,
    val updated_at: Long
)
