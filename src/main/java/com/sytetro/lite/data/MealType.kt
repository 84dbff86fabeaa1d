package com.sytetro.lite.data

/** Meal of a calorie entry; stored by name in calorie_entries.meal_type. */
enum class MealType {
    BREAKFAST,
    LUNCH,
    DINNER,
    SNACK,
    OTHER,
}
