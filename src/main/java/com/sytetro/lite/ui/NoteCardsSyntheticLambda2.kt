/*
 * A click handler that passes a captured rollup snapshot to action. Mode 1 passes the whole
 * RollupSnapshot, and every other mode passes only snapshot.id.
 */
package com.sytetro.lite.ui

import com.sytetro.lite.semantic.RollupSnapshot

class NoteCardsSyntheticLambda2(
    @JvmField val action: Function1<Any?, Any?>,
    @JvmField val snapshot: RollupSnapshot,
    @JvmField val switching_field: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        when (switching_field) {
            0 -> {
                val id = snapshot.id
                action.invoke(id)
            }
            1 -> {
                // Because action is untyped, its receiver must accept a RollupSnapshot here and an
                // id in the other modes.
                action.invoke(snapshot)
            }
            2 -> {
                val id = snapshot.id
                action.invoke(id)
            }
            else -> {
                val id = snapshot.id
                action.invoke(id)
            }
        }
        return Unit
    }
}
