/*
 * Stores one set of arguments for ImmersiveNoteEditor and replays them as a parameterless
 * composable. The ui state, padding, body sync object, the numbered callbacks and the editor flag
 * are fixed at construction and forwarded unchanged on each call.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.PaddingValues

class ExternalSyntheticLambda31(
    val uiState: LedgerUiState,
    val contentPadding: PaddingValues,
    val bodySync: NoteBodySync,
    val callback3: (Any?) -> Unit,
    val callback4: (Any?) -> Unit,
    val callback5: (Any?) -> Unit,
    val callback6: (Any?) -> Unit,
    val callback7: () -> Unit,
    val callback8: () -> Unit,
    val callback9: () -> Unit,
    val callback10: (Any?) -> Unit,
    val callback11: () -> Unit,
    val callback12: () -> Unit,
    val callback13: (Any?) -> Unit,
    val callback14: (Any?) -> Unit,
    val callback15: (Any?) -> Unit,
    val callback16: (Any?) -> Unit,
    val callback17: () -> Unit,
    val onBack: () -> Unit,
    val editorFlag: Boolean,
    changed: Int,
    val changed1: Int
) {
    // Re-runs the editor with the captured arguments; the flag words are not used.
    @Composable
    operator fun invoke() {
        // editorFlag is passed before onBack, which is the reverse of the constructor's order, so
        // any change to either order must keep these two matched to the editor's parameters.
        ImmersiveNoteEditor(
            uiState, contentPadding, bodySync, callback3, callback4, callback5, callback6, callback7, callback8,
            callback9, callback10, callback11, callback12, callback13, callback14, callback15, callback16,
            callback17, editorFlag, onBack
        )
    }
}
