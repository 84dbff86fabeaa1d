/*
 * Immutable record of one meal's calories, with the date as a string and timestamps in epoch
 * milliseconds.
 */
package com.sytetro.lite.api

data class ApiCalorieEntry(
    val id: Long,
    val date: String,
    val mealType: String,
    val description: String?,
    val totalCalories: Int,
    val source: String,
    val createdAtEpochMs: Long,
    val updatedAtEpochMs: Long
)
