package com.sytetro.lite.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.Index.Order
import androidx.room.PrimaryKey

/**
 * Revisions are deleted along with their set. The (setId, effectiveFromEpochMs DESC) index suits
 * reading one set's revisions newest-first.
 */
@Entity(
    tableName = "expense_set_revisions",
    foreignKeys = [
        ForeignKey(
            entity = ExpenseSetEntity::class,
            parentColumns = ["id"],
            childColumns = ["setId"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [
        Index("setId"),
        Index(value = ["setId", "effectiveFromEpochMs"], orders = [Order.ASC, Order.DESC]),
    ],
)
data class ExpenseSetRevisionEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val setId: Long,
    val name: String,
    val sortOrder: Int,
    val isArchived: Boolean,
    val effectiveFromEpochMs: Long,
    val createdAtEpochMs: Long,
)
