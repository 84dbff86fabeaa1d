package com.sytetro.lite.data

import kotlinx.serialization.Serializable

/**
 * Defaulted fields let kotlinx.serialization decode exports that omit them, yielding empty lists
 * and schemaVersion 1; exportedAtEpochMs and budget are required.
 */
@Serializable
internal data class LedgerBudgetBackupExport(
    val schemaVersion: Int = 1,
    val exportedAtEpochMs: Long,
    val budget: LedgerBudgetBackup,
    val expenses: List<LedgerBudgetExpenseBackup> = emptyList(),
    val setRevisions: List<LedgerBudgetSetRevisionBackup> = emptyList(),
    val itemRevisions: List<LedgerBudgetItemRevisionBackup> = emptyList(),
    val budgetPeriods: List<LedgerBudgetPeriodBackup> = emptyList(),
    val setBudgetPeriods: List<LedgerBudgetSetPeriodBackup> = emptyList(),
    val recurrences: List<LedgerBudgetRecurrenceBackup> = emptyList(),
)
