/*
 * Holds one note's dates, title, body and tag list as plain values.
 */
package com.sytetro.lite.data

data class NoteTransferRow(
    val createdDate: String,
    val createdAtEpochMs: Long,
    val updatedAtEpochMs: Long,
    val title: String,
    val body: String,
    val tags: List<String>,
)
