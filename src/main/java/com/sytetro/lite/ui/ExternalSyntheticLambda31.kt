package com.sytetro.lite.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * ImmersiveNoteEditor receives these fields by position, and many callbacks share a type, so
 * swapping two of them still compiles but wires each to the wrong action.
 */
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
    val editorFlag: Boolean,
    changed: Int,
    val changed1: Int
) : Function2<Composer, Int, Unit> {
    // Restarts the editor composition with refreshed change flags.
    override fun invoke(composer: Composer, changedArg: Int) {
        // The first flag word always comes from the fixed value 521; the changed constructor
        // argument is not stored, and changedArg is not read.
        val updatedChanged = updateChangedFlags(521)
        val updatedChanged1 = updateChangedFlags(changed1)
        ImmersiveNoteEditor(
            uiState, contentPadding, bodySync, callback3, callback4, callback5, callback6, callback7, callback8,
            callback9, callback10, callback11, callback12, callback13, callback14, callback15, callback16,
            callback17, editorFlag, composer, updatedChanged, updatedChanged1
        )
    }
}
