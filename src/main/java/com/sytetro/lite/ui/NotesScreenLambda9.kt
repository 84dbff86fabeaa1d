package com.sytetro.lite.ui

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember

// One filter chip per value; the chip matching the selected value is shown as selected.
@Suppress("unused", "UNUSED_PARAMETER")
class NotesScreenLambda9(
    private val selected: Int,
    private val values: List<*>,
    private val onSelect: Function1<Any?, Unit>,
) {
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke(receiver: FlowRowScope) {
        // An empty list emits no chips.
        values.forEachIndexed { position, item ->
            // Each element must be a Number, or the cast throws; wider values are cut to Int
            // before the comparison.
            val value = (item as Number).toInt()
            // Duplicate values give several chips that are all shown as selected.
            val isSelected = value == selected
            // Each chip keeps its own slot in iteration order; its select action is rebuilt only
            // when onSelect or this value changes.
            key(position) {
                val selectAction = remember(onSelect, value) { NotesScreenLambda20(onSelect, value) }
                FilterChip(
                    selected = isSelected,
                    onClick = { selectAction() },
                    label = { NotesScreenLambda21(value, 0)() },
                )
            }
        }
    }
}
