package com.sytetro.lite.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * The unique index makes a second row with the same stable_uuid fail on insert or update.
 */
@Entity(
    tableName = "expense_sets",
    indices = [Index("stable_uuid", unique = true)],
)
/**
 * An id of 0 means "not yet stored". Each construction without a stableUuid gets a fresh random
 * UUID.
 */
data class ExpenseSetEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    @ColumnInfo(name = "stable_uuid")
    val stableUuid: String = UUID.randomUUID().toString(),
    val name: String,
    @ColumnInfo(name = "sort_order")
    val sortOrder: Int,
    @ColumnInfo(name = "is_archived", defaultValue = "0")
    val isArchived: Boolean = false,
    @ColumnInfo(name = "created_at_epoch_ms")
    val createdAtEpochMs: Long,
)
