package com.sytetro.lite.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.sytetro.lite.data.LabelEntity

/**
 * Mode 0 draws the label name as padded small text. Mode 1 restarts NoteListTagBadge for the same
 * label.
 */
class NoteCardsSyntheticLambda28 {

    @JvmField val switching_field: Int
    @JvmField val label: LabelEntity

    constructor(label: LabelEntity) {
        this.switching_field = 0
        this.label = label
    }

    /**
     * changedFlags is not stored; it only selects mode 1.
     */
    constructor(label: LabelEntity, changedFlags: Int) {
        this.switching_field = 1
        this.label = label
    }

    @Composable
    operator fun invoke() {
        when (switching_field) {
            0 -> {
                // The name is shown as is. The padding of 6 by 2 dp keeps it off the badge's
                // edges; it stays on one line and ends in an ellipsis.
                Text(
                    label.name,
                    Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            else -> NoteListTagBadge(label)
        }
    }
}
