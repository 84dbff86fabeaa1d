package com.sytetro.lite.semantic

import com.sytetro.lite.data.RollupGranularity

/**
 * A generated summary of one period, decoded from its rollups row.
 */
data class RollupSnapshot(
    val id: String,
    val granularity: RollupGranularity,
    val periodStartEpochMs: Long,
    val periodEndEpochMs: Long,
    val generatedAtEpochMs: Long,
    val modelLabel: String,
    val sourceCount: Int,
    val title: String,
    val overview: String,
    val highlights: List<String>,
    val themes: List<ThemeBucket>,
    val noteIds: List<Long>,
)
