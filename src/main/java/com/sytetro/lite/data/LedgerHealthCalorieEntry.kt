/*
 * Holds one calorie record for a day and meal; it is the element type of the export's calorie
 * list.
 */
package com.sytetro.lite.data

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails unless every property is present.
 */
@Serializable
data class LedgerHealthCalorieEntry(
    val localDate: String,
    val mealType: String,
    val description: String,
    val totalCalories: Int,
    val source: String,
    val createdAtEpochMs: Long,
    val updatedAtEpochMs: Long
)
