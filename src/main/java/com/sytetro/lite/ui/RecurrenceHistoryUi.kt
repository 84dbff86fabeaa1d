package com.sytetro.lite.ui

/**
 * One linked occurrence in a recurring series' history view.
 */
data class RecurrenceHistoryUi(
    val id: Long,
    val description: String?,
    val amountCents: Long,
    val occurredAtEpochMs: Long,
    val isDraft: Boolean,
)
