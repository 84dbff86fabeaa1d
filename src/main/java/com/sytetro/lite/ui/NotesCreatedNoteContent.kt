package com.sytetro.lite.ui

import androidx.compose.runtime.Composable
import com.sytetro.lite.data.NoteWithLabels

// Card content for one created note; the selection is shown differently in list mode than in other modes.
@Suppress("unused", "UNUSED_PARAMETER")
class NotesCreatedNoteContent(
    private val note: NoteWithLabels,
    private val viewMode: NotesViewMode,
    private val selected: Boolean,
    private val onSelectCreatedNote: Function1<Any?, Unit>,
    private val onDelete: Function1<Any?, Unit>,
    private val onEdit: Function1<Any?, Unit>,
    private val onShareNote: Function1<Any?, Unit>,
) {
    @Composable
    operator fun invoke() {
        val notesViewMode = NotesViewMode.LIST
        // overlay and topEnd never both hold. A selected note in LIST mode sets topEnd, in any
        // other mode sets overlay, and an unselected note sets neither.
        val overlay = viewMode != notesViewMode && selected
        val topEnd = viewMode == notesViewMode && selected
        CreatedNoteRecordCard(note, overlay, onSelectCreatedNote, onDelete, topEnd, onEdit, onShareNote)
    }
}
