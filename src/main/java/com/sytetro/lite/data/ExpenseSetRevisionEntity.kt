/*
 * Room entity for one revision of an expense set. Each row stores a name, sort order and archived
 * flag, plus two epoch-millisecond timestamps, and points through set_id at its parent
 * ExpenseSetEntity.
 */
package com.sytetro.lite.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Revisions are deleted along with their set. The (set_id, effective_from_epoch_ms) index serves
 * reading one set's revisions in effective order.
 */
@Entity(
    tableName = "expense_set_revisions",
    foreignKeys = [
        ForeignKey(
            entity = ExpenseSetEntity::class,
            parentColumns = ["id"],
            childColumns = ["set_id"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [
        Index("set_id"),
        Index(value = ["set_id", "effective_from_epoch_ms"]),
    ],
)
/**
 * The default id of 0 marks a row not yet saved, and autoGenerate lets SQLite assign the key on
 * insert. Many revisions may share one setId, and the composite index lets reads for one set come
 * back ordered by effectiveFromEpochMs.
 */
data class ExpenseSetRevisionEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    @ColumnInfo(name = "set_id") val setId: Long,
    val name: String,
    @ColumnInfo(name = "sort_order") val sortOrder: Int,
    @ColumnInfo(name = "is_archived") val isArchived: Boolean,
    @ColumnInfo(name = "effective_from_epoch_ms") val effectiveFromEpochMs: Long,
    @ColumnInfo(name = "created_at_epoch_ms") val createdAtEpochMs: Long,
)
