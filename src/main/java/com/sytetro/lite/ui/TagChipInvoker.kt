package com.sytetro.lite.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import com.sytetro.lite.data.LabelEntity

import kotlin.Unit
import kotlin.jvm.functions.Function2

class TagChipInvoker(
    val entity: LabelEntity,
    val selected: Boolean,
    val onClick: () -> Unit,
    unused: Int,
    val kind: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, result: Int) {
        when (kind) {
            // Kind 0 selects TagChip and every other value selects ComposeTagChip, matching the
            // 0/else split in tagChipLabel.
            0 -> TagChip(entity, selected, onClick, composer, updateChangedFlags(1))
            else -> ComposeTagChip(entity, selected, onClick, composer, updateChangedFlags(1))
        }
    }
}
