/*
 * Serializable theme holding a label, its summary text and the string ids of its notes.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class SummaryThemeBody(
    val label: String,
    val summary: String,
    val note_ids: List<String>,
)
