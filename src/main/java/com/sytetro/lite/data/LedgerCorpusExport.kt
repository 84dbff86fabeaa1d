/*
 * Serializable bundle of notes with their export time; schemaVersion defaults to 1.
 */
package com.sytetro.lite.data

import kotlinx.serialization.Serializable

@Serializable
data class LedgerCorpusExport(
    val schemaVersion: Int = 1,
    val exportedAtEpochMs: Long,
    val notes: List<LedgerCorpusNote>,
)
