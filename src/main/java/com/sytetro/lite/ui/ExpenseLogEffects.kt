/*
 * Helpers that host composables call to keep screen state in step. They drop delete and edit
 * target ids whose rows have vanished, start two pointer observers, end a budget save once a write
 * lands or an error appears, and pick which compose field gets focus. Each helper reads and writes
 * only the state passed to it.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.text.TextDragObserver
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlin.text.isBlank

internal fun clearStaleExpenseTargets(
    deleteTarget: ExpenseLogUiModel?,
    editTarget: ExpenseLogUiModel?,
    deleteTargetId: MutableState<Long?>,
    editTargetId: MutableState<Long?>
) {
    // An id is cleared only when it is set but its lookup came back null; a null id is left alone.
    if (deleteTargetId.value != null && deleteTarget == null) deleteTargetId.value = null
    if (editTargetId.value != null && editTarget == null) editTargetId.value = null
}

internal fun launchExpenseSelectionObservers(
    scope: CoroutineScope,
    pointerScope: androidx.compose.ui.input.pointer.PointerInputScope,
    dragObserver: TextDragObserver,
    selectionManager: TextFieldSelectionManager
) {
    // UNDISPATCHED runs each observer in the caller's frame until its first suspension, before
    // launch returns.
    scope.launch(start = CoroutineStart.UNDISPATCHED) { pointerScope.observeCursorHandle(dragObserver) }
    scope.launch(start = CoroutineStart.UNDISPATCHED) { pointerScope.observeSelectionChanges(selectionManager) }
}

internal fun clearSavedBudgetFlag(
    state: BudgetUiState,
    saving: MutableState<Boolean>,
    previousWriteCount: MutableState<Number>,
    onSaved: () -> Unit
) {
    // With a saved count of 3 and a state count of 4, saving turns off and onSaved fires once.
    if (saving.value && state.completedWriteCount > previousWriteCount.value.toLong()) {
        saving.value = false
        onSaved()
    }
    // The error path ends saving without calling onSaved, and only once the status has left
    // SAVING.
    if (saving.value && state.errorMessage != null && state.saveStatus != BudgetSaveStatus.SAVING) {
        saving.value = false
    }
}

internal fun requestExpenseComposeFocus(
    state: LedgerUiState,
    titleFocus: FocusRequester,
    bodyFocus: FocusRequester
) {
    fun requestTextFocus() {
        // A title of only spaces is not empty, so focus goes to the body, while a body of only
        // spaces still counts as blank.
        val target = if (state.composeTitle.isEmpty() && state.composeBody.isBlank()) titleFocus else bodyFocus
        // runCatching swallows any exception that requestFocus throws.
        runCatching { target.requestFocus() }
    }

    requestTextFocus()
}
