// The selection manager's copy is internal to the foundation module.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.sytetro.lite.ui

import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun LedgerViewModel.autosaveComposeNoteDelayed(immediate: Boolean) {
    // The state is read after the wait, so edits made during those 900 ms are saved too.
    if (!immediate) delay(900)
    autosaveComposeNote(_uiState.value)
}

/** Restarts the wait of the compose autosave; the note is saved 900 ms after the last edit. */
internal fun LedgerViewModel.scheduleComposeAutosave() {
    composeAutosaveJob?.cancel()
    composeAutosaveJob = viewModelScope.launch { autosaveComposeNoteDelayed(false) }
}

internal suspend fun TextFieldSelectionManager.copySelectionAndCollapse(collapseAfterCopy: Boolean) {
    // The foundation's own copy: with no clipboard the copy is skipped, but the selection still
    // collapses, the caret going to the selection's end whichever way it was dragged.
    copy(collapseAfterCopy)
}
