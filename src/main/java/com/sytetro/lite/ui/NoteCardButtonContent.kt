/*
 * Draws the inner content of note-card buttons and one status banner, chosen by the integer passed
 * at construction. A caller builds an instance with a fixed id and invokes it like a composable
 * function inside its own layout. Each branch only emits Text, Icon and Spacer nodes into the
 * caller's scope and adds no container of its own. No state is held beyond the immutable id, and
 * any id outside 0 to 28 falls through to the Reset label.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// Shared button and banner content for the note cards; classId selects which content is drawn.
class NoteCardButtonContent(val classId: Int) {
    /**
     * The operator form lets a caller write content() with an instance, so the object can be
     * passed wherever a composable lambda-like slot is called.
     */
    @Composable
    operator fun invoke() {
        // classId is a val, so every recomposition of one instance takes the same branch. Picking
        // a different label requires a new instance.
        when (classId) {
            0 -> {
                Text(
                    text = "Edit",
                )
            }
            1 -> {
                // A null contentDescription makes the icon decorative, so accessibility services
                // announce only the adjacent "Delete" text. 18dp is smaller than the 24dp default
                // Icon size used by the Undo and Stop branches.
                Icon(
                    imageVector = Icons.Filled.Delete,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                )
                // The width spacer only puts a gap between icon and label when the caller lays its
                // children out in a row. In a column it would add no vertical space.
                Spacer(modifier = Modifier.width(6.dp))
                // With softWrap off and maxLines 1, a narrow button cuts the label to one line
                // ending in an ellipsis instead of wrapping it and growing taller.
                Text(
                    text = "Delete",
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                )
            }
            2 -> {
                Text(
                    text = "Share PDF",
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                )
            }
            3 -> {
                Text(
                    text = "Delete",
                )
            }
            4 -> {
                Text(
                    text = "Cancel",
                )
            }
            5 -> {
                Text(
                    text = "Show source notes",
                )
            }
            // Ids 1 and 6 draw identical content, as do 2 and 7, 12 and 20, 13 and 22, and 16 and
            // 21. Changing one branch leaves its twin unchanged.
            6 -> {
                Icon(
                    imageVector = Icons.Filled.Delete,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = "Delete",
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                )
            }
            7 -> {
                Text(
                    text = "Share PDF",
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                )
            }
            // Unlike id 0, which also reads "Edit", this label truncates rather than wraps.
            8 -> {
                Text(
                    text = "Edit",
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                )
            }
            9 -> {
                // The icon has its own description, so screen readers announce both "Undo last
                // note change" and the "Undo" text.
                Icon(
                    imageVector = Icons.Filled.Undo,
                    contentDescription = "Undo last note change",
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = "Undo",
                )
            }
            10 -> {
                Text(
                    text = "Cancel edit",
                )
            }
            // This is the only branch that pads itself and reads MaterialTheme. Its small, muted
            // text follows the theme's typography and onSurfaceVariant color.
            11 -> {
                Text(
                    text = "AI actions unlock when model setup finishes. Writing and formatting are ready.",
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            12 -> {
                Text(
                    text = "Accept",
                )
            }
            13 -> {
                Text(
                    text = "Reject",
                )
            }
            14 -> {
                Text(
                    text = "Run",
                )
            }
            15 -> {
                Text(
                    text = "Cancel",
                )
            }
            // The 4dp gap here is narrower than the 6dp used beside the Delete icon.
            16 -> {
                Icon(
                    imageVector = Icons.Filled.Stop,
                    contentDescription = "Stop AI action",
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = "Stop",
                )
            }
            17 -> {
                Text(
                    text = "Add",
                )
            }
            18 -> {
                Text(
                    text = "Cancel",
                )
            }
            19 -> {
                Text(
                    text = "Clean",
                )
            }
            20 -> {
                Text(
                    text = "Accept",
                )
            }
            21 -> {
                Icon(
                    imageVector = Icons.Filled.Stop,
                    contentDescription = "Stop AI action",
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = "Stop",
                )
            }
            22 -> {
                Text(
                    text = "Reject",
                )
            }
            23 -> {
                Text(
                    text = "Add",
                )
            }
            24 -> {
                Text(
                    text = "Done",
                )
            }
            25 -> {
                Text(
                    text = "Discard",
                )
            }
            26 -> {
                Text(
                    text = "Clear",
                )
            }
            27 -> {
                Text(
                    text = "Update summary",
                )
            }
            28 -> {
                Text(
                    text = "Clear",
                )
            }
            else -> {
                // Negative ids and any id above 28 land here. For example, classId 29 or -1 both
                // draw "Reset".
                Text(
                    text = "Reset",
                )
            }
        }
    }
}
