/*
 * Draws one of three small text pieces from a LedgerUiState, with `$r8$classId` choosing which: a
 * dated row with a calendar icon, a counter for the calorie draft, or a title for the tag editor.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class NoteEditorKtExternalSyntheticLambda20(
    @JvmField val `f$0`: LedgerUiState,
    @JvmField val `$r8$classId`: Int,
) {
    @Composable
    operator fun invoke() {
        val state = `f$0`
        // Any id other than 0 or 1 falls through to the title branch. That branch reads New tag
        // while editingLabelId is null and Edit tag otherwise.
        when (`$r8$classId`) {
            0 -> {
                // Row with a calendar icon and the compose date; the padding is 10 horizontal and
                // 8 vertical, with 8 between the icon and the text.
                Row(
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Filled.CalendarMonth, null, Modifier.size(16.dp))
                    val composeDate = state.composeDate
                    // A blank date, including one made only of whitespace, shows the placeholder
                    // Date; any other value is shown as stored, styled through tabular().
                    Text(
                        if (composeDate.isBlank()) "Date" else composeDate,
                        style = MaterialTheme.typography.labelMedium.tabular(),
                    )
                }
            }
            // Shows the draft length over 1000; for example, a 42-character draft reads 42/1000.
            1 -> Text("${state.calorieDraft.length}/1000")
            else -> Text(if (state.editingLabelId == null) "New tag" else "Edit tag")
        }
    }
}
