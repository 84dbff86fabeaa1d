/*
 * Bundles the summarize section's inputs, namely the ledger state, an enabled flag, an optional
 * status message, an expansion MutableState and eighteen callbacks, and forwards them unchanged to
 * SummarizeSectionBody when invoked, together with the caller's ColumnScope. Nothing is computed
 * or stored here beyond the constructor values, so each invocation renders from the same captured
 * inputs.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Holds the summarize section's state and callbacks and renders the section body with them.
class SummarizeSectionContent(
    private val ledgerState: LedgerUiState,
    private val isEnabled: Boolean,
    private val statusMessage: String?,
    private val expandedState: MutableState<Boolean>,
    private val onSummaryAction4: (String) -> Unit,
    private val onSummaryAction5: (String) -> Unit,
    private val onSummaryAction6: (String) -> Unit,
    private val onSummaryAction7: (String) -> Unit,
    private val onSummaryAction8: (String) -> Unit,
    private val onSummaryAction9: (String) -> Unit,
    private val onSummaryAction10: (String) -> Unit,
    private val onSummaryAction11: (String) -> Unit,
    private val onSummaryAction12: (String) -> Unit,
    private val onSummaryAction13: (String) -> Unit,
    private val onSummaryAction14: (String) -> Unit,
    private val onSummaryAction15: () -> Unit,
    private val onSummaryAction16: () -> Unit,
    private val onSummaryAction17: () -> Unit,
    private val onSummaryAction18: () -> Unit,
    private val onSummaryAction19: () -> Unit,
    private val onSummaryAction20: () -> Unit,
    private val onSummaryAction21: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Arguments are passed by position in constructor order with scope last; twelve callbacks
        // share the (String) -> Unit type and six share () -> Unit, so reordering within either
        // group would still compile but would wire the wrong callback to a control.
        SummarizeSectionBody(
            ledgerState,
            isEnabled,
            statusMessage,
            expandedState,
            onSummaryAction4,
            onSummaryAction5,
            onSummaryAction6,
            onSummaryAction7,
            onSummaryAction8,
            onSummaryAction9,
            onSummaryAction10,
            onSummaryAction11,
            onSummaryAction12,
            onSummaryAction13,
            onSummaryAction14,
            onSummaryAction15,
            onSummaryAction16,
            onSummaryAction17,
            onSummaryAction18,
            onSummaryAction19,
            onSummaryAction20,
            onSummaryAction21,
            scope,
        )
    }
}
