/*
 * Builds the body of a ledger card for one day's step total, returned as a composable lambda for a
 * ColumnScope. A header shows the day and an Edit button, and an animated editor takes a
 * digits-only step count. The buttons only write showEditor, while the editor's visibility follows
 * the editing parameter, so the caller must derive editing from showEditor. The sensor controls
 * appear only when the device reports a step counter; otherwise a notice explains that manual
 * entry still works.
 */
package com.sytetro.lite.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.sytetro.lite.data.AskHistoryEntity
import com.sytetro.lite.semantic.AskRunResult
import java.time.LocalDate

/** Content of a ledger card showing the step total of one day, with an expandable manual editor. */
internal fun stepsCardContent(
    editing: Boolean,
    state: LedgerUiState,
    date: LocalDate?,
    showEditor: MutableState<Boolean>,
    onSaveSteps: (Int) -> Unit,
    haptics: LedgerHaptics,
    onReadSensor: () -> Unit,
): @Composable ColumnScope.() -> Unit = { Column(
    modifier = Modifier.padding(16.dp),
    verticalArrangement = Arrangement.spacedBy(12.dp),
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The date must be non-null here, because the !! operator throws on null.
        Text(
            LedgerDates.dayHeading(date!!),
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleMedium,
        )
        if (!editing) {
            // Only requests the editor; it appears once the caller passes editing as true.
            TextButton(onClick = { showEditor.value = true }) { Text("Edit") }
        }
    }
    AnimatedVisibility(
        visible = editing,
        enter = expandVertically() + fadeIn(),
        exit = shrinkVertically() + fadeOut(),
    ) {
        // This input state lives inside the animated content, so it is dropped when the exit
        // animation ends and starts empty on the next open.
        var stepsInput by remember { mutableStateOf("") }
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Non-digits are stripped as they are typed, so pasting "12a3" leaves "123".
            OutlinedTextField(
                value = stepsInput,
                onValueChange = { stepsInput = it.filter(Char::isDigit) },
                label = { Text("Steps") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Save does nothing when the field is empty or holds more than Int.MAX_VALUE,
                // since toIntOrNull returns null, for example on "9999999999".
                TextButton(
                    onClick = {
                        stepsInput.toIntOrNull()?.let { steps ->
                            haptics.confirm()
                            // Haptic feedback fires first, and the editor closes only after the
                            // value has been handed off.
                            onSaveSteps(steps)
                            showEditor.value = false
                        }
                    },
                ) { Text("Save") }
                if (state.stepsSensorAvailable) {
                    // Reading the sensor leaves the editor open.
                    TextButton(onClick = onReadSensor) { Text("Read sensor") }
                }
                // Closing discards the typed value along with the editor's state.
                TextButton(onClick = { showEditor.value = false }) { Text("Cancel") }
            }
        }
    }
    // This notice appears whether or not the editor is open.
    if (!state.stepsSensorAvailable) {
        Text(
            "This device does not provide a step counter sensor. You can still enter daily totals manually.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
} }
