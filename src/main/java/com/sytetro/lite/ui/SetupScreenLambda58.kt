/*
 * Draws one TextButton whose label and click behavior are chosen by classId; every branch uses the
 * same captured state and function. Most branches remember an AskScreenLambda36 built from
 * function, state and a branch-specific id, so the handler instance is reused across
 * recompositions. Branch 4 instead passes function directly and enables the button according to
 * the state's value.
 */
package com.sytetro.lite.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class SetupScreenLambda58(
    private val state: MutableState<*>,
    private val function: () -> Unit,
    private val classId: Int
) : @Composable () -> Unit {

    /**
     * Only swaps the argument order; both constructors fill the same three fields.
     */
    constructor(function: () -> Unit, state: MutableState<*>, classId: Int) : this(state, function, classId)

    @Composable
    override fun invoke() {
        when (classId) {
            0 -> {
                val onClick = remember(state, function) { AskScreenLambda36(function, state, 10) }
                // enabled is left at its default (true); branch 4 passes it explicitly.
                TextButton(onClick, content = applyButtonContent)
            }
            1 -> {
                val onClick = remember(state, function) { AskScreenLambda36(function, state, 2) }
                TextButton(onClick, content = confirmButtonContent)
            }
            2 -> {
                val onClick = remember(state, function) { AskScreenLambda36(function, state, 3) }
                TextButton(onClick, content = continueButtonContent)
            }
            3 -> {
                val onClick = remember(state, function) { AskScreenLambda36(function, state, 4) }
                TextButton(onClick, content = acceptButtonContent)
            }
            4 -> {
                // Only enabled while the state holds no value
                val enabled = (state.value as String?) == null
                // Unlike the other branches, the click goes straight to function with no
                // remembered wrapper, and the state value is read as a nullable String.
                TextButton(function, enabled = enabled, content = submitButtonContent)
            }
            5 -> {
                val onClick = remember(state, function) { AskScreenLambda36(function, state, 8) }
                TextButton(onClick, content = proceedButtonContent)
            }
            6 -> {
                // Keyed on both state and function, so replacing either
                // rebuilds the handler.
                val onClick = remember(state, function) { AskScreenLambda36(function, state, 9) }
                TextButton(onClick, content = okButtonContent)
            }
            else -> {
                // Every classId outside 0 to 6 lands here and builds its handler with id 11 and
                // the done label.
                val onClick = remember(state, function) { AskScreenLambda36(function, state, 11) }
                TextButton(onClick, content = doneButtonContent)
            }
        }
    }
}
