package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState

/**
 * Implements Function0 so an instance can be passed wherever a () -> Unit callback is expected.
 */
class BooleanStateAction(
    private val state: MutableState<Boolean>,
    private val action: Int,
) : Function0<Unit> {
    // Actions 0 and 1 flip the flag, any other action clears it.
    override operator fun invoke() {
        when (action) {
            0 -> state.value = !state.value
            1 -> state.value = !state.value
            else -> state.value = false
        }
    }
}
