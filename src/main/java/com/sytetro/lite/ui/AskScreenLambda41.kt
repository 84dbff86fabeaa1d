/*
 * Writes each argument it receives into one shared MutableState, first casting it to the type the
 * chosen branch expects: String, Boolean, IntSize or Long. classId is fixed at construction, so a
 * given instance always does the same cast and the same write, and can be passed wherever a
 * one-argument callback is expected. An argument of the wrong type throws ClassCastException at
 * the cast, and the state then keeps its previous value.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

// Setter callbacks for AskScreen state; classId picks which one this instance is.
class AskScreenLambda41(
    val state: MutableState<Any?>,
    val classId: Int,
) : (Any?) -> Unit {

    /**
     * Each call overwrites state.value outright and never reads the old value; any classId outside
     * 0 to 28, negative ones included, falls to the else branch and acts as a String setter.
     */
    override fun invoke(p1: Any?) {
        // Case 17 filters before truncating, so "a12-345678" keeps the digits "12345678" and
        // stores "12345"; case 23 stores only the Int height of the IntSize, not the size itself.
        when (classId) {
            0 ->
                state.value = (p1 as String)
            1 ->
                state.value = (p1 as String)
            2 ->
                state.value = (p1 as String)
            3 ->
                state.value = (p1 as Boolean)
            4 ->
                state.value = (p1 as Boolean)
            5 ->
                state.value = (p1 as Boolean)
            6 ->
                state.value = (p1 as Boolean)
            7 ->
                state.value = (p1 as String)
            8 ->
                state.value = (p1 as String)
            9 ->
                state.value = (p1 as Boolean)
            10 ->
                state.value = (p1 as Boolean)
            11 ->
                state.value = (p1 as Boolean)
            12 ->
                state.value = (p1 as Boolean)
            13 ->
                state.value = (p1 as Boolean)
            14 ->
                state.value = (p1 as String)
            15 ->
                state.value = (p1 as String)
            16 ->
                state.value = (p1 as String)
            // Keep at most five digits of the input
            17 -> state.value = ((p1 as String)).filter { it.isDigit() }.take(5)
            18 ->
                state.value = (p1 as String)
            19 ->
                state.value = (p1 as String)
            20 ->
                state.value = (p1 as String)
            21 ->
                state.value = (p1 as String)
            22 ->
                state.value = (p1 as String)
            // Store the measured height
            23 -> state.value = (p1 as IntSize).height
            24 ->
                state.value = (p1 as String)
            25 ->
                state.value = (p1 as String)
            26 ->
                state.value = (p1 as String)
            // Case 27 is the only branch that stores a Long.
            27 ->
                state.value = (p1 as Long)
            28 ->
                state.value = (p1 as String)
            else -> state.value = (p1 as String)
        }
    }
}
