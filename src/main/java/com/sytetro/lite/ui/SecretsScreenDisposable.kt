/*
 * Undoes one registration when its effect leaves composition, with classId choosing what: removing
 * lifecycle observers, cancelling a pending press, or unregistering component callbacks (the
 * transition, window insets and lazy layout ids 1 to 6 are compose's own and dispose there).
 * owner is the object that holds the registration and target the registered item. Both are cast per branch, so a mismatched pair throws ClassCastException
 * when dispose runs.
 */
package com.sytetro.lite.ui

import android.content.ComponentCallbacks
import android.content.Context
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Disposal action shared by several effects; [classId] selects what is
 * released from [owner] and [target].
 */
class SecretsScreenDisposable(
    val classId: Int,
    val owner: Any,
    val target: Any?
) : DisposableEffectResult {
    /**
     * Casts to generic Compose types are unchecked; a wrong type argument goes unnoticed here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun dispose() {
        // Values 0, 10 and every unmatched value remove a lifecycle observer; 8 and 9 both
        // unregister callbacks.
        when (this.classId) {
            0 -> {
                (this.owner as LifecycleOwner).lifecycle.removeObserver(this.target as LifecycleEventObserver)
            }
            
            7 -> {
                val mutableState = this.owner as MutableState<PressInteraction.Press?>
                val press: PressInteraction.Press? = mutableState.value
                // A press still in progress gets a matching Cancel so collectors never see a press
                // without an end. The state is then cleared, so a second dispose emits nothing. If
                // target is null, no Cancel is sent but the state is still cleared.
                if (press != null) {
                    (this.target as MutableInteractionSource?)
                        ?.tryEmit(PressInteraction.Cancel(press))
                    mutableState.value = null
                }
            }
            
            // Callbacks are removed from the application context, so they must have been
            // registered on that same application context.
            8 -> {
                (this.owner as Context).applicationContext
                    .unregisterComponentCallbacks(this.target as ComponentCallbacks)
            }
            
            9 -> {
                (this.owner as Context).applicationContext
                    .unregisterComponentCallbacks(this.target as ComponentCallbacks)
            }
            
            10 -> {
                (this.owner as LifecycleOwner).lifecycle.removeObserver(this.target as LifecycleEventObserver)
            }
            
            else -> (this.owner as LifecycleOwner).lifecycle.removeObserver(this.target as LifecycleEventObserver)
        }
    }
}
