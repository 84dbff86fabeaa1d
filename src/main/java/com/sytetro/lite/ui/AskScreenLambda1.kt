/*
 * Implements a no-argument callback that writes one value into a shared MutableState, picked by
 * kind: true, false, null, an empty string, or the negation of the current Boolean.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState

// Lambda state holder for Compose call-site functional interfaces.
class AskScreenLambda1(private val state: MutableState<Any?>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        // Any kind outside 0 to 28 takes the else branch and sets true, so kind 40 acts like kind
        // 0.
        when (kind) {
            0 -> state.value = true
            1 -> state.value = null
            2 -> state.value = null
            // The only kind that writes a String, which clears a text field's state.
            3 -> state.value = null
            4 -> state.value = null
            5 -> state.value = null
            6 -> state.value = null
            7 -> state.value = null
            // The toggle casts the current value to Boolean, so the state must already hold a
            // non-null Boolean or the cast throws; false becomes true.
            8 -> state.value = !(state.value as Boolean)
            9 -> state.value = false
            10 -> state.value = !(state.value as Boolean)
            11 -> state.value = true
            12 -> state.value = false
            13 -> state.value = ""
            14 -> state.value = false
            15 -> state.value = true
            16 -> state.value = false
            17 -> state.value = true
            18 -> state.value = true
            19 -> state.value = false
            20 -> state.value = false
            21 -> state.value = false
            22 -> state.value = false
            23 -> state.value = true
            24 -> state.value = true
            25 -> state.value = null
            26 -> state.value = false
            27 -> state.value = false
            28 -> state.value = false
            else -> state.value = true
        }
    }
}
