/*
 * Serializable record of one budget set's name, order and archived state, effective from a
 * millisecond timestamp.
 */
package com.sytetro.lite.data

import kotlinx.serialization.Serializable

@Serializable
data class LedgerBudgetBackupSetRevision(
    val setUuid: String,
    val name: String,
    val sortOrder: Int,
    val isArchived: Boolean,
    val effectiveFromEpochMs: Long,
    val createdAtEpochMs: Long,
)
