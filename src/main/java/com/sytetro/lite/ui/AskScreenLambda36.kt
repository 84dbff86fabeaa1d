/*
 * Wraps a click action and a state holder, and arity decides whether the state is reset before the
 * action, reset after it, or checked so the action runs only while the state is null.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState

/**
 * Click handler that runs [p1] and resets the captured state; [arity] selects
 * the reset value and whether it happens before or after the call.
 */
@Suppress("UNCHECKED_CAST")
class AskScreenLambda36(val p1: Function0<Unit>, state: MutableState<*>, val arity: Int) : Function0<Unit> {
    val p2: MutableState<Any?> = state as MutableState<Any?>

    override fun invoke() {
        when (this.arity) {
            0 -> {
                this.p2.value = ""
                p1.invoke()
            }
            // The state is cast to String?, so a non-String value throws here, and a non-null
            // string stops the call.
            7 -> if ((this.p2.value as String?) == null) {
                p1.invoke()
            }
            5, 6 -> {
                p1.invoke()
                this.p2.value = false
            }
            1 -> {
                p1.invoke()
                this.p2.value = null
            }
            else -> {
                this.p2.value = false
                p1.invoke()
            }
        }
    }
}
