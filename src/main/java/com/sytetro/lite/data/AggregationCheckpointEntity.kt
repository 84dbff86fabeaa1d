/*
 * Room row for the aggregation_checkpoints table, keyed by a granularity string, holding nullable
 * epoch-millisecond timestamps and an optional error text.
 */
package com.sytetro.lite.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "aggregation_checkpoints")
data class AggregationCheckpointEntity(
    @PrimaryKey val granularity: String,
    @ColumnInfo(name = "last_completed_end_epoch_ms") val lastCompletedEndEpochMs: Long?,
    @ColumnInfo(name = "dirty_from_epoch_ms") val dirtyFromEpochMs: Long?,
    @ColumnInfo(name = "last_run_started_epoch_ms") val lastRunStartedEpochMs: Long?,
    @ColumnInfo(name = "last_run_finished_epoch_ms") val lastRunFinishedEpochMs: Long?,
    @ColumnInfo(name = "last_error") val lastError: String?,
    @ColumnInfo(name = "dirty_marked_at_epoch_ms") val dirtyMarkedAtEpochMs: Long?,
)
