/*
 * Describes one row of category_budget_periods: an amount in cents tied to an expense category
 * through category_id.
 */
package com.sytetro.lite.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A category's budget amount in force from [effectiveFromEpochMs]; periods are deleted with their
 * category.
 */
@Entity(
    tableName = "category_budget_periods",
    foreignKeys = [
        ForeignKey(ExpenseCategoryEntity::class, ["id"], ["category_id"], onDelete = ForeignKey.CASCADE),
    ],
    indices = [Index("category_id"), Index(value = ["category_id", "effective_from_epoch_ms"])],
)
/**
 * id 0 lets the database assign the key on insert. The two indices match the queries that filter
 * by category_id and sort by effective_from_epoch_ms.
 */
data class CategoryBudgetPeriodEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    @ColumnInfo(name = "category_id") val categoryId: Long,
    @ColumnInfo(name = "amount_cents") val amountCents: Long,
    @ColumnInfo(name = "effective_from_epoch_ms") val effectiveFromEpochMs: Long,
    @ColumnInfo(name = "created_at_epoch_ms") val createdAtEpochMs: Long,
)
