package com.sytetro.lite.semantic

/**
 * One text the Ask engines read: a note, a rollup summary or a budget/expense record, with the
 * notes it stands for and when it was written.
 */
data class SemanticDocument(
    val documentId: String,
    val title: String,
    val body: String,
    val noteIds: List<Long>,
    val createdAtEpochMs: Long,
)
