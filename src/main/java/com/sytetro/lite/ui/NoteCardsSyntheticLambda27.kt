/*
 * Stores a callback, three other values and an int, then dispatches on switching_field to
 * CreatedNoteActiveCard, ActInstructionDialog or ProfileField with the values cast back to their
 * types. The general constructor takes the mode as an argument, while the String constructor fixes
 * mode 2.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.Composable
import com.sytetro.lite.data.NoteWithLabels

// Re-runs one of three composables with the captured arguments.
@Suppress("UNCHECKED_CAST")
class NoteCardsSyntheticLambda27 {

    @JvmField val switching_field: Int
    @JvmField val first: Any?
    @JvmField val callback: Function1<Any?, Any?>
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val changedFlags: Int

    constructor(
        first: Any?,
        callback: Function1<Any?, Any?>,
        second: Function<*>,
        third: Function<*>,
        changedFlags: Int,
        switching_field: Int,
    ) {
        this.switching_field = switching_field
        this.first = first
        this.callback = callback
        this.second = second
        this.third = third
        this.changedFlags = changedFlags
    }

    /**
     * The callback comes fourth here but is passed to ProfileField last, after the three strings.
     */
    constructor(first: String, second: String, third: String, callback: Function1<Any?, Any?>, changedFlags: Int) {
        this.switching_field = 2
        this.first = first
        this.second = second
        this.third = third
        this.callback = callback
        this.changedFlags = changedFlags
    }

    @Composable
    operator fun invoke() {
        when (switching_field) {
            0 -> CreatedNoteActiveCard(first as NoteWithLabels, callback, second as Function1<Any?, Any?>,
                third as Function1<Any?, Any?>)
            // Mode 1 expects first to be a String and second and third to be no-argument
            // functions. Any other types fail at these casts.
            1 -> ActInstructionDialog(first as String, callback, second as () -> Unit, third as () -> Unit)
            else -> ProfileField(first as String, second as String, third as String, callback)
        }
    }
}
