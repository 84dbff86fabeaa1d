package com.sytetro.lite.semantic

/** A source excerpt together with the notes it came from. */
data class EvidenceCard(
    val sourceId: String,
    val noteIds: List<Long>,
    val title: String,
    val createdAtEpochMs: Long,
    val relevance: Int,
    val fact: String?,
    val quote: String?,
)
