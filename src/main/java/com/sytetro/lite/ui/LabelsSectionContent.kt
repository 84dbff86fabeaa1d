/*
 * Draws the body of the tag-management section: an editor field with save, cancel and delete
 * actions, a count line, a note on the built-in scratch tag and one chip per saved tag. Everything
 * shown comes from the LedgerUiState snapshot and the count passed in. Every user action goes
 * straight to a callback, so nothing changes on screen until the caller updates the state. Whether
 * editingLabelId is null switches the editor between add and edit mode.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * count is displayed exactly as passed; it is not computed from state.labels here.
 */
class LabelsSectionContent(
    private val count: Int,
    private val state: LedgerUiState,
    private val onSaveLabel: () -> Unit,
    private val onCancelEdit: () -> Unit,
    private val onDeleteLabel: () -> Unit,
    private val onLabelDraftChange: (String) -> Unit,
    private val onRemoveLabel: (Long) -> Unit,
) {
    /**
     * The opt-in is required by the FlowRow used below.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke(column: ColumnScope) {
        Text(
            text = "Keep a small reusable set. Notes can carry multiple tags, and Ask can filter by them later.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        // The field is controlled: it shows state.labelDraft and hands each edit to
        // onLabelDraftChange, so typed text appears only once the caller writes it back into the
        // state.
        OutlinedTextField(
            value = state.labelDraft,
            onValueChange = onLabelDraftChange,
            modifier = Modifier.fillMaxWidth(),
            label = {
                Text(if (state.editingLabelId != null) "Edit tag" else "New tag")
            },
            singleLine = true,
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The button is always enabled, even for an empty draft, so any checking of the draft
            // has to happen in onSaveLabel.
            Button(
                onClick = onSaveLabel,
                enabled = true,
            ) {
                Text(if (state.editingLabelId != null) "Update tag" else "Add tag")
            }
            // Cancel and Delete appear only while a tag is being edited. Neither callback receives
            // the id, so the caller must read editingLabelId itself.
            if (state.editingLabelId != null) {
                OutlinedButton(
                    onClick = onCancelEdit,
                ) {
                    Text("Cancel")
                }
                TextButton(
                    onClick = onDeleteLabel,
                ) {
                    Text("Delete")
                }
            }
        }
        // With count 3 this reads "3 custom note tags saved".
        Text(
            text = "$count custom note tags saved",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        Text(
            text = "Scratch is a built-in tag for quick notes: scratch notes stay searchable and filterable, but are left out of summaries and Ask answers.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        // With no saved labels the chip row is left out entirely rather than shown empty.
        if (state.labels.isNotEmpty()) {
            // The same 8 dp is used for both gaps, so wrapped rows are spaced like neighbouring
            // chips.
            val flow = 8
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(flow.dp),
                verticalArrangement = Arrangement.spacedBy(flow.dp),
            ) {
                // Chips follow list order, and tapping one passes that label's id, so a tag with
                // id 42 calls onRemoveLabel(42).
                state.labels.forEach { label ->
                    AssistChip(
                        onClick = { onRemoveLabel(label.id) },
                        label = { Text(label.name) },
                    )
                }
            }
        }
    }
}
