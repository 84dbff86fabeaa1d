/*
 * Undoes one registration when its effect leaves composition, with classId choosing what: removing
 * lifecycle observers, dropping animations or child transitions from a transition, releasing a
 * shared window insets holder, recording a lazy layout key, cancelling a pending press, or
 * unregistering component callbacks. owner is the object that holds the registration and target
 * the registered item. Both are cast per branch, so a mismatched pair throws ClassCastException
 * when dispose runs.
 */
package com.sytetro.lite.ui

import android.content.ComponentCallbacks
import android.content.Context
import android.view.View
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.Transition
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.WindowInsetsHolder
import androidx.compose.foundation.lazy.layout.LazySaveableStateHolder
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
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
            
            1 -> {
                (this.owner as InfiniteTransition)._animations
                    .remove(this.target as InfiniteTransition.TransitionAnimationState<*, *>)
            }
            
            2 -> {
                (this.owner as Transition<*>)._transitions
                    .remove(this.target as Transition<*>)
            }
            
            3 -> {
                // data stays null if the deferred animation never created its animation, in which
                // case there is nothing to remove.
                val deferredAnim = (this.target as Transition<Any?>.DeferredAnimation<Any?, AnimationVector>)
                    .data
                if (deferredAnim != null) {
                    (this.owner as Transition<Any?>)
                        ._animations
                        .remove(deferredAnim.animation)
                }
            }
            
            4 -> {
                (this.owner as Transition<Any?>)._animations
                    .remove(this.target as Transition<Any?>.TransitionAnimationState<Any?, AnimationVector>)
            }
            
            // accessCount counts current users of the holder, so only the last one detaches the
            // listeners: going from 2 to 1 leaves them in place, going from 1 to 0 clears them.
            5 -> {
                (this.owner as WindowInsetsHolder).accessCount--
                if ((this.owner as WindowInsetsHolder).accessCount == 0) {
                    // Passing null clears the listener set on this view, and the animation
                    // callback and attach-state listener are removed after it.
                    ViewCompat.setOnApplyWindowInsetsListener(
                        this.target as View,
                        null as OnApplyWindowInsetsListener?
                    )
                    ViewCompat.setWindowInsetsAnimationCallback(
                        this.target as View,
                        null as WindowInsetsAnimationCompat.Callback?
                    )
                    (this.target as View).removeOnAttachStateChangeListener((this.owner as WindowInsetsHolder).insetsListener)
                }
            }
            
            // Adds target to the holder's set of keys that were composed before, marking that this
            // key has left composition.
            6 -> {
                (this.owner as LazySaveableStateHolder).previouslyComposedKeys
                    .plusAssign(this.target as Any)
            }
            
            7 -> {
                val mutableState = this.owner as MutableState<PressInteraction.Press?>
                val press: PressInteraction.Press? = mutableState.value
                // A press still in progress gets a matching Cancel so collectors never see a press
                // without an end. The state is then cleared, so a second dispose emits nothing. If
                // target is null, no Cancel is sent but the state is still cleared.
                if (press != null) {
                    (this.target as MutableInteractionSourceImpl?)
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
