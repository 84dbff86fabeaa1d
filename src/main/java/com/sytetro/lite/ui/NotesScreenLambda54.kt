/*
 * Draws one of two bodies, chosen by classId. With 0 it draws the notes date-range footer, which
 * gets the state's from and to dates and a remembered action built from both handlers. Otherwise
 * it draws the daily update settings: a switch bound to backgroundProcessingEnabled, a single-line
 * time field bound to backgroundProcessingTime, and hint texts. What each handler does depends on
 * the branch; in settings, primaryHandler receives time edits and secondaryHandler receives switch
 * toggles.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// Shared body of two composables: the notes date-range footer item (classId 0)
// and the daily background update settings card (any other classId).
@Suppress("unused", "UNUSED_PARAMETER")
class NotesScreenLambda54(
    private val state: LedgerUiState,
    private val primaryHandler: Function1<Any?, Unit>,
    private val secondaryHandler: Function1<Any?, Unit>,
    private val classId: Int,
) {
    @Composable
    operator fun invoke() {
        // Any classId other than 0, negative values included, selects the settings branch.
        when (classId) {
            0 -> {
                // The footer action is rebuilt only when either handler changes, so the footer
                // gets the same callback instance across recompositions; it clears both dates.
                val footerAction = remember(primaryHandler, secondaryHandler) {
                    NotesDateActions(primaryHandler, secondaryHandler, 0)
                }
                NotesDateRangeFooter(state.notesDateFrom, state.notesDateTo, footerAction)
            }
            else -> {
                // SpaceBetween with vertical centering pins the switch to the row's end, centred
                // against the two-line text column.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Weight 1f gives the column whatever width the switch leaves, so the long
                    // description wraps instead of pushing the switch off the row.
                    Column(modifier = Modifier.weight(1f)) {
                        Text("Daily update", style = MaterialTheme.typography.titleMedium)
                        Text(
                            "Runs one daily update at your selected time on your device's clock. Android battery optimization (Doze) can defer the actual run by up to a few hours.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // The switch shows only the value held in state, so a toggle becomes visible
                    // only after secondaryHandler updates the settings with the new Boolean.
                    Switch(
                        checked = state.settings.backgroundProcessingEnabled,
                        onCheckedChange = secondaryHandler,
                    )
                }
                // The value is read back from state on each recomposition, so typed text appears
                // only once primaryHandler stores each edited String. This composable does no
                // HH:MM format check itself.
                OutlinedTextField(
                    value = state.settings.backgroundProcessingTime,
                    onValueChange = primaryHandler,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Update time") },
                    placeholder = { Text("HH:MM") },
                    supportingText = { Text("24-hour time, e.g. 21:30") },
                    singleLine = true,
                )
                Text(
                    "Changes are saved automatically. A valid HH:MM time reschedules the daily update.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
