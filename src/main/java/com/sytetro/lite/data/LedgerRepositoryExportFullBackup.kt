package com.sytetro.lite.data

import java.io.OutputStream
import java.time.YearMonth
import java.util.zip.ZipOutputStream

/**
 * Writes the full backup zip that [LedgerFullBackupArchive.read] reads back: the notes corpus, the
 * budget archive as of the current month and the health export, one entry each.
 */
suspend fun LedgerRepository.exportFullBackupZip(output: OutputStream) {
    val (notesEntry, budgetEntry, healthEntry) = LedgerFullBackupArchive.requiredEntryNames
    val notes = exportNotesCorpusJson()
    val budget = exportBudgetBackupJson(currentMonthStartEpochMs(), YearMonth.now().toString())
    val health = exportHealthJson()
    ZipOutputStream(output).use { zip ->
        LedgerFullBackupArchive.writeEntry(zip, notesEntry, notes)
        LedgerFullBackupArchive.writeEntry(zip, budgetEntry, budget)
        LedgerFullBackupArchive.writeEntry(zip, healthEntry, health)
    }
}
