/*
 * Picks one of two full-screen composables from an integer and hands the same ledger state,
 * padding and callbacks to whichever it picks. Both branches get identical arguments, so the only
 * difference the class makes is which screen is drawn. The instance holds no state of its own: the
 * caller builds it with everything the screen needs and then calls it from composition like a
 * function. All user actions go back out through the callbacks. What appears on screen comes only
 * from ledgerState.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

/**
 * The class is public but its constructor is internal, so code outside this module can call an
 * existing instance but cannot create one.
 */
class AskScreenContent internal constructor(
    // 0 renders the ask screen, any other value the health screen.
    private val classId: Int,
    private val ledgerState: LedgerUiState,
    private val contentPadding: PaddingValues,
    private val onQueryChange: (String) -> Unit,
    private val onSectionSelect: (AskSection) -> Unit,
    private val onNoteSelect: (String) -> Unit,
    private val onBudgetSelect: (String) -> Unit,
    private val onRefresh: () -> Unit,
    private val onSearchClear: () -> Unit,
    private val onSubmit: () -> Unit,
    private val onArchiveSelect: (Int) -> Unit,
    private val onExpenseSelect: (Int?) -> Unit,
    private val onHealthSelect: (Int?) -> Unit,
    private val onSettingsSelect: (SettingsSection?) -> Unit,
    private val onRetry: () -> Unit,
    private val onOpenNotes: () -> Unit,
    private val onOpenBudget: () -> Unit,
    private val onExport: (Long) -> Unit
) {
    /**
     * As an operator invoke, an instance is called as content(), and the call must happen inside a
     * composable.
     */
    @Composable
    operator fun invoke() {
        // classId is a val, so an instance always renders the same screen; switching screens needs
        // a new instance built with the other value.
        when (classId) {
            // The nullable selection callbacks (expense, health, settings) and the Long export
            // callback are forwarded unchanged, so a null means whatever the screen passes, not
            // something decided here.
            0 -> AskScreen(
                contentPadding = contentPadding,
                ledgerState = ledgerState,
                onRefresh = onRefresh,
                onSearchClear = onSearchClear,
                onSubmit = onSubmit,
                onRetry = onRetry,
                onOpenNotes = onOpenNotes,
                onOpenBudget = onOpenBudget,
                onQueryChange = onQueryChange,
                onSectionSelect = onSectionSelect,
                onNoteSelect = onNoteSelect,
                onBudgetSelect = onBudgetSelect,
                onArchiveSelect = onArchiveSelect,
                onExpenseSelect = onExpenseSelect,
                onHealthSelect = onHealthSelect,
                onSettingsSelect = onSettingsSelect,
                onExport = onExport
            )

            else -> HealthScreen(
                contentPadding = contentPadding,
                ledgerState = ledgerState,
                onRefresh = onRefresh,
                onSearchClear = onSearchClear,
                onSubmit = onSubmit,
                onRetry = onRetry,
                onOpenNotes = onOpenNotes,
                onOpenBudget = onOpenBudget,
                onQueryChange = onQueryChange,
                onSectionSelect = onSectionSelect,
                onNoteSelect = onNoteSelect,
                onBudgetSelect = onBudgetSelect,
                onArchiveSelect = onArchiveSelect,
                onExpenseSelect = onExpenseSelect,
                onHealthSelect = onHealthSelect,
                onSettingsSelect = onSettingsSelect,
                onExport = onExport
            )
        }
    }
}
