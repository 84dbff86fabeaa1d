/*
 * Applies one fixed update to a shared MutableState each time it is invoked, with classId picking
 * the update: set true, false or null, negate a Boolean, add one to a number, or swap the
 * text-generation provider in a LocalAiSettings. Because it implements () -> Unit, an instance can
 * be passed wherever a no-argument callback is expected, and classId is fixed at construction.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState
import com.sytetro.lite.data.LocalAiSettings
import com.sytetro.lite.data.TextGenerationProvider

// Updates [stateHolder] in the way selected by [classId].
class SetupStateAction(
    private val stateHolder: MutableState<Any?>,
    private val classId: Int,
) : () -> Unit {
    /**
     * Cases that cast assume the held value's type: 9 to 16, 28 and every unlisted classId negate
     * a Boolean, 6 needs a Number and 19 to 21 a LocalAiSettings; a null or other type makes the
     * cast throw.
     */
    override fun invoke() {
        when (classId) {
            0 -> stateHolder.value = true
            1 -> stateHolder.value = false
            2 -> stateHolder.value = false
            3 -> stateHolder.value = false
            4 -> {
                SecretsUnlockState.unlockedAtEpochMs = 0L
                stateHolder.value = false
            }
            5 -> stateHolder.value = null
            // The result goes through toInt(), so a held Long 5 becomes the Int 6, changing the
            // stored type.
            6 -> stateHolder.value = (stateHolder.value as Number).toInt() + 1
            7 -> stateHolder.value = true
            8 -> stateHolder.value = false
            9 -> stateHolder.value = !(stateHolder.value as Boolean)
            10 -> stateHolder.value = !(stateHolder.value as Boolean)
            11 -> stateHolder.value = !(stateHolder.value as Boolean)
            12 -> stateHolder.value = !(stateHolder.value as Boolean)
            13 -> stateHolder.value = !(stateHolder.value as Boolean)
            14 -> stateHolder.value = !(stateHolder.value as Boolean)
            15 -> stateHolder.value = !(stateHolder.value as Boolean)
            16 -> stateHolder.value = !(stateHolder.value as Boolean)
            17 -> stateHolder.value = true
            18 -> stateHolder.value = true
            // copy() replaces only preferredTextGenerationProvider, so every other setting keeps
            // its current value.
            19 -> stateHolder.value = (stateHolder.value as LocalAiSettings).copy(preferredTextGenerationProvider = TextGenerationProvider.LITERT)
            20 -> stateHolder.value = (stateHolder.value as LocalAiSettings).copy(preferredTextGenerationProvider = TextGenerationProvider.OLLAMA)
            21 -> stateHolder.value = (stateHolder.value as LocalAiSettings).copy(preferredTextGenerationProvider = TextGenerationProvider.ROLYCODE)
            22 -> stateHolder.value = false
            23 -> stateHolder.value = false
            24 -> stateHolder.value = false
            25 -> stateHolder.value = false
            26 -> stateHolder.value = false
            27 -> stateHolder.value = false
            28 -> stateHolder.value = !(stateHolder.value as Boolean)
            else -> stateHolder.value = !(stateHolder.value as Boolean)
        }
    }
}
