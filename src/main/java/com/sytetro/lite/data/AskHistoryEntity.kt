package com.sytetro.lite.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Pass id 0 to let the database assign the id on insert.
 */
@Entity(tableName = "ask_history")
data class AskHistoryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long,
    val query: String,
    val answerText: String,
    val modelLabel: String,
    val sourceCount: Int,
    val scope: String,
    val createdAtEpochMs: Long,
    val runId: String?,
    val resultJson: String?,
)
