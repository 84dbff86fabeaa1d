/*
 * Emits three outlined buttons into the caller's FlowRow, all disabled while
 * ledgerState.isTransferringCorpus is true. The first two are always Export CSV and Import CSV,
 * wired to onFirstAction and onSecondAction; classId only changes the third.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Three transfer buttons, disabled while a data file is processed; [classId] selects the button set.
class TransferButtonRow(
    private val onFirstAction: () -> Unit,
    private val ledgerState: LedgerUiState,
    private val onSecondAction: () -> Unit,
    private val onThirdAction: () -> Unit,
    private val classId: Int,
) {
    /**
     * The FlowRowScope parameter lets callers write TransferButtonRow(...)(this) inside a FlowRow,
     * and the buttons are laid out by that enclosing FlowRow.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke(scope: FlowRowScope) {
        // classId 0 labels the third button Export PDF; every other value, such as 1, labels it
        // Clear history, and both call onThirdAction.
        when (classId) {
            0 -> {
                OutlinedButton(
                    onClick = onFirstAction,
                    enabled = !ledgerState.isTransferringCorpus,
                ) { Text("Export CSV") }
                OutlinedButton(
                    onClick = onSecondAction,
                    enabled = !ledgerState.isTransferringCorpus,
                ) { Text("Import CSV") }
                OutlinedButton(
                    onClick = onThirdAction,
                    enabled = !ledgerState.isTransferringCorpus,
                ) { Text("Export PDF") }
            }
            else -> {
                OutlinedButton(
                    onClick = onFirstAction,
                    enabled = !ledgerState.isTransferringCorpus,
                ) { Text("Export CSV") }
                OutlinedButton(
                    onClick = onSecondAction,
                    enabled = !ledgerState.isTransferringCorpus,
                ) { Text("Import CSV") }
                OutlinedButton(
                    onClick = onThirdAction,
                    enabled = !ledgerState.isTransferringCorpus,
                ) { Text("Clear history") }
            }
        }
    }
}
