/*
 * Lays out the Budget tab. A section row picks Build, Recurring or History, and each section fills
 * one LazyColumn with cards whose callbacks forward to LedgerViewModel. The screen only reads
 * budgetState; changes go through the model and return as a new budgetState on the next
 * composition. Remembered local state holds only view concerns: the set menu's open flag, the
 * analyze period and the id of the log line being edited. That id links the log card to the edit
 * dialog drawn after the frame. The save bar floats over the list while the Build draft is dirty.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sytetro.lite.data.Money
import java.time.LocalDate

@Composable
fun BudgetScreen(
    model: LedgerViewModel,
    budgetState: BudgetUiState,
    paddingValues: PaddingValues,
    onBudgetSectionChange: (BudgetSection) -> Unit,
) {
    // Keyed on model, so budgets load when the screen enters composition and again only if a
    // different model instance arrives. Plain recomposition does not reload.
    LaunchedEffect(model) { model.loadBudgets() }
    // Remembered per model, so the Recurring cards and the drift dialog get the same actions
    // object across recompositions instead of a new one each time.
    val actions = remember(model) { model.recurringUiActions() }
    // The month item and the setup item receive this same state object, so both read and write one
    // shared open flag for the set menu.
    val setMenuExpanded = remember { mutableStateOf(false) }
    // Held only in this composition, not in the model. It starts at CURRENT_MONTH again whenever
    // the screen leaves and re-enters composition.
    val analyzePeriod = remember { mutableStateOf(BudgetAnalyzePeriod.CURRENT_MONTH) }
    // Stores an id rather than the line itself, so the dialog always shows the current copy of the
    // line from budgetState. Null means no dialog.
    val selectedLineId = remember { mutableStateOf<Long?>(null) }
    TabScreenFrame(AppTab.BUDGET.label, paddingValues) {
        SectionRow(BudgetSection.entries, budgetState.section, { it.title() }, onBudgetSectionChange)
        // Receipts become expenses, so their scan entry stands with the Build section's log.
        if (budgetState.section == BudgetSection.BUILD) ReceiptScanEntry(model, budgetState)
        Box(modifier = Modifier.fillMaxSize()) {
            // The 96 dp bottom padding lets the last card scroll clear of the save bar, which is
            // drawn over the bottom of this list.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 96.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Comes first in every section, so the month can be changed from Build, Recurring
                // and History alike.
                item { BudgetMonthItem(budgetState, setMenuExpanded) { model.selectBudgetMonth(it) } }
                // The error text is a list item right under the month in every section; it is not
                // a snackbar. It disappears when the model clears errorMessage.
                budgetState.errorMessage?.let { message ->
                    item { Text(message, color = MaterialTheme.colorScheme.error) }
                }
                when (budgetState.section) {
                    BudgetSection.BUILD -> {
                        item {
                            // Arguments are positional, so their order must match
                            // BudgetSetupItem's parameter list. The move callbacks call the same
                            // model method with -1 for one direction and 1 for the other.
                            BudgetSetupItem(
                                budgetState,
                                { model.selectBudgetSet(it) },
                                { model.selectBudgetCategory(it) },
                                setMenuExpanded,
                                { model.moveSelectedBudgetSet(-1) },
                                { model.moveSelectedBudgetSet(1) },
                                { model.moveSelectedBudgetCategory(-1) },
                                { model.moveSelectedBudgetCategory(1) },
                                { id, enabled -> model.setBudgetCategoryEnabled(id, enabled) },
                                { model.selectBudgetCategory(it) },
                                { model.deleteSelectedBudgetCategory() },
                                {},
                            )
                        }
                        item {
                            // Every edit here changes the model's draft only. Nothing is stored
                            // until the save bar calls saveBudgetDraft.
                            BudgetDraftEditor(
                                budgetState,
                                onAddSet = { model.addBudgetSet() },
                                onAddCategory = { model.addBudgetCategory() },
                                onUndo = { model.undoBudgetDraft() },
                                onSetNameChange = { model.updateSetDraftName(it) },
                                onCategoryNameChange = { model.updateCategoryDraftName(it) },
                                onAmountChange = { model.updateSetDraftBudgetText(it) },
                                onAutoFillChange = { model.updateCategoryDraftAutoFill(it) },
                                onDeleteCategory = { model.deleteSelectedBudgetCategory() },
                            )
                        }
                        // Shown only in Build, between the draft editor and the log.
                        item { ExpenseEntryItem(model, budgetState) }
                        item {
                            // The fifth argument is the distinct itemName values of the month's
                            // log lines, in first-seen order. The trailing () draws the composable
                            // that ExpenseLogLambda2 returns.
                            ExpenseLogLambda2(
                                budgetState.expenseDescriptionSearch,
                                budgetState.expenseDateSearch,
                                budgetState.expenseCategorySearch,
                                budgetState.expenseLogTypeFilter,
                                budgetState.expenseLogLines.map { it.itemName }.distinct(),
                                { model.setExpenseDescriptionSearch(it) },
                                { model.setExpenseLogTypeFilter(it) },
                                { model.setExpenseDateSearch(it) },
                                { model.setExpenseCategorySearch(it) },
                                0,
                                0,
                            )()
                        }
                        // Gets the mutable selection so that tapping a row sets selectedLineId,
                        // which opens the edit dialog below.
                        item { ExpenseLogCard(budgetState, selectedLineId) }
                    }
                    BudgetSection.RECURRING -> {
                        // The review card is left out of the list entirely when no draft expenses
                        // are waiting.
                        if (budgetState.draftExpenses.isNotEmpty()) {
                            item {
                                NeedsReviewCard(
                                    budgetState.draftExpenses,
                                    expenseCategoryChoices(budgetState.sets).map { (set, category) ->
                                        category.categoryId to "${set.name} / ${category.name}"
                                    },
                                    actions,
                                )
                            }
                        }
                        item {
                            RecurringTemplatesCard(
                                budgetState.recurrenceTemplates,
                                budgetState.sets,
                                budgetState.recurrenceHistory,
                                budgetState.recurrenceHistoryTemplateId,
                                actions,
                            )
                        }
                    }
                    BudgetSection.HISTORY -> {
                        // BudgetScreenSlotContent returns a composable, which is drawn at once
                        // with a null argument.
                        item { BudgetScreenSlotContent(budgetState, 1)(null) }
                        // Receives the remembered period, so a period picked here survives
                        // recomposition but not leaving the screen.
                        item { BudgetAnalyzeItem(budgetState, analyzePeriod) }
                    }
                }
            }
            // Shown only when the draft has unsaved changes and Build is the current section.
            // Switching sections hides the bar but keeps the dirty draft. isSaving is true only
            // while saveStatus is SAVING.
            BudgetSaveBar(
                isSaving = budgetState.saveStatus == BudgetSaveStatus.SAVING,
                visible = budgetState.isBudgetDraftDirty && budgetState.section == BudgetSection.BUILD,
                onSave = { model.saveBudgetDraft() },
                modifier = Modifier.align(Alignment.BottomCenter).navigationBarsPadding(),
            )
        }
    }
    // The line picked in the log opens its edit dialog; it closes once a newer write completed.
    val line = budgetState.expenseLogLines.firstOrNull { it.id == selectedLineId.value }
    // The lookup runs on every composition. If the line leaves expenseLogLines, for example after
    // a delete or a month change, line becomes null and the dialog is not drawn, even though
    // selectedLineId still holds the id.
    if (line != null) {
        // The dialog's category choices are the visible categories of all sets, flattened into one
        // list in set order.
        val categories = budgetState.sets.flatMap { visibleExpenseCategories(it.categories, false) }
        // The second argument is true while a budget save is running. The host's composable is
        // drawn at once by the trailing ().
        ExpenseLineEditDialogHost(
            line,
            budgetState.saveStatus == BudgetSaveStatus.SAVING,
            categories,
            { selectedLineId.value = null },
            { category, amount, id, description, date ->
                model.saveExpenseLineEdit(category, amount, id, description, date)
                // Clearing the id right after the save call closes the dialog on the next
                // composition.
                selectedLineId.value = null
            },
            {
                // Uses the id of the line captured in this composition.
                model.deleteExpenseLine(line.id)
                selectedLineId.value = null
            },
            null,
        )()
    }
    // Drawn outside the frame whenever pendingDraftDrift is non-null; the dialog receives the same
    // remembered actions object the Recurring cards use.
    budgetState.pendingDraftDrift?.let { DraftDriftDialog(it, actions) }
}

/** The "Log expense" button, or the open entry form. */
@Composable
private fun ExpenseEntryItem(model: LedgerViewModel, state: BudgetUiState) {
    // While the entry is closed, only a full-width button shows. The early return keeps the card
    // out, and the button's startExpenseDraft is what opens the form.
    if (!state.showQuickExpenseEntry) {
        Button(onClick = { model.startExpenseDraft() }, modifier = Modifier.fillMaxWidth()) { Text("Log expense") }
        return
    }
    LedgerCard(modifier = Modifier.fillMaxWidth()) {
        // expenseSheetContent returns a ColumnScope composable, which is invoked with this card's
        // column scope.
        expenseSheetContent(
            state,
            onCategory = { model.selectExpenseCategoryLabel(it) },
            onItem = { model.updateExpenseDescription(it) },
            onDate = { model.updateExpenseDate(it) },
            onAmount = { model.updateExpenseAmount(it) },
            onRefund = { model.toggleExpenseRefund() },
            onSave = { model.saveManualExpense() },
            onCancel = { model.clearBudgetError() },
            onDismiss = { model.closeExpenseEntry() },
        )(this)
    }
}

