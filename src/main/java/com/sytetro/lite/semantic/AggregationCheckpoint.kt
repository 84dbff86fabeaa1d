package com.sytetro.lite.semantic

import com.sytetro.lite.data.RollupGranularity

/**
 * Progress of aggregation for one granularity, as the repository reads it from
 * aggregation_checkpoints. dirtyFromEpochMs is where the next run must rebuild from; null when
 * nothing is dirty.
 */
data class AggregationCheckpoint(
    val granularity: RollupGranularity,
    val lastCompletedEndEpochMs: Long?,
    val dirtyFromEpochMs: Long?,
    val lastRunStartedEpochMs: Long?,
    val lastRunFinishedEpochMs: Long?,
    val lastError: String?,
    val dirtyMarkedAtEpochMs: Long?,
)
