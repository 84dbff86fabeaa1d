package com.sytetro.lite.data

import androidx.room.Embedded
import androidx.room.Relation

/**
 * Room fills categories with every ExpenseCategoryEntity whose setId equals this set's id. The
 * list is empty when there are none.
 */
data class ExpenseSetWithCategories(
    @Embedded val set: ExpenseSetEntity,
    @Relation(parentColumn = "id", entityColumn = "setId")
    val categories: List<ExpenseCategoryEntity>,
)
