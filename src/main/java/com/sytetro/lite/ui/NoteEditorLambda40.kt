/*
 * Renders a single text slot for the note editor, with an integer variant choosing how it looks.
 * Each instance is itself a composable function value, so it can be handed to any parameter that
 * takes a `@Composable () -> Unit`, and it emits its content when that slot composes. The captured
 * text feeds every branch. classId alone picks the styling, the padding or extra wording, so the
 * same text can appear as a body line, a chip label or a one-time key notice.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

class NoteEditorLambda40(
    private val text: String,
    private val classId: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Variants 5 through 9, 11 and any unmatched value all fall to a plain Text with default
        // theme styling, so an out-of-range classId still shows the text instead of failing.
        when (classId) {
            0 -> {
                Text(
                    text = text,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(12.dp)
                )
            }
            1 -> {
                Text(
                    text = "Key for $text"
                )
            }
            // Places the fixed warning above the key itself, 8 dp apart and start-aligned, so the
            // key is read after the instruction to copy it.
            2 -> {
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "Copy this key now — it is shown only once. Ledger Lite stores only its hash, so it cannot be displayed again; rotating is the way back in.",
                        style = MaterialTheme.typography.bodySmall
                    )
                    Text(
                        text = text,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
            3 -> {
                // This is a single-line label: long text is cut with an ellipsis. widthIn is
                // applied before padding, so the 96 dp minimum covers the 8 dp side padding too,
                // which leaves at least 80 dp for the glyphs.
                Text(
                    text = text,
                    style = MaterialTheme.typography.labelSmall,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier
                        .widthIn(min = 96.dp)
                        .padding(
                            horizontal = 8.dp,
                            vertical = 3.dp
                        )
                )
            }
            4 -> {
                Text(
                    text = text,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(16.dp)
                )
            }
            5 -> {
                Text(
                    text = text
                )
            }
            6 -> {
                Text(
                    text = text
                )
            }
            7 -> {
                Text(
                    text = text
                )
            }
            8 -> {
                Text(
                    text = text
                )
            }
            9 -> {
                Text(
                    text = text
                )
            }
            10 -> {
                Text(
                    text = text,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            11 -> {
                Text(
                    text = text
                )
            }
            else -> {
                Text(
                    text = text
                )
            }
        }
    }
}
