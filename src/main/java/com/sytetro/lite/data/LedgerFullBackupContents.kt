/*
 * Raw notes, budget and health JSON texts that read returns for preview.
 */
package com.sytetro.lite.data

data class LedgerFullBackupContents(
    val notesJson: String,
    val budgetJson: String,
    val healthJson: String,
)
