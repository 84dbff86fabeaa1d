package com.sytetro.lite.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Keeps a copy of a category's fields; categoryId carries no foreign-key constraint here.
 */
@Entity(tableName = "expense_category_revisions")
data class ExpenseCategoryRevisionEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val categoryId: Long,
    val name: String,
    val setId: Long?,
    val sortOrder: Int,
    val isEnabled: Boolean,
    val isArchived: Boolean,
    val autoFillEnabled: Boolean,
    val effectiveFromEpochMs: Long,
    val createdAtEpochMs: Long,
)
