package com.sytetro.lite.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sytetro.lite.data.LabelEntity

/**
 * Mode 0 draws the label name as padded small text. Mode 1 restarts NoteListTagBadge for the same
 * label.
 */
class NoteCardsSyntheticLambda28 : Function2<Any?, Any?, Any?> {

    @JvmField val switching_field: Int
    @JvmField val label: LabelEntity

    constructor(label: LabelEntity) {
        this.switching_field = 0
        this.label = label
    }

    /**
     * changedFlags is not stored. Mode 1 always passes updateChangedFlags(1), whatever value was
     * given here.
     */
    constructor(label: LabelEntity, changedFlags: Int) {
        this.switching_field = 1
        this.label = label
    }

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        when (switching_field) {
            0 -> {
                val changed = changedArg as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The name is shown as is. The padding of 6 by 2 dp keeps it off the badge's
                    // edges.
                    val name = label.name
                    val labelStyle = composer.consume(LocalTypography).labelSmall
                    Text(name, Modifier.padding(horizontal = 6.dp, vertical = 2.dp), 0L, 0L,
                        null, 0L, null, 0L, 2, false, 1, 0, labelStyle, composer, 48, 3120, 55292)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val updatedFlags = updateChangedFlags(1)
                NoteListTagBadge(label, composer, updatedFlags)
                return Unit
            }
        }
    }
}
