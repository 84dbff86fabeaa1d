/*
 * Serializable backup of a set's amount in cents, linked by setUuid, with epoch-millisecond
 * timestamps.
 */
package com.sytetro.lite.data

import kotlinx.serialization.Serializable

@Serializable
data class LedgerBudgetBackupSetPeriod(
    val setUuid: String,
    val amountCents: Long,
    val effectiveFromEpochMs: Long,
    val createdAtEpochMs: Long,
)
