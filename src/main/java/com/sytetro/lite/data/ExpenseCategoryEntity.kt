/*
 * Declares the Room table expense_categories, one row per category with an optional link to
 * ExpenseSetEntity through set_id. Deleting a set turns set_id in its categories to NULL instead
 * of removing them. Unique indexes keep stable_uuid distinct and keep each normalized_name unique
 * within one set_id.
 */
package com.sytetro.lite.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * Expense category row; rows flagged with [isSystem] are built-in categories.
 */
@Entity(
    tableName = "expense_categories",
    foreignKeys = [
        ForeignKey(
            entity = ExpenseSetEntity::class,
            parentColumns = ["id"],
            childColumns = ["set_id"],
            onDelete = ForeignKey.SET_NULL,
        ),
    ],
    indices = [
        Index("set_id"),
        Index(value = ["set_id", "normalized_name"], unique = true),
        Index(value = ["stable_uuid"], unique = true),
    ],
)
/**
 * An id of 0 lets the insert's nullif hand key assignment to SQLite. stableUuid gets a fresh
 * random UUID string whenever the constructor runs without one, while copy keeps the existing
 * value.
 */
data class ExpenseCategoryEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    @ColumnInfo(name = "stable_uuid")
    val stableUuid: String = UUID.randomUUID().toString(),
    val name: String,
    @ColumnInfo(name = "normalized_name")
    val normalizedName: String,
    @ColumnInfo(name = "set_id")
    val setId: Long?,
    @ColumnInfo(name = "sort_order")
    val sortOrder: Int,
    @ColumnInfo(name = "is_system")
    val isSystem: Boolean,
    @ColumnInfo(name = "is_enabled")
    val isEnabled: Boolean,
    @ColumnInfo(name = "is_archived")
    val isArchived: Boolean = false,
    @ColumnInfo(name = "auto_fill_enabled")
    val autoFillEnabled: Boolean = false,
    @ColumnInfo(name = "created_at_epoch_ms")
    val createdAtEpochMs: Long,
)
