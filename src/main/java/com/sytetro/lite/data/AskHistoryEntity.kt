/*
 * Room row for the ask_history table: one stored question with its answer text, a model label, a
 * source count, a scope, a creation time and optional run id and result JSON.
 */
package com.sytetro.lite.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index rejects a second row with the same run_id, while SQLite still allows any number
 * of rows whose run_id is NULL.
 */
@Entity(tableName = "ask_history", indices = [Index(value = ["run_id"], unique = true)])
data class AskHistoryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long,
    val query: String,
    @ColumnInfo(name = "answer_text") val answerText: String,
    @ColumnInfo(name = "model_label") val modelLabel: String,
    @ColumnInfo(name = "source_count") val sourceCount: Int,
    @ColumnInfo(defaultValue = "'NOTES'") val scope: String,
    @ColumnInfo(name = "created_at_epoch_ms") val createdAtEpochMs: Long,
    @ColumnInfo(name = "run_id") val runId: String?,
    @ColumnInfo(name = "result_json") val resultJson: String?,
)
