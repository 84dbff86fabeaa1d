/*
 * Renders one fixed piece of composable content, picked by an integer given at construction, so
 * one class can stand in for many small content lambdas. A caller builds an instance with a
 * classId and calls invoke from inside a composable content slot. The when over classId then emits
 * either a Text, a SectionHeader, or an Icon, Spacer and Text sequence. The scope argument is
 * accepted but never read, and classId is the only state, so repeated calls on one instance emit
 * the same content.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.filled.AddPhotoAlternate

// Shared button labels and list headers of the notes screens, chosen by classId.
// The scope is the RowScope of a button or the LazyItemScope of a list item.
class NotesScreenSingletonLambda(
    private val classId: Int
) {
    /**
     * The invoke operator lets an instance be called like a function, matching the shape of a
     * content lambda that receives its scope; typing scope as Any lets the same class serve both
     * RowScope and LazyItemScope callers.
     */
    @Composable
    operator fun invoke(scope: Any) {
        // Several ids render the same label, for example "Cancel" at 2, 7, 10, 15, 20, 25 and 28,
        // so changing the text of one id leaves the others unchanged.
        when (classId) {
            0 -> {
                // Only ids 0 and 4 go through SectionHeader instead of a plain Text.
                SectionHeader("Selected summary")
            }
            1 -> {
                Text(
                    text = "OK"
                )
            }
            2 -> {
                Text(
                    text = "Cancel"
                )
            }
            3 -> {
                Text(
                    text = "Show all"
                )
            }
            4 -> {
                SectionHeader("Summaries")
            }
            5 -> {
                Icon(
                    imageVector = Icons.Filled.EditNote,
                    contentDescription = null
                )
                // The 8.dp spacer keeps the icon and label apart when laid out in a row; with
                // contentDescription null, accessibility services skip the icon and the text alone
                // labels the control.
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "Write your first note"
                )
            }
            6 -> {
                Text(
                    text = "Show all"
                )
            }
            7 -> {
                Text(
                    text = "Cancel"
                )
            }
            8 -> {
                Text(
                    text = "OK"
                )
            }
            9 -> {
                // This is the only branch that tints its text with the theme's error color.
                Text(
                    text = "Discard",
                    color = MaterialTheme.colorScheme.error
                )
            }
            10 -> {
                Text(
                    text = "Cancel"
                )
            }
            11 -> {
                Icon(
                    imageVector = Icons.Filled.PhotoLibrary,
                    contentDescription = null
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "Gallery"
                )
            }
            12 -> {
                Icon(
                    imageVector = Icons.Filled.CameraAlt,
                    contentDescription = null
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "Camera"
                )
            }
            13 -> {
                Text(
                    text = "Skip"
                )
            }
            14 -> {
                Text(
                    text = "Keep"
                )
            }
            15 -> {
                Text(
                    text = "Cancel"
                )
            }
            16 -> {
                Text(
                    text = "Replace"
                )
            }
            17 -> {
                Text(
                    text = "Remove"
                )
            }
            18 -> {
                // Unlike ids 5, 11 and 12, which keep the icon's default size with an 8.dp gap,
                // this icon is fixed at 18.dp and followed by a 6.dp spacer, giving a tighter
                // icon-and-text pair.
                Icon(
                    imageVector = Icons.Filled.AddPhotoAlternate,
                    contentDescription = null,
                    modifier = Modifier.size(
                        size = 18.dp
                    )
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = "Add image"
                )
            }
            19 -> {
                Text(
                    text = "OK"
                )
            }
            20 -> {
                Text(
                    text = "Cancel"
                )
            }
            21 -> {
                Text(
                    text = "Delete"
                )
            }
            22 -> {
                Text(
                    text = "Blank form"
                )
            }
            23 -> {
                // Id 23 is a full sentence styled as bodyMedium in onSurfaceVariant, so it renders
                // as secondary body text rather than a short label.
                Text(
                    text = "No forms yet. Create one from a prompt or start with a blank form.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            24 -> {
                Text(
                    text = "Delete"
                )
            }
            25 -> {
                Text(
                    text = "Cancel"
                )
            }
            26 -> {
                Text(
                    text = "Add field"
                )
            }
            27 -> {
                Text(
                    text = "Remove"
                )
            }
            28 -> {
                Text(
                    text = "Cancel"
                )
            }
            else -> {
                // Reached for every classId without its own branch, such as 29 or -1, so an
                // unmatched id renders "Unlock" instead of failing.
                Text(
                    text = "Unlock"
                )
            }
        }
    }
}
