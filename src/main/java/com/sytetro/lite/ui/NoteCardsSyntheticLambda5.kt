/*
 * A factory for initial state values, chosen by switching_field. Most modes return a fresh
 * MutableState starting at false, true, null, 0L or the empty string.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.mutableStateOf

// Initial values for remembered state holders.
class NoteCardsSyntheticLambda5(
    @JvmField val switching_field: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        when (switching_field) {
            // Each call builds a new MutableState, so this must run inside remember, or the state
            // would reset on every recomposition.
            0 -> return mutableStateOf(false)
            1 -> return mutableStateOf(false)
            2 -> return mutableStateOf<Any?>(null)
            3 -> return mutableStateOf(false)
            4 -> return mutableStateOf(0L)
            5 -> return mutableStateOf(false)
            6 -> return mutableStateOf<Any?>(null)
            // Mode 7 is the exception: it returns the LightExtendedColors object itself, not a
            // MutableState, so casting its result to MutableState would throw.
            7 -> return LightExtendedColors
            8 -> return mutableStateOf<Any?>(null)
            9 -> return mutableStateOf(false)
            10 -> return mutableStateOf<Any?>(null)
            11 -> return mutableStateOf(false)
            12 -> return mutableStateOf(false)
            13 -> return mutableStateOf(false)
            14 -> return mutableStateOf(false)
            15 -> return mutableStateOf<Any?>(null)
            16 -> return mutableStateOf<Any?>(null)
            17 -> return mutableStateOf(false)
            18 -> return mutableStateOf(false)
            19 -> return mutableStateOf(false)
            20 -> return mutableStateOf<Any?>(null)
            // Mode 21 is the only one that holds a String, and mode 4 is the only one that holds a
            // Long.
            21 -> return mutableStateOf("")
            22 -> return mutableStateOf(true)
            23 -> return mutableStateOf(true)
            24 -> return mutableStateOf(true)
            25 -> return mutableStateOf(false)
            26 -> return mutableStateOf(false)
            27 -> return mutableStateOf(true)
            28 -> return mutableStateOf(true)
            else -> return mutableStateOf(true)
        }
    }
}
