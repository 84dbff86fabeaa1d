/*
 * Groups the notes, budget and health import results of one full restore.
 */
package com.sytetro.lite.data

data class LedgerFullBackupImportResult(
    val notes: LedgerCorpusImportResult,
    val budget: BudgetBackupImportResult,
    val health: LedgerHealthImportResult,
)
