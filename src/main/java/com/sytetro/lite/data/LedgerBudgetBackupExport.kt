/*
 * Holds one budget backup as a serializable record: the budget, its related lists, an export time
 * in epoch milliseconds and a schema version.
 */
package com.sytetro.lite.data

import kotlinx.serialization.Serializable

/**
 * When decoding, absent lists become empty and an absent schemaVersion becomes 1, but
 * exportedAtEpochMs and budget have no defaults and must be present.
 */
@Serializable
internal data class LedgerBudgetBackupExport(
    val schemaVersion: Int = 1,
    val exportedAtEpochMs: Long,
    val budget: LedgerBudgetBackup,
    val expenses: List<LedgerBudgetBackupExpense> = emptyList(),
    val setRevisions: List<LedgerBudgetBackupSetRevision> = emptyList(),
    val itemRevisions: List<LedgerBudgetBackupItemRevision> = emptyList(),
    val budgetPeriods: List<LedgerBudgetBackupPeriod> = emptyList(),
    val setBudgetPeriods: List<LedgerBudgetBackupSetPeriod> = emptyList(),
    val recurrences: List<LedgerBudgetBackupRecurrence> = emptyList(),
)
