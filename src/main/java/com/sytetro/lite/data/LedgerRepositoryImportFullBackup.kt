/*
 * Restores a full backup by calling preview, then importing the notes, budget and health sections
 * in that order. Each section is read from a new UTF-8 stream over its string, and the three
 * results are returned together.
 */
package com.sytetro.lite.data

import androidx.room.withTransaction

suspend fun LedgerRepository.importFullBackupSteps(contents: LedgerFullBackupContents): LedgerFullBackupImportResult {
    LedgerFullBackupArchive.preview(contents)
    // Int.MAX_VALUE removes the record cap for the notes import.
    val base = importBaseDocumentsJson(LedgerRepositoryImportFullBackupLambda(contents, 0), recordCap = Int.MAX_VALUE, fullRestore = true)
    // The budget section is imported inside a single Room transaction.
    val budget =
        database.withTransaction {
            importBudgetBackupJson(LedgerRepositoryImportFullBackupLambda(contents, 1))
        }
    val health = importHealthJson(LedgerRepositoryImportFullBackupLambda(contents, 2))
    return LedgerFullBackupImportResult(notes = base, budget = budget, health = health)
}
