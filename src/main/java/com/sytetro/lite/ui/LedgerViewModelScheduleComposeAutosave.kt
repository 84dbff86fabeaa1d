// The selection manager's value, clipboard and helpers are internal to the foundation module.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.sytetro.lite.ui

import androidx.compose.foundation.text.HandleState
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.getSelectedText
import com.google.android.gms.internal.mlkit_vision_common.zzaz
import kotlinx.coroutines.delay

internal suspend fun LedgerViewModel.autosaveComposeNoteDelayed(immediate: Boolean) {
    // The state is read after the wait, so edits made during those 900 ms are saved too.
    if (!immediate) delay(900)
    autosaveComposeNote(_uiState.value)
}

internal suspend fun TextFieldSelectionManager.copySelectionAndCollapse(collapseAfterCopy: Boolean) {
    if (value.selection.collapsed) return
    // With no clipboard the copy is skipped, but the selection still collapses.
    clipboard?.setClipEntry(zzaz.toClipEntry(value.getSelectedText()))
    if (collapseAfterCopy) {
        // The caret goes to the selection's end whichever way it was dragged.
        val offset = value.selection.max
        onValueChange.invoke(
            createTextFieldValue(
                value.annotatedString,
                TextRange(offset)
            )
        )
        setHandleState(HandleState.None)
    }
}
