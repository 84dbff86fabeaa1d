/*
 * Deletes a note by id when invoked, launching model.deleteNote in the view model's scope so
 * invoke returns at once.
 */
package com.sytetro.lite.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class LedgerDeleteNoteAction(private val model: LedgerViewModel, private val noteId: Long) : Function0<Unit> {
    override operator fun invoke() {
        model.viewModelScope.launch {
            model.deleteNote(noteId)
        }
    }
}
