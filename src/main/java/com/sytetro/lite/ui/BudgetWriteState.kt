/*
 * Parses budget entry dates and decides whether a budget write may start, which it allows only
 * when budgets aren't loading and no save is in progress.
 */
package com.sytetro.lite.ui

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle

/**
 * The STRICT resolver with "uuuu" rejects impossible dates such as 02/30/2024 instead of adjusting
 * them.
 */
@JvmField
internal val budgetEntryDateFormatter: DateTimeFormatter =
    DateTimeFormatter.ofPattern("MM/dd/uuuu").withResolverStyle(ResolverStyle.STRICT)

internal fun BudgetUiState.canStartBudgetWrite(): Boolean =
    !isLoadingBudgets && saveStatus != BudgetSaveStatus.SAVING

// Accepts MM/dd/yyyy first, then falls back to ISO yyyy-MM-dd; null if neither matches.
internal fun parseBudgetEntryDate(value: String): LocalDate? {
    val text = value.trim()
    // runCatching turns a parse failure into null, so the ISO attempt runs next.
    return runCatching { LocalDate.parse(text, budgetEntryDateFormatter) }.getOrNull()
        ?: runCatching { LocalDate.parse(text, DateTimeFormatter.ISO_LOCAL_DATE) }.getOrNull()
}