/**
 * The log's filters: category (with the month's category names to pick from), date and
 * description text, and the expense/refund type; Clear resets all four.
 */
@Composable
internal fun ExpenseLogFilters(
    searchText: String,
    monthText: String,
    categoryText: String,
    typeFilter: ExpenseLogTypeFilter,
    categories: List<String>,
    onSearchTextChange: (String) -> Unit,
    onTypeFilterChange: (ExpenseLogTypeFilter) -> Unit,
    onMonthTextChange: (String) -> Unit,
    onCategoryTextChange: (String) -> Unit,
) {
    // The menu flag lives in this composition only, so the menu is closed again after the filters
    // leave and return.
    val categoryMenu = remember { mutableStateOf(false) }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Box {
            // Pick is disabled when categories is empty, so the menu cannot open with nothing in
            // it. Free text can still be typed into the field.
            OutlinedTextField(
                value = categoryText,
                onValueChange = onCategoryTextChange,
                label = { ExpenseLogSingletonLambda(14)() },
                singleLine = true,
                trailingIcon = {
                    TextButton(onClick = { categoryMenu.value = true }, enabled = categories.isNotEmpty()) { Text("Pick") }
                },
                modifier = Modifier.fillMaxWidth(),
            )
            // Choosing a name writes it through onCategoryTextChange and then closes the menu, the
            // same path typed text takes.
            DropdownMenu(expanded = categoryMenu.value, onDismissRequest = { categoryMenu.value = false }) {
                categories.forEach { name ->
                    DropdownMenuItem(text = { Text(name) }, onClick = {
                        onCategoryTextChange(name)
                        categoryMenu.value = false
                    })
                }
            }
        }
        OutlinedTextField(
            value = monthText,
            onValueChange = onMonthTextChange,
            label = { Text("Search dates") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = searchText,
            onValueChange = onSearchTextChange,
            label = { Text("Search descriptions") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // One chip per ExpenseLogTypeFilter entry, in declaration order. The label is the name
            // lowercased with its first letter raised, so ALL shows as "All".
            ExpenseLogTypeFilter.entries.forEach { filter ->
                FilterChip(
                    selected = typeFilter == filter,
                    onClick = { onTypeFilterChange(filter) },
                    label = { Text(filter.name.lowercase().replaceFirstChar { it.uppercase() }) },
                )
            }
            // Clear makes four separate callback calls, one per filter, and resets the type to ALL
            // rather than to the previous choice.
            TextButton(onClick = {
                onCategoryTextChange("")
                onMonthTextChange("")
                onSearchTextChange("")
                onTypeFilterChange(ExpenseLogTypeFilter.ALL)
            }) { Text("Clear") }
        }
    }
}

/** [ExpenseLogFilters] on a card of its own. */
@Composable
internal fun ExpenseLogFilterCard(
    searchText: String,
    monthText: String,
    categoryText: String,
    typeFilter: ExpenseLogTypeFilter,
    categories: List<String>,
    onSearchTextChange: (String) -> Unit,
    onTypeFilterChange: (ExpenseLogTypeFilter) -> Unit,
    onMonthTextChange: (String) -> Unit,
    onCategoryTextChange: (String) -> Unit,
) {
    // Adds only the card and 16 dp of padding around the same filters.
    LedgerCard(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            ExpenseLogFilters(
                searchText, monthText, categoryText, typeFilter, categories,
                onSearchTextChange, onTypeFilterChange, onMonthTextChange, onCategoryTextChange,
            )
        }
    }
}

