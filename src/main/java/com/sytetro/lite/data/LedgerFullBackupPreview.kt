/*
 * Summary that preview returns: record counts, first and last ISO dates (null when no record has a
 * date) and restore caveats.
 */
package com.sytetro.lite.data

data class LedgerFullBackupPreview(
    val noteCount: Int,
    val budgetItemCount: Int,
    val expenseCount: Int,
    val pendingExpenseCount: Int,
    val recurringBillCount: Int,
    val stepDayCount: Int,
    val calorieEntryCount: Int,
    val firstDate: String?,
    val lastDate: String?,
    val limitations: List<String>,
)
