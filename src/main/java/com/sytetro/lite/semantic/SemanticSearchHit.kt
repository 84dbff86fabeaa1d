package com.sytetro.lite.semantic

import com.sytetro.lite.data.RollupGranularity
import kotlinx.serialization.Serializable

/** One search result shown under an Ask answer; a note hit carries noteId, a rollup hit rollupId. */
@Serializable
data class SemanticSearchHit(
    val documentId: String,
    val kind: String,
    val title: String,
    val preview: String,
    val score: Float,
    val noteId: Long? = null,
    val rollupId: String? = null,
    val granularity: RollupGranularity? = null,
    val labels: List<String> = emptyList(),
)
