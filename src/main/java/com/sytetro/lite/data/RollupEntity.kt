package com.sytetro.lite.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A generated summary of one period; the three JSON columns hold encoded lists.
 */
@Entity(tableName = "rollups")
data class RollupEntity(
    @PrimaryKey val id: String,
    val granularity: String,
    @ColumnInfo(name = "period_start_epoch_ms") val periodStartEpochMs: Long,
    @ColumnInfo(name = "period_end_epoch_ms") val periodEndEpochMs: Long,
    @ColumnInfo(name = "generated_at_epoch_ms") val generatedAtEpochMs: Long,
    @ColumnInfo(name = "model_label") val modelLabel: String,
    @ColumnInfo(name = "source_count") val sourceCount: Int,
    val title: String,
    val overview: String,
    @ColumnInfo(name = "highlights_json") val highlightsJson: String,
    @ColumnInfo(name = "themes_json") val themesJson: String,
    @ColumnInfo(name = "note_ids_json") val noteIdsJson: String,
)
