/*
 * Holds one expense line for CSV transfer, with the amount in whole cents; only occurredDate
 * through recordedAtEpochMs are written to and read from the CSV.
 */
package com.sytetro.lite.data

data class ExpenseLineTransferRow(
    val occurredDate: String,
    val set: String,
    val item: String,
    val amountCents: Long,
    val description: String?,
    val recordedAtEpochMs: Long?,
    val expenseUuid: String?,
    val itemUuid: String?,
    val occurredAtEpochMs: Long?,
    val createdAtEpochMs: Long?,
    val source: String,
    val notes: String?,
    val isDraft: Boolean,
    val recurrenceId: Long?,
    val recurrenceAnchorDate: String?,
)
