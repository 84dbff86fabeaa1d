package com.sytetro.lite.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One embedded search entry for a note or a rollup; the embedding is stored as JSON text.
 */
@Entity(tableName = "semantic_entries")
data class SemanticEntryEntity(
    @PrimaryKey val entryId: String,
    val kind: String,
    @ColumnInfo(name = "source_id") val sourceId: String,
    val title: String,
    val body: String,
    @ColumnInfo(name = "note_id") val noteId: Long?,
    @ColumnInfo(name = "rollup_id") val rollupId: String?,
    val granularity: String?,
    @ColumnInfo(name = "embedding_json") val embeddingJson: String,
    @ColumnInfo(name = "updated_at_epoch_ms") val updatedAtEpochMs: Long,
)
