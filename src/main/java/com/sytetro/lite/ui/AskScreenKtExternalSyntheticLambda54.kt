/*
 * Sets two compose states together, with kind choosing the pair of values: false and true, false
 * and null, empty text and true, or null and a counter step.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState

/** State updates on a pair of compose states, chosen by [kind]. */
class AskScreenKtExternalSyntheticLambda54(
    val first: MutableState<*>,
    val second: MutableState<*>,
    val kind: Int,
) : Function0<Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val firstState = first as MutableState<Any?>
        val secondState = second as MutableState<Any?>
        when (kind) {
            0 -> {
                firstState.value = false
                secondState.value = true
            }
            1 -> {
                firstState.value = false
                secondState.value = null
            }
            2 -> {
                firstState.value = ""
                secondState.value = true
            }
            else -> {
                firstState.value = null
                // The second state must hold a number; 2 becomes 3, and a null or non-number value
                // fails the cast.
                secondState.value = (secondState.value as Number).toInt() + 1
            }
        }
    }
}
