/*
 * Draws a collapsible "Data" card whose body holds the backup, import, export and clear controls.
 * Whether the card is open lives in dataExpanded, a MutableState the caller owns. The open/closed
 * choice therefore outlives this object, and other code can read or set it. The other two state
 * holders, expandedState and budgetTemplateState, pass untouched to the inner content. Every
 * action callback is forwarded the same way.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class AskScreenDataCard(
    private val ledgerState: LedgerUiState,
    private val dataExpanded: MutableState<Boolean>,
    private val expandedState: MutableState<Boolean>,
    private val budgetTemplateState: MutableState<Boolean>,
    private val onBackupExport: () -> Unit,
    private val onBackupImport: () -> Unit,
    private val onArchiveExport: () -> Unit,
    private val onArchiveImport: () -> Unit,
    private val onExpenseExport: () -> Unit,
    private val onExpenseImport: () -> Unit,
    private val onNotesExport: () -> Unit,
    private val onNotesImport: () -> Unit,
    private val onNotesPdfExport: () -> Unit,
    private val onExpenseClear: () -> Unit,
    private val onBudgetTemplateExport: () -> Unit
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Reading dataExpanded.value during composition subscribes this card to it, so flipping
        // the value recomposes the card with the new expanded flag.
        val expanded = dataExpanded.value
        // Toggles whether the data section is expanded.
        val onToggle = remember(dataExpanded) {
            { dataExpanded.value = !dataExpanded.value }
        }
        ExpandableSectionCard(
            title = "Data",
            summary = "Back up or transfer notes, budgets, expenses, and health data.",
            expanded = expanded,
            onToggle = onToggle,
            content = {
                Column {
                // A new content object is built on every composition of this body and then invoked
                // at once with the Column's receiver scope as its argument.
                DataTransferSectionContent(
                    ledgerState = ledgerState,
                    expandedState = expandedState,
                    onBackupExport = onBackupExport,
                    onBackupImport = onBackupImport,
                    onNotesExport = onNotesExport,
                    onNotesImport = onNotesImport,
                    onNotesPdfExport = onNotesPdfExport,
                    onBudgetTemplateExport = onBudgetTemplateExport,
                    budgetTemplateState = budgetTemplateState,
                    onArchiveExport = onArchiveExport,
                    onArchiveImport = onArchiveImport,
                    onExpenseExport = onExpenseExport,
                    onExpenseImport = onExpenseImport,
                    onExpenseClear = onExpenseClear
                )(this)
                }
            }
        )
    }
}
