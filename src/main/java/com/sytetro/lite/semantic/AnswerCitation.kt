/*
 * Serializable record linking a numbered citation to its source and note ids.
 */
package com.sytetro.lite.semantic

import kotlinx.serialization.Serializable

@Serializable
data class AnswerCitation(
    val index: Int,
    val title: String,
    val sourceId: String,
    val noteIds: List<String>
)
