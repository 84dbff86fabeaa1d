/*
 * Import entry points on LedgerViewModel that turn a content URI into repository imports. The JSON
 * and budget CSV paths pass the repository an OpenImportStream, so the repository opens the stream
 * itself. The expense-line path reads the whole file as UTF-8 text, decodes it, and then hands the
 * decoded rows on.
 */
package com.sytetro.lite.ui

import android.net.Uri
import androidx.room.withTransaction
import com.sytetro.lite.data.ExpenseLineImportResult
import com.sytetro.lite.data.ExpenseLineTransferCsv
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.text.Charsets

internal suspend fun LedgerViewModel.importBaseDocuments(uri: Uri) =
    repository.importBaseDocumentsJson(OpenImportStream(this@importBaseDocuments, uri), Int.MAX_VALUE, false)

/**
 * Same call as importBaseDocuments, but run inside a Room transaction on repository.database, so
 * its database writes commit together or roll back if it throws.
 */
internal suspend fun LedgerViewModel.importBaseDocumentsInTransaction(uri: Uri) =
    repository.database.withTransaction {
        repository.importBaseDocumentsJson(
            OpenImportStream(this@importBaseDocumentsInTransaction, uri),
            Int.MAX_VALUE,
            false,
        )
    }


internal suspend fun LedgerViewModel.importExpenseBudgetCsvFrom(uri: Uri) =
    repository.importExpenseBudgetCsv(OpenImportStream(this@importExpenseBudgetCsvFrom, uri))


internal suspend fun LedgerViewModel.importExpenseLinesCsvFrom(uri: Uri): ExpenseLineImportResult {
    val rows =
        try {
            val input =
                appContext.contentResolver.openInputStream(uri)
                    ?: throw IllegalStateException("Could not open import file.")
            val text =
                BufferedReader(InputStreamReader(input, Charsets.UTF_8)).use { it.readText() }
            ExpenseLineTransferCsv.decode(text)
        } catch (e: Exception) {
            throw IllegalStateException(e.message ?: "Expense CSV could not be read.")
        }
    return repository.importExpenseRows(rows)
}
