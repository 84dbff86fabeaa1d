/*
 * Picks one of two editors for the Write tab from editingRollupId. While it is set, a plain title
 * and summary form edits a generated summary and returns early; otherwise the full note editor is
 * drawn. Both paths write through updateComposeTitle and updateComposeBody, so they share the same
 * title and body state. The note editor's callbacks arrive untyped and are cast here to the type
 * each model method takes. noteBodySync goes both to the editor and to the save, discard and leave
 * calls.
 */
package com.sytetro.lite.ui

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The Write tab: the note editor ([ImmersiveNoteEditor]), or, while a generated summary is being
 * edited, its title and text.
 */
@Composable
fun ComposeScreen(
    model: LedgerViewModel,
    state: LedgerUiState,
    paddingValues: PaddingValues,
    noteBodySync: NoteBodySync,
) {
    if (state.editingRollupId != null) {
        TabScreenFrame("Edit summary", paddingValues) {
            OutlinedTextField(
                value = state.composeTitle,
                onValueChange = model::updateComposeTitle,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Title") },
                singleLine = true,
            )
            OutlinedTextField(
                value = state.composeBody,
                onValueChange = model::updateComposeBody,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Summary") },
                minLines = 6,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Save stays disabled while the body is empty or whitespace only; the title may be
                // empty.
                Button(onClick = model::saveRollupEdit, enabled = state.composeBody.isNotBlank()) { Text("Save summary") }
                OutlinedButton(onClick = model::cancelRollupEdit) { Text("Cancel") }
            }
        }
        // Returning here keeps the note editor from also being drawn while a summary is being
        // edited.
        return
    }
    ImmersiveNoteEditor(
        uiState = state,
        contentPadding = paddingValues,
        bodySync = noteBodySync,
        onTitleChange = { model.updateComposeTitle(it as String) },
        onBodyChange = { model.updateComposeBody(it as String) },
        onDateChange = { model.updateComposeDate(it as String) },
        onToggleLabel = { model.toggleComposeLabel(it as Long) },
        onSave = { model.saveNoteNow(noteBodySync) },
        onDiscard = { model.discardCompose(noteBodySync) },
        onUndo = model::undoCompose,
        onAddImages = { model.addComposeImages((it as List<*>).filterIsInstance<Uri>()) },
        onClean = model::cleanComposeBody,
        // The editor cancels both a clean-up in flight and the draft it offered through this one call.
        onCancelClean = { model.cancelCleanComposeBody(); model.cancelCleanedDraft() },
        onRemoveImage = { model.removeComposeImage(it as String) },
        onInstructionChange = { model.updateComposeInstruction(it as String) },
        onCreateLabel = { model.createComposeLabel(it as String) },
        onShowOriginal = { model.setComposeShowOriginal(it as Boolean) },
        onAcceptDraft = model::acceptCleanedDraft,
        canUseAi = state.canUseTextGeneration(),
        onBack = { model.leaveCompose(noteBodySync) },
    )
}
