/*
 * Wraps a label chip's inputs in a callable object; invoking it renders TagChip when kind is 0 and
 * ComposeTagChip for any other kind.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.Composable

import com.sytetro.lite.data.LabelEntity

class TagChipInvoker(
    val entity: LabelEntity,
    val selected: Boolean,
    val onClick: () -> Unit,
    unused: Int,
    val kind: Int,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> TagChip(entity, selected, onClick)
            else -> ComposeTagChip(entity, selected, onClick)
        }
    }
}
