/*
 * Named item paired with an estimated calorie count as a whole number.
 */
package com.sytetro.lite.semantic

data class CalorieEstimateItem(
    val name: String,
    val calories: Int,
)
