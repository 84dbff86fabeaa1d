/*
 * Wraps BudgetEditorSheet with an identical parameter list. It forwards the editor mode, the UI
 * state, the current set and category selection, and every editing, save, delete, cancel and retry
 * callback unchanged, so callers reach the sheet through this one entry point.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.Composable

@Composable
internal fun BudgetEditorSheetContent(
    mode: BudgetEditorMode,
    state: BudgetUiState,
    selectedSet: BudgetSetUiModel?,
    selectedCategory: BudgetCategoryUiModel?,
    onSelectEditorMode: (BudgetEditorMode) -> Unit,
    onEditorSetNameChange: (String) -> Unit,
    onEditorSetDescriptionChange: (String) -> Unit,
    onEditCategoryInSheet: (BudgetCategoryUiModel) -> Unit,
    onEditorCategoryNameChange: (String, String) -> Unit,
    onEditorCategoryParentChange: (String) -> Unit,
    onSaveEditor: () -> Unit,
    onDeleteEditor: () -> Unit,
    onCancelDeleteCategoryCancel: () -> Unit,
    onBlockedBudgetSheetCancelled: () -> Unit,
    onBudgetSheetSaveFailedCancel: () -> Unit,
    onBudgetSheetSaveFailedRetry: () -> Unit,
    onRetryBudgetSheetSave: () -> Unit,
    onRetryBudgetEditorV2SaveByIntent: () -> Unit,
) {
    // Arguments are positional, so their order must match BudgetEditorSheet's parameters. Swapping
    // two of the many () -> Unit callbacks would still compile but would wire the wrong action.
    BudgetEditorSheet(
        mode,
        state,
        selectedSet,
        selectedCategory,
        onSelectEditorMode,
        onEditorSetNameChange,
        onEditorSetDescriptionChange,
        onEditCategoryInSheet,
        onEditorCategoryNameChange,
        onEditorCategoryParentChange,
        onSaveEditor,
        onDeleteEditor,
        onCancelDeleteCategoryCancel,
        onBlockedBudgetSheetCancelled,
        onBudgetSheetSaveFailedCancel,
        onBudgetSheetSaveFailedRetry,
        onRetryBudgetSheetSave,
        onRetryBudgetEditorV2SaveByIntent,
    )
}
