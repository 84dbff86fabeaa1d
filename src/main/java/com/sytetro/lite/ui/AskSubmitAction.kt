/*
 * Replays a stored ask history entry in whichever section is active, feeding its query to the
 * notes or budget search callbacks.
 */
package com.sytetro.lite.ui

import com.sytetro.lite.data.AskHistoryEntity

private class AskSubmitAction(
    private val state: LedgerUiState,
    private val onSearchChange: (String) -> Unit,
    private val history: AskHistoryEntity,
    private val onSearch: () -> Unit,
    private val onBudgetSearchChange: (String) -> Unit,
    private val onBudgetSearch: () -> Unit
) : () -> Unit {
    override fun invoke() {
        when (state.askSection) {
            AskSection.NOTES -> {
                val query = history.query
                // The text callback runs before the search callback, so the search fires after the
                // field has the replayed query.
                onSearchChange(query)
                onSearch()
            }
            AskSection.BUDGET -> {
                val query = history.query
                onBudgetSearchChange(query)
                onBudgetSearch()
            }
        }
    }
}
