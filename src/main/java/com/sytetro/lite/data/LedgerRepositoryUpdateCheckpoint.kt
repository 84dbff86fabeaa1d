/*
 * Reads the stored aggregation checkpoint for a granularity, applies a caller's transform and
 * writes the result back. Edits a generated summary's title and overview.
 */
package com.sytetro.lite.data

import com.sytetro.lite.semantic.AggregationCheckpoint
import com.sytetro.lite.semantic.RollupSnapshot

internal suspend fun LedgerRepository.updateCheckpoint(
    transform: (AggregationCheckpoint) -> AggregationCheckpoint,
    granularity: RollupGranularity,
) {
    updateCheckpoint(transform(checkpoint(granularity)))
}

internal suspend fun LedgerRepository.updateRollupText(
    id: String,
    title: String,
    overview: String,
): RollupSnapshot {
    // Throws IllegalStateException when no rollup has this id.
    val existing = rollupDao.getById(id) ?: error("That generated summary no longer exists.")
    val updated = existing.copy(
        title = title,
        overview = overview,
    )
    rollupDao.update(updated)
    // Returns the updated row converted with the repository's json, so the caller sees the new
    // text.
    return updated.toRollupSnapshot(json)
}
