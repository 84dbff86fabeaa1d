/*
 * Renders the data transfer section as a series of headed blocks inside the caller's column,
 * separated by dividers: an optional progress row, then ledger backup, ask history, notes, budget
 * template, budget archive and expense history. Each button either calls one of the constructor's
 * callbacks directly or, for clearing ask history and importing a budget template, only sets a
 * shared MutableState to true so that whatever observes it takes the next step. Two readings of
 * ledgerState decide availability: isTransferringCorpus gates the progress row and every file
 * button, while askIsActive() gates only the clear button. The notes and expense blocks hand their
 * three buttons to TransferButtonRow, picked by its classId.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Content of the data transfer section: backup, ask history, notes, budget and expense transfers.
@OptIn(ExperimentalLayoutApi::class)
class DataTransferSectionContent(
    private val ledgerState: LedgerUiState,
    private val expandedState: MutableState<Boolean>,
    private val onBackupExport: () -> Unit,
    private val onBackupImport: () -> Unit,
    private val onNotesExport: () -> Unit,
    private val onNotesImport: () -> Unit,
    private val onNotesPdfExport: () -> Unit,
    private val onBudgetTemplateExport: () -> Unit,
    private val budgetTemplateState: MutableState<Boolean>,
    private val onArchiveExport: () -> Unit,
    private val onArchiveImport: () -> Unit,
    private val onExpenseExport: () -> Unit,
    private val onExpenseImport: () -> Unit,
    private val onExpenseClear: () -> Unit,
) {
    /**
     * Called with the caller's ColumnScope; the composables below emit straight into that caller's
     * column, in the order written.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The same flag that shows this spinner row also disables every export and import button
        // below, so no second file operation can be started from this section while one is
        // processing.
        if (ledgerState.isTransferringCorpus) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                Text(
                    "Processing data file.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        Text("Ledger backup", style = MaterialTheme.typography.titleMedium)
        Text(
            "This ZIP is not encrypted: anyone with the file can read its contents. Export " +
                "notes, budgets, expenses, and health history as one timestamped zip. Importing " +
                "the zip merges its records and skips duplicates where supported. Image " +
                "attachments and custom forms are not included.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        // FlowRow wraps the buttons onto a new line when the width is too narrow, keeping 8 dp
        // between them; FlowRow is why the class opts in to ExperimentalLayoutApi.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(
                onClick = onBackupExport,
                enabled = !ledgerState.isTransferringCorpus,
            ) { Text("Export ZIP") }
            OutlinedButton(
                onClick = onBackupImport,
                enabled = !ledgerState.isTransferringCorpus,
            ) { Text("Import ZIP") }
        }

        HorizontalDivider()
        Text("Ask history", style = MaterialTheme.typography.titleMedium)
        Text(
            "Saved questions include their answers and evidence. Clear history removes the " +
                "saved result files too.",
            style = MaterialTheme.typography.bodySmall,
        )
        // Unlike the file buttons, this one is gated by askIsActive() rather than
        // isTransferringCorpus, so it stays enabled during a transfer and is disabled while an ask
        // is active. It clears nothing itself: it only sets expandedState to true for whatever
        // reads that state.
        TextButton(
            onClick = { expandedState.value = true },
            enabled = !ledgerState.askIsActive(),
        ) { Text("Clear ask history") }

        HorizontalDivider()
        Text("Notes", style = MaterialTheme.typography.titleMedium)
        Text(
            "Export notes with their original dates and tags. Import matches tags by name, " +
                "creates missing tags up to the global limit, and skips exact duplicate notes. " +
                "The PDF export is a print-friendly, read-only copy of every note and it cannot " +
                "be imported back.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Builds a TransferButtonRow and invokes it at once with this FlowRowScope; classId 0
            // selects Export CSV, Import CSV and Export PDF, wired in that order to onNotesExport,
            // onNotesImport and onNotesPdfExport, with ledgerState second because that is the
            // row's constructor order.
            TransferButtonRow(onNotesExport, ledgerState, onNotesImport, onNotesPdfExport, 0)(this)
        }

        HorizontalDivider()
        Text("Budget template", style = MaterialTheme.typography.titleMedium)
        Text(
            "Use CSV to edit or transfer the visible budget structure and monthly amounts. " +
                "Replacing from a template removes sets and items that are not in the file; " +
                "expenses are not included.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(
                onClick = onBudgetTemplateExport,
                enabled = !ledgerState.isTransferringCorpus,
            ) { Text("Export CSV") }
            // Import calls no callback directly: it sets budgetTemplateState to true and leaves
            // the import step to whatever observes that state, whereas export calls
            // onBudgetTemplateExport at once.
            OutlinedButton(
                onClick = { budgetTemplateState.value = true },
                enabled = !ledgerState.isTransferringCorpus,
            ) { Text("Import CSV") }
        }

        HorizontalDivider()
        Text("Budget & expenses archive", style = MaterialTheme.typography.titleMedium)
        Text(
            "The JSON archive contains the selected month's budget snapshot, item order and " +
                "enabled state, plus all expense transactions. Import merges it with existing " +
                "data and skips duplicate expenses.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(
                onClick = onArchiveExport,
                enabled = !ledgerState.isTransferringCorpus,
            ) { Text("Export JSON") }
            OutlinedButton(
                onClick = onArchiveImport,
                enabled = !ledgerState.isTransferringCorpus,
            ) { Text("Import JSON") }
        }

        HorizontalDivider()
        Text("Expense history", style = MaterialTheme.typography.titleMedium)
        // The month is read from ledgerState.budget on each composition, so the text shows
        // whatever budgetMonth holds at that moment.
        Text(
            "Transfer spreadsheet-friendly expense rows. The selected month is " +
                "${ledgerState.budget.budgetMonth}; imports merge rows, skip duplicates, and " +
                "may create missing budget categories or items.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // classId 1, like any value other than 0, makes the third button Clear history wired
            // to onExpenseClear; the first two map to onExpenseExport and onExpenseImport.
            TransferButtonRow(onExpenseExport, ledgerState, onExpenseImport, onExpenseClear, 1)(this)
        }

    }
}
