/*
 * A no-argument callback that hides a dialog by setting dialogVisible to false and then passes the
 * note's id to onNoteId.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState
import com.sytetro.lite.data.NoteWithLabels

class NoteCardsSyntheticLambda10(
    @JvmField val onNoteId: Function1<Any?, Any?>?,
    @JvmField val noteWithLabels: NoteWithLabels,
    @JvmField val dialogVisible: MutableState<Boolean>,
    @JvmField val switching_field: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        // Mode 0 skips the callback when onNoteId is null. The other modes require it to be set
        // and throw NullPointerException otherwise.
        when (switching_field) {
            0 -> {
                // The dialog is hidden before the callback runs, so it is closed even if the
                // callback throws.
                dialogVisible.value = false
                onNoteId?.invoke(noteWithLabels.note.id)
                return Unit
            }
            else -> {
                dialogVisible.value = false
                val id = noteWithLabels.note.id
                onNoteId!!.invoke(id)
                return Unit
            }
        }
    }
}
