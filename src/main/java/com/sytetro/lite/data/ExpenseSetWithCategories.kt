package com.sytetro.lite.data

import androidx.room.Embedded
import androidx.room.Relation

/**
 * Room fills categories with every ExpenseCategoryEntity whose set_id equals this set's id. The
 * list is empty when there are none.
 */
data class ExpenseSetWithCategories(
    @Embedded val set: ExpenseSetEntity,
    @Relation(parentColumn = "id", entityColumn = "set_id")
    val categories: List<ExpenseCategoryEntity>,
)
