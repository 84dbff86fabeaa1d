/*
 * Sits between an upstream flow of database row lists and a downstream collector, turning each
 * emitted list into domain objects and emitting exactly one mapped list per value. Only classId
 * decides how value is cast, so rows of the other type fail with a ClassCastException once they
 * are mapped.
 */
package com.sytetro.lite.data

import com.sytetro.lite.semantic.AggregationCheckpoint
import kotlinx.coroutines.flow.FlowCollector

class MappedLedgerCollector(
    private val downstream: FlowCollector<Any?>,
    private val repository: LedgerRepository,
    private val classId: Int,
) : FlowCollector<Any?> {
    // classId 0 maps rollup rows, any other value maps aggregation checkpoint rows.
    override suspend fun emit(value: Any?) {
        when (classId) {
            0 -> {
                // Rollup rows are converted with the repository's json instance.
                val entities = value as List<RollupEntity>
                downstream.emit(entities.map { it.toRollupSnapshot(repository.json) })
            }
            else -> {
                val entities = value as List<AggregationCheckpointEntity>
                downstream.emit(
                    entities.map {
                        // RollupGranularity.valueOf throws IllegalArgumentException if a stored
                        // granularity string names no enum constant.
                        AggregationCheckpoint(
                            RollupGranularity.valueOf(it.granularity),
                            it.lastCompletedEndEpochMs,
                            it.dirtyFromEpochMs,
                            it.lastRunStartedEpochMs,
                            it.lastRunFinishedEpochMs,
                            it.lastError,
                            it.dirtyMarkedAtEpochMs,
                        )
                    }
                )
            }
        }
    }
}
