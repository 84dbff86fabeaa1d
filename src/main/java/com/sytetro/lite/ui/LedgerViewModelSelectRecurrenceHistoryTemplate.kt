/*
 * Loads the expense line items linked to a recurrence template on the IO dispatcher. It then turns
 * them into history rows in the budget state, but only while that template is still the selected
 * one.
 */
package com.sytetro.lite.ui

import com.sytetro.lite.data.ExpenseLineItemEntity
import com.sytetro.lite.data.withLedgerDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

internal suspend fun LedgerViewModel.loadRecurrenceHistory(templateId: Long) {
    val entities = withContext(Dispatchers.IO) {
        loadRecurrenceHistoryEntities(templateId)
    }
    _uiState.update { state ->
        // Drop the result if another template was selected in the meantime.
        if (state.budget.recurrenceHistoryTemplateId != templateId) {
            state
        } else {
            state.copy(
                budget = state.budget.copy(
                    recurrenceHistory = entities.map {
                        // The date comes from withLedgerDate() rather than the raw entity, and the
                        // draft flag is passed through unchanged.
                        RecurrenceHistoryUi(it.id, it.description, it.amountCents, it.withLedgerDate().occurredAtEpochMs, it.isDraft)
                    }
                )
            )
        }
    }
}

private suspend fun LedgerViewModel.loadRecurrenceHistoryEntities(templateId: Long): List<ExpenseLineItemEntity> =
    recurrenceManager.expenses.listByRecurrenceId(templateId)
