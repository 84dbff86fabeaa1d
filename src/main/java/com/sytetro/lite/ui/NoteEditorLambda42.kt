/*
 * Draws one of three action areas of the note editor from a shared LedgerUiState and two
 * callbacks. Variant 0 shows the cleaned-draft banner, variant 1 a filled Export next to an
 * outlined Import, and any other variant two outlined buttons. onPrimary drives Export and
 * onSecondary drives Import, or in the banner they become its two actions.
 */
package com.sytetro.lite.ui

import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class NoteEditorLambda42(
    private val classId: Int,
    private val state: LedgerUiState,
    private val onPrimary: () -> Unit,
    private val onSecondary: () -> Unit,
) {
    /**
     * Defaults classId to 0, so callers using this form always get the banner.
     */
    constructor(
        state: LedgerUiState,
        onPrimary: () -> Unit,
        onSecondary: () -> Unit,
    ) : this(0, state, onPrimary, onSecondary)

    // The scope is the AnimatedVisibility scope for variant 0 and the FlowRow scope otherwise.
    @Composable
    operator fun invoke(scope: Any) {
        when (classId) {
            0 -> {
                CleanedDraftBanner(
                    state.cleanedBodyDraft.orEmpty(),
                    state.composeAiDraftKind,
                    onPrimary,
                    onSecondary,
                )
            }
            1 -> {
                // Both buttons share one enabled flag from isTransferringCorpus, so neither export
                // nor import can be started while a transfer is running.
                Button(
                    onClick = onPrimary,
                    enabled = !state.isTransferringCorpus,
                ) { Text("Export") }
                OutlinedButton(
                    onClick = onSecondary,
                    enabled = !state.isTransferringCorpus,
                ) { Text("Import") }
            }
            else -> {
                OutlinedButton(
                    onClick = onPrimary,
                    enabled = !state.isTransferringCorpus,
                ) { Text("Export") }
                OutlinedButton(
                    onClick = onSecondary,
                    enabled = !state.isTransferringCorpus,
                ) { Text("Import") }
            }
        }
    }
}
