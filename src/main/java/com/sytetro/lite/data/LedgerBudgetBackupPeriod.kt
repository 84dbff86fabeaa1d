/*
 * Record of an item id, a cents amount and two epoch-millisecond times.
 */
package com.sytetro.lite.data

import kotlinx.serialization.Serializable

/**
 * Renaming a property changes its serialized key.
 */
@Serializable
data class LedgerBudgetBackupPeriod(
    val itemUuid: String,
    val amountCents: Long,
    val effectiveFromEpochMs: Long,
    val createdAtEpochMs: Long
)
