/*
 * A composable that attaches one captured action to a piece of UI chosen by switching_field. The
 * UI can be a TextButton showing a NoteCardButtonContent label, an IconButton with the
 * back-to-notes icon, an inline empty-state column, or a whole composable such as
 * FirstNoteEmptyState, VersionInfoCard or QuickCaptureSheetScreen. The action is never wrapped or
 * delayed; it is handed straight to the button's onClick or to the composable.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sytetro.lite.widget.QuickCaptureSheetScreen


/**
 * Composable content lambda with one captured action. Modes differ only in which button or screen
 * the action is attached to.
 */
class NoteCardsSyntheticLambda19(
    @JvmField val switching_field: Int,
    @JvmField val action: () -> Unit,
) {

    /**
     * changedFlags is accepted here but dropped; only the mode and the action are kept.
     */
    constructor(changedFlags: Int, switching_field: Int, action: () -> Unit) : this(switching_field, action)

    @Composable
    operator fun invoke() {
        // The integer given to NoteCardButtonContent picks its label and does not equal this mode.
        // For example, mode 1 shows label 3 and mode 9 shows label 12, so keep that mapping when
        // adding or reordering modes.
        when (switching_field) {
            // The text-button modes draw the shared note-card labels of NoteCardButtonContent.
            0 -> TextButton(onClick = action) { NoteCardButtonContent(0)() }
            1 -> TextButton(onClick = action) { NoteCardButtonContent(3)() }
            2 -> TextButton(onClick = action) { NoteCardButtonContent(4)() }
            // IconButton takes an icon where the TextButton modes take a text label.
            3 -> IconButton(onClick = action) { ComposableSingletonsNoteCardsLambda.getBackToNotesIcon()() }
            4 -> TextButton(onClick = action) { NoteCardButtonContent(5)() }
            5 -> TextButton(onClick = action) { NoteCardButtonContent(8)() }
            6 -> TextButton(onClick = action) { NoteCardButtonContent(10)() }
            7 -> {
                // Content of the empty state shown before the first note exists.
                Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text("Start your private ledger", style = MaterialTheme.typography.titleMedium)
                    Text(
                        "Write something you want to remember. Regular notes can appear in summaries and grounded Ask answers.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // The only button in the column runs the captured action directly.
                    Button(onClick = action) { Text("Write a note") }
                }
            }
            // Mode 8 hands the same action to FirstNoteEmptyState, while mode 7 draws its own
            // column.
            8 -> FirstNoteEmptyState(action)
            9 -> TextButton(onClick = action) { NoteCardButtonContent(12)() }
            10 -> TextButton(onClick = action) { NoteCardButtonContent(13)() }
            11 -> TextButton(onClick = action) { NoteCardButtonContent(14)() }
            12 -> TextButton(onClick = action) { NoteCardButtonContent(15)() }
            // VersionInfoCard receives the action as its only argument; any mode from 14 upward
            // falls through to QuickCaptureSheetScreen.
            13 -> VersionInfoCard(action)
            else -> QuickCaptureSheetScreen(action)
        }
    }
}
