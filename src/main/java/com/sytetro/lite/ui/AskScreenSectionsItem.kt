/*
 * Builds the card where the user picks between notes search and budget questions, then shows the
 * panel for the chosen section. Each composition reads two things from state: whether semantic AI
 * can be used, and which AskSection is active. The selector reports a choice through
 * onSectionSelect. The panel below changes only when state.askSection changes. All other callbacks
 * pass down unchanged to SearchCard or BudgetAskCard.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The class is private to this file, so the internal constructor adds no wider access.
 */
private class AskScreenSectionsItem internal constructor(
    private val state: LedgerUiState,
    private val onSectionSelect: (AskSection) -> Unit,
    private val onSearchQueryChange: (String) -> Unit,
    private val onSearchSubmit: (String) -> Unit,
    private val onSearchClear: () -> Unit,
    private val onSearchRetry: () -> Unit,
    private val onNoteSelect: (String) -> Unit,
    private val onNoteOpen: (String) -> Unit,
    private val onNoteShare: (String) -> Unit,
    private val onNoteExport: (String) -> Unit,
    private val onBudgetOpen: () -> Unit,
    private val onBudgetClose: () -> Unit,
    private val onHealthOpen: () -> Unit,
    private val onBudgetSelect: (String) -> Unit,
    private val onBudgetClear: () -> Unit
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        LedgerCard {
            // Padding of 16dp and 12dp gaps space out the optional hint, the selector and the
            // active panel.
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Both values are read fresh on each recomposition, so the hint and the panel
                // follow the latest state.
                val semanticAvailable = state.canUseSemanticAi()
                val askSection = state.askSection
                // Keyword search works without AI, so only a hint is shown until setup completes.
                if (!semanticAvailable && askSection == AskSection.NOTES) {
                    Text(
                        "AI answers unlock when setup finishes. On-device keyword search is ready now.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }

                // The selector receives the current section so it can mark it. It only reports
                // taps, and the panel switches once the new section arrives through state.
                AskSectionSelector(askSection, onSectionSelect)

                // This when has no else branch, so adding an AskSection value requires a new
                // branch here.
                when (askSection) {
                    // The search panel also gets the budget and health openers but not
                    // onBudgetSelect or onBudgetClear.
                    AskSection.NOTES -> SearchCard(
                        state = state,
                        onSearchQueryChange = onSearchQueryChange,
                        onSearchSubmit = onSearchSubmit,
                        onSearchClear = onSearchClear,
                        onSearchRetry = onSearchRetry,
                        onNoteSelect = onNoteSelect,
                        onNoteOpen = onNoteOpen,
                        onNoteShare = onNoteShare,
                        onNoteExport = onNoteExport,
                        onBudgetOpen = onBudgetOpen,
                        onBudgetClose = onBudgetClose,
                        onHealthOpen = onHealthOpen
                    )
                    // The budget panel shares onNoteSelect, onNoteOpen and onHealthOpen with the
                    // search panel and gets none of the search callbacks.
                    AskSection.BUDGET -> BudgetAskCard(
                        state = state,
                        onBudgetSelect = onBudgetSelect,
                        onBudgetClear = onBudgetClear,
                        onNoteSelect = onNoteSelect,
                        onNoteOpen = onNoteOpen,
                        onHealthOpen = onHealthOpen
                    )
                }
            }
        }
    }
}