/** The month's saved expenses after the filters, grouped by day, newest first. */
@Composable
private fun ExpenseLogCard(state: BudgetUiState, selectedLineId: MutableState<Long?>) {
    // The filter inputs come straight from state, so the log and its total both follow the current
    // search fields.
    val lines = filteredExpenseLogLines(
        state.expenseLogLines,
        state.expenseCategorySearch,
        state.expenseDateSearch,
        state.expenseLogTypeFilter,
        state.expenseDescriptionSearch,
    )
    // A reference comparison, not an equality check. It is false only when filteredExpenseLogLines
    // returns the very list it was given; an equal copy still counts as filtered.
    val hasFilters = lines !== state.expenseLogLines
    // Sorted newest first before grouping. groupBy keeps first-seen key order, so days appear
    // newest first and lines within a day stay newest first.
    val groups: Map<LocalDate, List<ExpenseLogUiModel>> = lines
        .sortedByDescending { it.occurredAtEpochMs }
        .groupBy { LedgerDates.toLocalDate(it.occurredAtEpochMs) }
    LedgerCard(modifier = Modifier.fillMaxWidth()) {
        // The fourth argument is true while canStartBudgetWrite() is false.
        ExpenseLogLambda5(lines, hasFilters, groups, !state.canStartBudgetWrite(), selectedLineId)(this)
        // Sums only the filtered lines, so the total follows the filters. For example, lines of
        // 1250 and 300 cents give 1550 cents, which is then passed to Money.formatDisplay.
        Text(
            "Total " + Money.formatDisplay(lines.sumOf { it.amountCents }),
            style = MaterialTheme.typography.labelLarge,
            modifier = Modifier.padding(start = 16.dp, bottom = 12.dp),
        )
    }
}
