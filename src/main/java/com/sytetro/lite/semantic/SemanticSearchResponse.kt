/*
 * Serializable result of a semantic search: its route, hits, an optional generated answer or
 * notice, and a broad-scan flag.
 */
package com.sytetro.lite.semantic

import kotlinx.serialization.Serializable

@Serializable
data class SemanticSearchResponse(
    val route: List<String>,
    val hits: List<SemanticSearchHit>,
    val answer: GeneratedAnswer? = null,
    val answerNotice: String? = null,
    val suggestBroadScan: Boolean = false
)
