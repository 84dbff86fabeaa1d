/*
 * Declares the Room table expense_category_revisions, whose rows point at a category through
 * category_id and carry its name, set, order and flags along with effective_from_epoch_ms. The
 * composite index on category_id and effective_from_epoch_ms serves lookups of one category's
 * revisions ordered or filtered by time.
 */
package com.sytetro.lite.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Keeps a copy of a category's fields; revisions are deleted along with their category.
 */
@Entity(
    tableName = "expense_category_revisions",
    foreignKeys = [
        ForeignKey(
            entity = ExpenseCategoryEntity::class,
            parentColumns = ["id"],
            childColumns = ["category_id"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("category_id"), Index(value = ["category_id", "effective_from_epoch_ms"])],
)
/**
 * autoFillEnabled has a schema default of 0, so an insert that omits that column stores false.
 * Unlike the category row, a revision keeps no stable_uuid, normalized_name or is_system.
 */
data class ExpenseCategoryRevisionEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    @ColumnInfo(name = "category_id") val categoryId: Long,
    val name: String,
    @ColumnInfo(name = "set_id") val setId: Long?,
    @ColumnInfo(name = "sort_order") val sortOrder: Int,
    @ColumnInfo(name = "is_enabled") val isEnabled: Boolean,
    @ColumnInfo(name = "is_archived") val isArchived: Boolean,
    @ColumnInfo(name = "auto_fill_enabled", defaultValue = "0") val autoFillEnabled: Boolean,
    @ColumnInfo(name = "effective_from_epoch_ms") val effectiveFromEpochMs: Long,
    @ColumnInfo(name = "created_at_epoch_ms") val createdAtEpochMs: Long,
)
