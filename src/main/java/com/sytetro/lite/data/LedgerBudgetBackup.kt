/*
 * Serializable container that pairs a month string with a list of budget sets.
 */
package com.sytetro.lite.data

import kotlinx.serialization.Serializable

@Serializable
data class LedgerBudgetBackup(
    val asOfMonth: String,
    val sets: List<LedgerBudgetBackupSet>,
)
