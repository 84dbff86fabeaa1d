/*
 * Holds one expense for a ledger budget backup; only date, set, item and cents are required, so
 * input without the other fields still decodes.
 */
package com.sytetro.lite.data

import kotlinx.serialization.Serializable

/**
 * A missing source reads as MANUAL and a missing isDraft as false.
 */
@Serializable
data class LedgerBudgetBackupExpense(
    val occurredDate: String,
    val set: String,
    val item: String,
    val amountCents: Long,
    val description: String? = null,
    val recordedAtEpochMs: Long? = null,
    val expenseUuid: String? = null,
    val itemUuid: String? = null,
    val occurredAtEpochMs: Long? = null,
    val createdAtEpochMs: Long? = null,
    val source: String = "MANUAL",
    val notes: String? = null,
    val isDraft: Boolean = false,
    val recurrenceUuid: String? = null,
    val recurrenceAnchorDate: String? = null,
)
