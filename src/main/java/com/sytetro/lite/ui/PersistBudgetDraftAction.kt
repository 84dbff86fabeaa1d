/*
 * Saves a budget draft's expense sets as the replacement budget, effective from the start of the
 * draft's month, then optionally auto-fills and returns the month's budget models with the
 * auto-fill count.
 */
package com.sytetro.lite.ui

import com.sytetro.lite.data.replaceExpenseBudgetDraft
import com.sytetro.lite.data.runAutoFillForMonth
import java.time.YearMonth

class PersistBudgetDraftAction(
    private val model: LedgerViewModel,
    private val draft: BudgetUiState,
) {
    suspend fun run(): kotlin.Pair<Any?, Int> {
        val budgetMonth = draft.budgetMonth
        model.repository.replaceExpenseBudgetDraft(
            expenseSets = draft.sets,
            effectiveAfterUtcMs = budgetMonthStartEpochMs(budgetMonth),
        )
        // Auto-fill only runs for the current month when some category has it enabled.
        val filled = if (draft.sets.any { set -> set.categories.any { it.autoFillEnabled } }) {
            // Auto-fill targets YearMonth.now(), the current month, not draft.budgetMonth.
            model.repository.runAutoFillForMonth(YearMonth.now())
        } else {
            0
        }
        // The first value is whatever budgetModelsForMonth returns, typed Any?; the second is the
        // count of auto-filled items.
        return kotlin.Pair(model.budgetModelsForMonth(budgetMonth), filled)
    }
}
