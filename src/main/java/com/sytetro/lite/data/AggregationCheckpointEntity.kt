package com.sytetro.lite.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Keyed by granularity, so each granularity holds at most one checkpoint row.
 */
@Entity(tableName = "aggregation_checkpoints")
data class AggregationCheckpointEntity(
    @PrimaryKey val granularity: String,
    val lastCompletedEndEpochMs: Long?,
    val dirtyFromEpochMs: Long?,
    val lastRunStartedEpochMs: Long?,
    val lastRunFinishedEpochMs: Long?,
    val lastError: String?,
    val dirtyMarkedAtEpochMs: Long?,
)
