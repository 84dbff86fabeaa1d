/*
 * Draws the fixed content of a button or list item, chosen by an integer id given at construction.
 * Each instance is called like a composable lambda and emits either a single label or an icon,
 * spacer and label. The content depends only on that id, so one instance always shows the same
 * label. Any id without its own case, including negative ones, falls through to the "Retry" label.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/* Shared button and list-item contents of the note cards, picked by classId.
 * The scope is the receiving RowScope (or LazyItemScope for classId 8).
 */
internal class NoteCardsButtonLambda(private val classId: Int) {
    /**
     * The invoke operator lets an instance be called as if it were a composable lambda, so it can
     * only run inside a composition.
     */
    @Composable
    operator fun invoke(scope: Any) {
        when (classId) {
            0 -> {
                // This label is truncated with an ellipsis instead of wrapping, and softWrap false
                // with maxLines 1 keeps it on one line when the button is narrow.
                Text(
                        text = "Edit",
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                )
            }
            1 -> {
                Text(
                        text = "Delete",
                )
            }
            2 -> {
                Text(
                        text = "Cancel",
                )
            }
            // Several ids draw the same label: "Cancel" for 2, 3, 11, 14, 16, 22, 23 and 25, and
            // "Delete" for 1, 13, 15 and 21. Each id is still its own case, so changing one label
            // affects only the callers that use that id.
            3 -> {
                Text(
                        text = "Cancel",
                )
            }
            4 -> {
                // The icon, spacer and text are emitted one after another, so they sit side by
                // side only because the caller's row places them horizontally. Ids 4, 5 and 7
                // share this 18dp icon and 8dp gap.
                Icon(Icons.Filled.Add, contentDescription = null, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(8.dp))
                Text(
                        text = "Category",
                )
            }
            5 -> {
                Icon(Icons.Filled.Add, contentDescription = null, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(8.dp))
                Text(
                        text = "Item",
                )
            }
            6 -> {
                Text(
                        text = "Delete entire budget",
                )
            }
            7 -> {
                Icon(Icons.Filled.Add, contentDescription = null, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(8.dp))
                Text(
                        text = "Add expense",
                )
            }
            8 -> {
                // This empty-list message takes its size and color from the theme rather than from
                // the button content color, and adds 12dp above and below.
                Text(
                        text = "No categories match.",
                        modifier = Modifier.padding(vertical = 12.dp),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            9 -> {
                // No size modifier is set here, so the camera icon uses the Material 3 default of
                // 24dp, larger than the 18dp add icons.
                Icon(
                        Icons.Filled.PhotoCamera,
                        contentDescription = null,
                )

                Spacer(
                        Modifier.width(8.dp),
                )

                Text(
                        text = "Scan receipt",
                )
            }
            10 -> {
                Text(
                        text = "Save expense",
                )
            }
            11 -> {
                Text(
                        text = "Cancel",
                )
            }
            12 -> {
                Text(
                        text = "Clear category",
                )
            }
            13 -> {
                Text(
                        text = "Delete",
                )
            }
            14 -> {
                Text(
                        text = "Cancel",
                )
            }
            15 -> {
                Text(
                        text = "Delete",
                )
            }
            16 -> {
                Text(
                        text = "Cancel",
                )
            }
            17 -> {
                Text(
                        text = "Clear date",
                )
            }
            18 -> {
                Text(
                        text = "Open Settings",
                )
            }
            19 -> {
                Text(
                        text = "Adjust",
                )
            }
            20 -> {
                Text(
                        text = "Save daily steps",
                )
            }
            21 -> {
                Text(
                        text = "Delete",
                )
            }
            22 -> {
                Text(
                        text = "Cancel",
                )
            }
            23 -> {
                Text(
                        text = "Cancel",
                )
            }
            24 -> {
                Text(
                        text = "Today",
                )
            }
            25 -> {
                Text(
                        text = "Cancel",
                )
            }
            26 -> {
                Text(
                        text = "Close",
                )
            }
            27 -> {
                Text(
                        text = "Retry save",
                )
            }
            28 -> {
                Text(
                        text = "Details",
                )
            }
            else -> {
                // Every id not listed above lands here, so for example 29 or -1 shows "Retry".
                Text(
                        text = "Retry",
                )
            }
        }
    }
}
