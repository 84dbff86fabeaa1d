package com.sytetro.lite.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import com.sytetro.lite.data.TextGenerationProvider

/**
 * Holds one UI state and one callback. `$r8$classId` values 0 to 4 each pick a body, and any other
 * value renders the notification toggle.
 */
class NoteEditorKtExternalSyntheticLambda12(
    @JvmField val `f$0`: LedgerUiState,
    @JvmField val `f$1`: Function1<Any?, Unit>,
    @JvmField val `$r8$classId`: Int,
) {
    /** [scope] is the segmented-button row for class id 1 and unused otherwise. */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(scope: Any?) {
        val callback = `f$1`
        val state = `f$0`
        when (`$r8$classId`) {
            0 -> {
                // Compose-screen tag chips; a tap hands the label id to the callback. Each chip's
                // handler is rebuilt when the callback or its label changes.
                for (entity in state.labels) {
                    key(entity.id) {
                        val selected = state.composeSelectedLabelIds.contains(entity.id)
                        val onClick = remember(callback, entity) { { callback(entity.id) } }
                        ComposeTagChip(entity, selected, onClick)
                    }
                }
            }
            1 -> {
                val wrapper = scope as SingleChoiceSegmentedButtonRowScope
                HealthSection.entries.forEachIndexed { index, section ->
                    val selected = state.healthSection == section
                    // Since the entries are fixed, in practice only a new callback rebuilds the
                    // handler.
                    val onClick = remember(callback, section) { { callback(section) } }
                    // itemShape(index, size) gives the first and last buttons their outer corners.
                    with(wrapper) {
                        SegmentedButton(
                            selected = selected,
                            onClick = onClick,
                            shape = SegmentedButtonDefaults.itemShape(index, HealthSection.entries.size),
                            label = { Text(section.name.lowercase().replaceFirstChar { it.uppercase() }) },
                        )
                    }
                }
            }
            2 -> GeneratedGranularitySwitch(state.generatedGranularity, callback)
            3 -> {
                // If the provider is neither LITERT nor OLLAMA, both chips show as unselected.
                val onLitert = remember(callback) { { callback(TextGenerationProvider.LITERT) } }
                FilterChip(
                    selected = state.settings.receiptScanProvider == TextGenerationProvider.LITERT,
                    onClick = onLitert,
                    label = { Text("On device") },
                )
                val onOllama = remember(callback) { { callback(TextGenerationProvider.OLLAMA) } }
                FilterChip(
                    selected = state.settings.receiptScanProvider == TextGenerationProvider.OLLAMA,
                    onClick = onOllama,
                    label = { Text("Ollama") },
                )
            }
            4 -> {
                // Settings tag chips; a tap hands the label to the callback to edit it. When no
                // label is being edited, no chip is marked as editing.
                for (entity in state.labels) {
                    key(entity.id) {
                        val editingLabelId = state.editingLabelId
                        val editing = editingLabelId != null && editingLabelId == entity.id
                        val onClick = remember(callback, entity) { { callback(entity) } }
                        TagChip(entity, editing, onClick)
                    }
                }
            }
            else -> AskCompletionNotificationToggle(state.settings.askCompletionNotificationEnabled, callback)
        }
    }
}
