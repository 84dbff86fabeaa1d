/*
 * Writes to a shared MutableState each time it is called, with classId choosing the write. Most
 * ids store a fixed true or false, ids 9, 12, 13 and 25 set it to null, and ids 6, 16 and 19 flip
 * the current Boolean.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState

// State-updating callbacks; classId picks the value written to the state.
class NotesFiltersLambda10(@JvmField val state: MutableState<Any?>, @JvmField val classId: Int) : Function0<Any?> {

    /**
     * Every call returns Unit; any id outside 0 to 28 stores false.
     */
    override fun invoke(): Any? {
        when (classId) {
            0 -> state.value = false
            1 -> state.value = true
            2 -> state.value = false
            3 -> state.value = true
            4 -> state.value = true
            5 -> state.value = false
            // The toggle casts the current value, so it throws if the state holds null or a
            // non-Boolean, such as after a null-writing id ran on the same state.
            6 -> {
                val current = state
                current.value = !(current.value as Boolean)
            }
            7 -> state.value = true
            8 -> state.value = false
            9 -> state.value = null
            10 -> state.value = true
            11 -> state.value = false
            12 -> state.value = null
            13 -> state.value = null
            14 -> state.value = false
            15 -> state.value = true
            16 -> {
                val current = state
                current.value = !(current.value as Boolean)
            }
            17 -> state.value = false
            18 -> state.value = false
            19 -> {
                val current = state
                current.value = !(current.value as Boolean)
            }
            20 -> state.value = true
            21 -> state.value = true
            22 -> state.value = false
            23 -> state.value = true
            24 -> state.value = false
            25 -> state.value = null
            26 -> state.value = false
            27 -> state.value = true
            28 -> state.value = false
            else -> state.value = false
        }
        return Unit
    }
}
