package com.sytetro.lite.data

import kotlinx.serialization.Serializable

/**
 * One note of the notes corpus JSON. A reader takes createdAtEpochMs when it falls on
 * createdAtDate (yyyy-MM-dd), else createdAtDate first, then createdAtEpochMs.
 */
@Serializable
data class LedgerCorpusNote(
    val title: String,
    val body: String,
    val createdAtEpochMs: Long? = null,
    val createdAtDate: String? = null,
    val labels: List<String> = emptyList(),
)
