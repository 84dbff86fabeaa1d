/*
 * Describes one row of budget_periods: an amount in cents tied to an expense set through set_id.
 */
package com.sytetro.lite.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A set-level budget amount in force from [effectiveFromEpochMs]; periods are deleted with their set.
 */
@Entity(
    tableName = "budget_periods",
    foreignKeys = [
        ForeignKey(ExpenseSetEntity::class, ["id"], ["set_id"], onDelete = ForeignKey.CASCADE),
    ],
    indices = [Index("set_id"), Index(value = ["set_id", "effective_from_epoch_ms"])],
)
/**
 * id 0 lets the database assign the key on insert. The indices on set_id and on set_id with
 * effective_from_epoch_ms match the per-set queries that filter by set and sort by start time.
 */
data class BudgetPeriodEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    @ColumnInfo(name = "set_id") val setId: Long,
    @ColumnInfo(name = "amount_cents") val amountCents: Long,
    @ColumnInfo(name = "effective_from_epoch_ms") val effectiveFromEpochMs: Long,
    @ColumnInfo(name = "created_at_epoch_ms") val createdAtEpochMs: Long,
)
