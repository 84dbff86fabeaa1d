/*
 * A click handler that writes a fixed true, false or null into one captured MutableState, chosen
 * by switching_field. Mode 11 toggles the current Boolean instead. Compose observes the write and
 * recomposes whatever reads the state.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState

class NoteCardsSyntheticLambda6(
    @JvmField val state: MutableState<Any?>,
    @JvmField val switching_field: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        when (switching_field) {
            0 -> state.value = true
            1 -> state.value = false
            2 -> state.value = true
            3 -> state.value = false
            4 -> state.value = null
            5 -> state.value = true
            6 -> state.value = false
            7 -> state.value = true
            8 -> state.value = false
            9 -> state.value = false
            10 -> state.value = null
            11 -> {
                // The toggle requires the state to already hold a Boolean. A null value, such as
                // modes 4 or 10 write, makes this cast throw.
                state.value = !(state.value as Boolean)
            }
            12 -> state.value = true
            13 -> state.value = true
            14 -> state.value = null
            15 -> state.value = null
            16 -> state.value = false
            17 -> state.value = null
            18 -> state.value = true
            19 -> state.value = false
            20 -> state.value = null
            21 -> state.value = true
            22 -> state.value = false
            23 -> state.value = false
            24 -> state.value = true
            25 -> state.value = false
            26 -> state.value = true
            27 -> state.value = true
            28 -> state.value = null
            else -> state.value = null
        }
        // Returns Unit to satisfy Function0<Any?>.
        return Unit
    }
}
