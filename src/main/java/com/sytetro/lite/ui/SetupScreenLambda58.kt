package com.sytetro.lite.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

/**
 * Dialog button content. classId picks the label and the AskScreenLambda36 variant the click runs.
 */
class SetupScreenLambda58(
    private val state: MutableState<*>,
    private val function: () -> Unit,
    private val classId: Int
) : (Any?, Any?) -> Any {

    /**
     * Same fields with the arguments swapped, so callers can pass the callback first.
     */
    constructor(function: () -> Unit, state: MutableState<*>, classId: Int) : this(state, function, classId)

    override fun invoke(obj: Any?, any: Any?): Any {
        when (classId) {
            0 -> {
                val composer = obj as Composer
                val flags = any as Int
                // flags carries the change bits. When the low two bits equal 2, nothing changed
                // and nothing is forced, so skipToGroupEnd keeps the previous button.
                if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    // The handler is keyed on both state and function, so replacing either
                    // rebuilds it. Otherwise recompositions reuse the same instance.
                    val changed = composer.changed(state) or composer.changed(function)
                    var rememberedValue = composer.rememberedValue()
                    if (changed or (rememberedValue === Composer.Empty)) {
                        rememberedValue = AskScreenLambda36(function, state, 10)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    val onClick = rememberedValue as () -> Unit
                    // With mask 510 the enabled argument counts as defaulted, so the false literal
                    // is not applied. Branch 4 uses 506 to pass enabled explicitly.
                    TextButton(onClick, null, false, null, null, null, applyButtonContent, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val composer = obj as Composer
                val flags = any as Int
                if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    val changed = composer.changed(state) or composer.changed(function)
                    var rememberedValue = composer.rememberedValue()
                    if (changed or (rememberedValue === Composer.Empty)) {
                        rememberedValue = AskScreenLambda36(function, state, 2)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    val onClick = rememberedValue as () -> Unit
                    TextButton(onClick, null, false, null, null, null, confirmButtonContent, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val composer = obj as Composer
                val flags = any as Int
                if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    val changed = composer.changed(state) or composer.changed(function)
                    var rememberedValue = composer.rememberedValue()
                    if (changed or (rememberedValue === Composer.Empty)) {
                        rememberedValue = AskScreenLambda36(function, state, 3)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    val onClick = rememberedValue as () -> Unit
                    TextButton(onClick, null, false, null, null, null, continueButtonContent, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                val composer = obj as Composer
                val flags = any as Int
                if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    val changed = composer.changed(state) or composer.changed(function)
                    var rememberedValue = composer.rememberedValue()
                    if (changed or (rememberedValue === Composer.Empty)) {
                        rememberedValue = AskScreenLambda36(function, state, 4)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    val onClick = rememberedValue as () -> Unit
                    TextButton(onClick, null, false, null, null, null, acceptButtonContent, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                val composer = obj as Composer
                val flags = any as Int
                if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    // Only enabled while the state holds no value
                    val enabled = (state.value as String?) == null
                    // function is passed directly without a remembered wrapper, since no state
                    // needs capturing for the click.
                    TextButton(function, null, enabled, null, null, null, submitButtonContent, composer, 805306368, 506)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                val composer = obj as Composer
                val flags = any as Int
                if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    val changed = composer.changed(state) or composer.changed(function)
                    var rememberedValue = composer.rememberedValue()
                    if (changed or (rememberedValue === Composer.Empty)) {
                        rememberedValue = AskScreenLambda36(function, state, 8)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    val onClick = rememberedValue as () -> Unit
                    TextButton(onClick, null, false, null, null, null, proceedButtonContent, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            6 -> {
                val composer = obj as Composer
                val flags = any as Int
                if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    // Keyed on function only. A different state object with the same function
                    // keeps the handler that captured the earlier state.
                    val changed = composer.changed(function)
                    var rememberedValue = composer.rememberedValue()
                    if (changed or (rememberedValue === Composer.Empty)) {
                        rememberedValue = AskScreenLambda36(function, state, 9)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    val onClick = rememberedValue as () -> Unit
                    TextButton(onClick, null, false, null, null, null, okButtonContent, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val composer = obj as Composer
                val flags = any as Int
                if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    val changed = composer.changed(state) or composer.changed(function)
                    var rememberedValue = composer.rememberedValue()
                    if (changed or (rememberedValue === Composer.Empty)) {
                        rememberedValue = AskScreenLambda36(function, state, 11)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    val onClick = rememberedValue as () -> Unit
                    TextButton(onClick, null, false, null, null, null, doneButtonContent, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
