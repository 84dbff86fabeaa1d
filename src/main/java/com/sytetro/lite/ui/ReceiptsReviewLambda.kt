/*
 * Builds the lazy-list entry that shows receipt scan drafts awaiting review. receiptsReviewItem
 * wraps a LedgerCard whose content comes from receiptsReviewCard. The card lists
 * state.receiptScan.pendingDrafts, one button per draft, and each button passes its draft to the
 * given callback.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// List item that wraps the pending receipt drafts in a ledger card.
internal fun receiptsReviewItem(
    state: BudgetUiState,
    function: (ReceiptScanDraftUi) -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    LedgerCard(
        modifier = Modifier.fillMaxWidth(),
        content = receiptsReviewCard(state, function),
    )
}

// Card body: a heading with the draft count and one button per pending draft.
internal fun receiptsReviewCard(
    state: BudgetUiState,
    function: (ReceiptScanDraftUi) -> Unit,
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Read once, so the heading count, the buttons and their enabled flag all use the same
        // receiptScan object.
        val receiptScan = state.receiptScan
        // With three pending drafts the heading reads "Receipts to review (3)". With an empty list
        // it shows (0) and no buttons.
        Text(
            text = "Receipts to review (${receiptScan.pendingDrafts.size})",
            style = MaterialTheme.typography.titleSmall,
        )
        for (draft in receiptScan.pendingDrafts) {
            // Each click captures its own draft. All buttons are disabled together while
            // isConfirming is true.
            TextButton(
                onClick = { function(draft) },
                enabled = !receiptScan.isConfirming,
            ) {
                // The label is the draft's merchant text as it stands.
                Text(text = draft.merchantText)
            }
        }
    }
}
