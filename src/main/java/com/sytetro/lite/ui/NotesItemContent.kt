/*
 * Renders the note at one lazy-list index as a full-width surface card that animates when the list
 * changes. The note counts as selected when its id equals the state's selected note id. The card's
 * content is a NotesCreatedNoteContent built with this item's view mode and callbacks, and it is
 * invoked inside the surface.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.sytetro.lite.data.NoteWithLabels


// Lazy list item for one created note, wrapped in a surface card.
@Suppress("unused", "UNUSED_PARAMETER")
class NotesItemContent(
    private val items: List<NoteWithLabels>,
    private val stateInlined: LedgerUiState,
    private val viewModeInlined: NotesViewMode,
    private val onSelectCreatedNoteInlined: Function1<Any?, Unit>,
    private val onDeleteInlined: Function1<Any?, Unit>,
    private val onEditInlined: Function1<Any?, Unit>,
    private val onShareNoteInlined: Function1<Any?, Unit>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within items; List.get throws for an index outside its range.
        val noteWithLabels = items[index]
        val selectedNoteId = stateInlined.selectedNoteId
        val id = noteWithLabels.note.id
        // When nothing is selected (a null id), every note gets false, even if a note's id would
        // otherwise match.
        val selected = selectedNoteId != null && selectedNoteId == id
        val content = NotesCreatedNoteContent(
            noteWithLabels, viewModeInlined, selected, onSelectCreatedNoteInlined, onDeleteInlined, onEditInlined,
            onShareNoteInlined,
        )
        Surface(
            modifier = with(itemScope) { Modifier.fillMaxWidth().animateItem() },
            shape = MaterialTheme.shapes.medium,
            color = MaterialTheme.colorScheme.surfaceContainerLow,
        ) { content() }
    }
}
