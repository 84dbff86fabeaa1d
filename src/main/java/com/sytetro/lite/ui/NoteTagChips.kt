package com.sytetro.lite.ui

import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import com.sytetro.lite.data.LabelEntity
import com.sytetro.lite.data.isScratchTag

/** Chips for note labels; the scratch tag is the only system label and is marked as such. */

/** Label chip of the notes screens: the row pads itself (kind 0 of [tagChipLabel]). */
@Composable
fun TagChip(entity: LabelEntity, selected: Boolean, onClick: () -> Unit) {
    Surface(
        selected = selected,
        onClick = onClick,
        shape = MaterialTheme.shapes.small,
        color = if (selected) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.surfaceVariant,
        content = tagChipLabel(entity.isScratchTag(), entity, 0),
    )
}

/** Label chip of the Write tab: a filter chip that pads its own label. */
@Composable
fun ComposeTagChip(entity: LabelEntity, selected: Boolean, onClick: () -> Unit) {
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = tagChipLabel(entity.isScratchTag(), entity, 1),
    )
}

/** Small read-only badge naming a label on a note card. */
@Composable
fun NoteListTagBadge(label: LabelEntity) {
    val content = NoteCardsSyntheticLambda28(label)
    Surface(shape = MaterialTheme.shapes.small, color = MaterialTheme.colorScheme.secondaryContainer) {
        content()
    }
}
