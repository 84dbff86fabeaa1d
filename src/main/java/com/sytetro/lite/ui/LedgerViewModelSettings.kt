/*
 * Moves app data between the database and documents the user picks in the system document picker.
 * startTransfer records the DataTransfer meant; the picker's answer then calls onExportDocument or
 * onImportDocument. Each of these takes pendingTransfer and clears it, so one pick serves exactly
 * one transfer. Both pass their work to runTransfer, which runs it on the IO dispatcher with
 * isTransferringCorpus set. runTransfer shows the returned text as infoMessage or the failure as
 * errorMessage.
 */
package com.sytetro.lite.ui

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.sytetro.lite.data.ExpenseLineTransferCsv
import com.sytetro.lite.data.exportBudgetBackupJson
import com.sytetro.lite.data.exportFullBackupZip
import com.sytetro.lite.data.exportNotesCorpusJson
import com.sytetro.lite.data.exportNotesPdfEncoded
import com.sytetro.lite.data.expenseTransferRows
import com.sytetro.lite.data.importBudgetBackupJson
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A file of Settings › Data: the name and type offered to the document picker, and its name in messages. */
enum class DataTransfer(val fileName: String, val mimeType: String, val label: String) {
    /**
     * Every entry has an export branch. NOTES_PDF and FULL_BACKUP have no import branch, so
     * importing them fails with a message that they cannot be imported.
     */
    NOTES_JSON("voice-ledger-notes.json", "application/json", "Notes"),
    NOTES_PDF("voice-ledger-notes.pdf", "application/pdf", "Notes PDF"),
    BUDGET_CSV("voice-ledger-budget.csv", "text/csv", "Budget template"),
    BUDGET_ARCHIVE("voice-ledger-budget-archive.json", "application/json", "Budget archive"),
    EXPENSES_CSV("voice-ledger-expenses.csv", "text/csv", "Expense history"),
    FULL_BACKUP("voice-ledger-backup.zip", "application/zip", "Backup"),
}

/** Remembers [transfer] until the document picker answers. */
fun LedgerViewModel.startTransfer(transfer: DataTransfer) {
    // Must be called before the picker opens. A later call replaces a transfer the picker has not
    // answered yet.
    pendingTransfer = transfer
}

/** Writes the pending export into the document the picker created; a cancelled pick does nothing. */
fun LedgerViewModel.onExportDocument(uri: Uri?) {
    val transfer = pendingTransfer ?: return
    // Cleared before the null check, so a cancelled pick also forgets the transfer and a repeated
    // callback does nothing.
    pendingTransfer = null
    if (uri == null) return
    runTransfer {
        // openOutputStream can return null. That case becomes an IllegalStateException whose
        // message runTransfer shows.
        val output = appContext.contentResolver.openOutputStream(uri)
            ?: throw IllegalStateException("Could not open export file.")
        // use closes the stream after every branch, including one that throws.
        output.use { out ->
            when (transfer) {
                DataTransfer.NOTES_JSON -> out.write(repository.exportNotesCorpusJson().toByteArray())
                DataTransfer.NOTES_PDF -> out.write(repository.exportNotesPdfEncoded())
                DataTransfer.BUDGET_CSV -> out.write(repository.exportExpenseBudgetCsv().toByteArray())
                // The archive holds the budget of the month selected on the Budget tab.
                DataTransfer.BUDGET_ARCHIVE -> {
                    // The month is read when the block runs on the IO dispatcher, not when the
                    // picker answered.
                    val month = _uiState.value.budget.budgetMonth
                    out.write(repository.exportBudgetBackupJson(budgetMonthStartEpochMs(month), month).toByteArray())
                }
                DataTransfer.EXPENSES_CSV -> out.write(
                    ExpenseLineTransferCsv.encode(repository.expenseTransferRows(repository.expenseLineItemDao.all())).toByteArray(),
                )
                // The backup writer gets the stream itself instead of returning text or bytes to
                // write.
                DataTransfer.FULL_BACKUP -> repository.exportFullBackupZip(out)
            }
        }
        "${transfer.label} exported."
    }
}

/** Reads the pending import from the picked document; a cancelled pick does nothing. */
fun LedgerViewModel.onImportDocument(uri: Uri?) {
    val transfer = pendingTransfer ?: return
    pendingTransfer = null
    if (uri == null) return
    runTransfer {
        when (transfer) {
            // Each branch builds the message from the import result's counts. The budget line adds
            // created and updated, so 2 new sets and 1 updated set read as 3 sets.
            DataTransfer.NOTES_JSON -> importBaseDocuments(uri).let {
                "Imported ${it.importedNotes} notes and ${it.importedLabels} tags; skipped ${it.skippedNotes} duplicates."
            }
            DataTransfer.BUDGET_CSV -> importExpenseBudgetCsvFrom(uri).let {
                "Budget imported: ${it.setsCreated + it.setsUpdated} sets, ${it.categoriesCreated + it.categoriesUpdated} items."
            }
            DataTransfer.BUDGET_ARCHIVE -> repository.importBudgetBackupJson(OpenImportStream(this, uri)).let {
                "Imported ${it.importedBudgetItems} budget items and ${it.importedExpenses} expenses; skipped ${it.skippedDuplicateExpenses} duplicates."
            }
            DataTransfer.EXPENSES_CSV -> importExpenseLinesCsvFrom(uri).let {
                "Imported ${it.importedExpenses} expenses; skipped ${it.skippedDuplicateExpenses} duplicates."
            }
            else -> throw IllegalStateException("${transfer.label} cannot be imported.")
        }
    }
}

/** Runs one transfer off the main thread with the transfer buttons disabled; its message or error is shown. */
private fun LedgerViewModel.runTransfer(block: suspend () -> String) {
    // Set on the caller's thread before the launch, so the transfer buttons are disabled at once.
    _uiState.update { it.copy(isTransferringCorpus = true) }
    viewModelScope.launch {
        // runCatching also catches CancellationException. It is thrown again below so that
        // cancelling viewModelScope ends the coroutine instead of showing an error.
        runCatching { withContext(Dispatchers.IO) { block() } }
            .onSuccess { message -> _uiState.update { it.copy(isTransferringCorpus = false, infoMessage = message) } }
            .onFailure { error ->
                if (error is CancellationException) throw error
                // isTransferringCorpus is reset on both paths. An error with no message gets a
                // general text.
                _uiState.update {
                    it.copy(isTransferringCorpus = false, errorMessage = error.message ?: "The data file could not be processed.")
                }
            }
    }
}
