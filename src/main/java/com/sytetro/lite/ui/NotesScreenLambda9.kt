package com.sytetro.lite.ui

import androidx.compose.foundation.layout.FlowRowScopeInstance
import androidx.compose.material3.ChipKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.Utils_jvmKt

// One filter chip per value; the chip matching the selected value is shown as selected.
@Suppress("unused", "UNUSED_PARAMETER")
class NotesScreenLambda9(
    private val selected: Int,
    private val values: List<*>,
    private val onSelect: Function1<Any?, Unit>,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(receiver: Any?, composerObject: Any?, changedObject: Any?): Any? {
        receiver as FlowRowScopeInstance

        val composer = composerObject as ComposerImpl

        val changed = changedObject as Int

        if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {

            // An empty list emits no chips.
            val iterator = values.iterator()

            while (iterator.hasNext()) {

                // Each element must be a Number, or the cast throws; wider values are cut to Int
                // before the comparison.
                val value = (iterator.next() as Number).toInt()

                // Duplicate values give several chips that are all shown as selected.
                val isSelected = value == selected

                // Stored values are positional, so each chip keeps its own slot in iteration
                // order; its select action is rebuilt only when onSelect or this value changes.
                val inputsChanged = composer.changed(onSelect) or composer.changed(value)

                var rememberedValue = composer.rememberedValue()

                if (inputsChanged || rememberedValue === Composer.Companion.Empty) {

                    val selectAction = NotesScreenLambda20(onSelect, value)

                    composer.updateRememberedValue(selectAction)

                    rememberedValue = selectAction
                }

                ChipKt.FilterChip(
                    isSelected,
                    rememberedValue as Function0<Unit>,
                    Utils_jvmKt.rememberComposableLambda(1258239882, NotesScreenLambda21(value, 0), composer),
                    null,
                    false,
                    null,
                    null,
                    null,
                    null,
                    null,
                    composer,
                    384,
                    4088,
                )
            }
        } else {

            composer.skipToGroupEnd()
        }

        return Unit
    }
}
