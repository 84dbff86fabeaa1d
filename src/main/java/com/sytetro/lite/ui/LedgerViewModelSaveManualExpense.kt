/*
 * Records a manual expense through the repository and, on success, clears the quick-entry fields,
 * moves the budget month to the expense's month and reloads that month's data. On failure it shows
 * a budget error instead. Draft confirmation is handed straight to the recurrence manager.
 */
package com.sytetro.lite.ui

import java.time.Instant
import java.time.YearMonth
import java.time.ZoneId
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update

internal suspend fun LedgerViewModel.saveManualExpenseBody(
    finalAmountCents: Long,
    categoryId: Long?,
    occurredAtEpochMs: Long?,
    budget: BudgetUiState
) {
    // runCatching also catches the NullPointerException from either !!, so a null category or time
    // ends in onFailure rather than escaping.
    runCatching {
        repository.recordExpense(categoryId!!, occurredAtEpochMs!!, finalAmountCents, budget.expenseDescription)
    }.onSuccess {
        _uiState.update {
            // The month is taken in the device's time zone, so an expense late on a month's last
            // day in UTC can land in the next month in a zone ahead of UTC.
            val selectedMonth = YearMonth.from(
                Instant.ofEpochMilli(occurredAtEpochMs!!).atZone(ZoneId.systemDefault()).toLocalDate()
            ).toString()
            it.copy(
                budget = it.budget.copy(
                    showQuickExpenseEntry = false,
                    selectedExpenseCategoryId = null,
                    expenseAmountText = "",
                    expenseDescription = "",
                    budgetMonth = selectedMonth,
                    saveStatus = BudgetSaveStatus.IDLE,
                    saveStatusChangedAtEpochMs = 0L
                ),
                infoMessage = "Expense saved."
            )
        }
        // This runs after the update, so the refresh sees the new budgetMonth.
        refreshBudgetMonthData()
    }.onFailure {
        // Cancellation is rethrown so it is not shown as an error message.
        if (it is CancellationException) throw it
        setBudgetError(it.message ?: "Expense could not be saved.")
    }
}

internal suspend fun LedgerViewModel.confirmManualExpenseDraft(
    expenseId: Long,
    amountCents: Long?,
    categoryId: Long?,
    description: String?,
    notes: String?,
    occurredAtEpochMs: Long?
) = recurrenceManager.confirmDraft(expenseId, amountCents, categoryId, description, notes, occurredAtEpochMs)
