/*
 * A click handler that plays a haptic cue through LedgerHaptics and then runs the captured action.
 * switching_field picks the cue: reject for mode 0, tick for modes 2 to 5, and confirm for mode 1
 * and mode 6 upward.
 */
package com.sytetro.lite.ui

class NoteCardsSyntheticLambda32(
    @JvmField val haptics: LedgerHaptics,
    @JvmField val action: () -> Unit,
    @JvmField val switching_field: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        when (switching_field) {
            0 -> {
                // The feedback fires before the action, so it is played even if the action throws.
                haptics.reject()
                action.invoke()
            }
            1 -> {
                haptics.confirm()
                action.invoke()
            }
            2 -> {
                haptics.tick()
                action.invoke()
            }
            3 -> {
                haptics.tick()
                action.invoke()
            }
            4 -> {
                haptics.tick()
                action.invoke()
            }
            5 -> {
                haptics.tick()
                action.invoke()
            }
            6 -> {
                haptics.confirm()
                action.invoke()
            }
            else -> {
                haptics.confirm()
                action.invoke()
            }
        }
        return Unit
    }
}
