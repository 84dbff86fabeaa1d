package com.sytetro.lite.data

/** One date's summed calories, as read by CalorieEntryDao.totalsByDateRange. */
data class DailyCalorieTotal(
    val localDate: String,
    val totalCalories: Int,
)
