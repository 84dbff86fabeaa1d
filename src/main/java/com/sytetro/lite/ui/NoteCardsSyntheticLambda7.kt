/*
 * A click handler that passes the captured note to action. Modes 2 and 3 pass the whole
 * NoteWithLabels, while modes 0, 1 and 4 upward pass only note.id.
 */
package com.sytetro.lite.ui

import com.sytetro.lite.data.NoteWithLabels

class NoteCardsSyntheticLambda7(
    @JvmField val action: Function1<Any?, Any?>,
    @JvmField val noteWithLabels: NoteWithLabels,
    @JvmField val switching_field: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        when (switching_field) {
            0 -> {
                val id = noteWithLabels.note.id
                action.invoke(id)
            }
            1 -> {
                val id = noteWithLabels.note.id
                action.invoke(id)
            }
            2 -> {
                // Because action is untyped, its receiver must expect a NoteWithLabels here and an
                // id in the other modes, or its own cast fails.
                action.invoke(noteWithLabels)
            }
            3 -> {
                action.invoke(noteWithLabels)
            }
            else -> {
                val id = noteWithLabels.note.id
                action.invoke(id)
            }
        }
        return Unit
    }
}
