/*
 * Captures every argument of NoteEditorAccessoryStack at construction and replays them each time
 * the instance is composed, so the accessory stack can be passed around as a plain composable
 * function value. Nothing is computed or filtered here: the state, the rich-text state, the flags,
 * the modifier and the callbacks all reach the stack unchanged.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import com.mohamedrejeb.richeditor.model.RichTextState

/**
 * Re-runs [NoteEditorAccessoryStack] with the captured arguments.
 */
class NoteEditorLambda44(
    private val state: LedgerUiState,
    private val richState: RichTextState,
    private val activeRecord: Boolean,
    private val inlineOcrEnabled: Boolean,
    private val ocrBusy: Boolean,
    private val modifier: Modifier,
    private val onToggle: () -> Unit,
    private val onDismissTableEditor: () -> Unit,
    private val onCloseActiveTable: () -> Unit,
    private val onUseCommand: () -> Unit,
    private val onSetAlignmentOffCache: (Alignment?) -> Unit,
    private val onSetFontSizeOffCache: (TextUnit?) -> Unit,
    private val onSetTextColorOffCache: (Color?) -> Unit,
    private val onSonioxRecord: () -> Unit,
    private val onOcrImport: () -> Unit,
    private val enabled: Boolean,
    private val busy: Boolean,
    private val onDismiss: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Arguments are passed positionally, and several neighbours share the type () -> Unit or
        // Boolean. Reordering either this constructor or the stack's parameters can therefore
        // still compile while wiring a callback or flag to the wrong slot, so keep both lists in
        // step.
        NoteEditorAccessoryStack(
            state,
            richState,
            activeRecord,
            inlineOcrEnabled,
            ocrBusy,
            modifier,
            onToggle,
            onDismissTableEditor,
            onCloseActiveTable,
            onUseCommand,
            onSetAlignmentOffCache,
            onSetFontSizeOffCache,
            onSetTextColorOffCache,
            onSonioxRecord,
            onOcrImport,
            enabled,
            busy,
            onDismiss,
        )
    }
}
