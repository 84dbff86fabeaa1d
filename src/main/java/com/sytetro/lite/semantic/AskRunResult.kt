package com.sytetro.lite.semantic

import kotlinx.serialization.Serializable

/**
 * Snapshot of one Ask response together with the query, mode and filters it was run with.
 */
@Serializable
data class AskRunResult(
    val query: String,
    val response: SemanticSearchResponse,
    val mode: AskMode = AskMode.SEMANTIC,
    val selectedLabelIds: Set<String> = emptySet(),
    val fromEpochMs: Long? = null,
    val toEpochMs: Long? = null,
)
