package com.sytetro.lite.semantic

/**
 * totalCalories is computed once from items and is not part of equality: items of 120 and 80
 * give 200, and an empty list gives 0.
 */
data class CalorieEstimate(
    val items: List<CalorieEstimateItem>,
    val source: CalorieEstimateSource,
) {
    val totalCalories: Int = items.sumOf { it.calories }
}
