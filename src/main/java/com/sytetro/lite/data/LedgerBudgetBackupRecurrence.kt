/*
 * Describes one recurring budget entry as a serializable backup record, whose defaulted fields let
 * older or partial data still decode.
 */
package com.sytetro.lite.data

import kotlinx.serialization.Serializable

/**
 * Fields without a default must appear in decoded input; this includes the nullable amountCents,
 * under default settings.
 */
@Serializable
data class LedgerBudgetBackupRecurrence(
    val recurrenceUuid: String,
    val itemUuid: String,
    val description: String,
    val amountCents: Long?,
    val frequency: String,
    val anchorDate: String,
    val notes: String? = null,
    val toleranceCents: Long = 200L,
    val leadDays: Int = 3,
    val autoPost: Boolean = false,
    val isActive: Boolean = true,
    val lastGeneratedAnchor: String? = null,
    val createdAtEpochMs: Long,
    val updatedAtEpochMs: Long,
)
