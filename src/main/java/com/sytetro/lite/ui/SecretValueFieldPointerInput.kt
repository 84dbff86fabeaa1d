/*
 * Pointer input of the hold-to-show eye in SecretValueField: while a press lasts the MutableState
 * target holds true, and it returns to false on release or cancel. The other gesture setups once
 * routed through this class (clickable, drag, overscroll and stylus nodes) are compose-foundation's
 * own handlers and run inside that library.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Pointer input handler shared by several gesture detectors; [classId] selects
 * which detector runs for [target].
 */
class SecretValueFieldPointerInput(
    val target: Any,
    val classId: Int
) : suspend (PointerInputScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: PointerInputScope) {
        // Only onPress is supplied, so each down is reported while tap, double tap and long press
        // get no callbacks; the MutableState target is handed to the press callback.
        val state = target as MutableState<Any?>
        scope.detectTapGestures(
            onPress = {
                state.value = true
                tryAwaitRelease()
                state.value = false
            }
        )
    }
}
