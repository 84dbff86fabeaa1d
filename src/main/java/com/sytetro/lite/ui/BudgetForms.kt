/*
 * Builds the budget tab's forms over BudgetUiState: the draft editor, the expense entry, the edit
 * dialog for a saved expense line and the month list of the analysis. These forms change no shared
 * state; each edit goes back through a callback. Only the picker-open flags and the edit dialog's
 * field copies are held locally. expenseCategoryChoices flattens sets into (set, category) pairs,
 * and the pairs feed both the picker's dropdown and the entry form's label. Controls are enabled
 * by canStartBudgetWrite in the draft editor, by the save status in the entry form and by
 * isEditing in the dialog.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import java.time.YearMonth

// The budget tab's forms: the draft editor beside the setup table, the expense entry, the expense
// line dialog and the month strip of the history.

/** "Set / Category" for each category the expense forms may pick. */
internal fun expenseCategoryChoices(sets: List<BudgetSetUiModel>): List<Pair<BudgetSetUiModel, BudgetCategoryUiModel>> =
    sets.flatMap { set -> visibleExpenseCategories(set.categories, false).map { set to it } }

/** A button naming the picked category that opens the list of categories; [onPick] gets the choice. */
@Composable
internal fun BudgetCategoryPicker(
    sets: List<BudgetSetUiModel>,
    label: String,
    expanded: MutableState<Boolean>,
    onPick: (BudgetSetUiModel, BudgetCategoryUiModel) -> Unit,
    enabled: Boolean = true,
) {
    // The Box anchors the dropdown to the button, so the menu opens next to it.
    Box {
        // A click only opens the menu; a pick is passed to onPick, which must close the menu
        // itself if it should close.
        OutlinedButton(onClick = { expanded.value = true }, enabled = enabled, modifier = Modifier.fillMaxWidth()) {
            Text(label)
        }
        DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
            // Choices are rebuilt on every composition from the sets, filtered through
            // visibleExpenseCategories.
            expenseCategoryChoices(sets).forEach { (set, category) ->
                DropdownMenuItem(text = { Text("${set.name} / ${category.name}") }, onClick = { onPick(set, category) })
            }
        }
    }
}

/** Adds sets and categories to the draft and edits the selected ones; the save bar stores the draft. */
@Composable
internal fun BudgetDraftEditor(
    state: BudgetUiState,
    onAddSet: () -> Unit,
    onAddCategory: () -> Unit,
    onUndo: () -> Unit,
    onSetNameChange: (String) -> Unit,
    onCategoryNameChange: (String) -> Unit,
    onAmountChange: (String) -> Unit,
    onAutoFillChange: (Boolean) -> Unit,
    onDeleteCategory: () -> Unit,
) {
    // One write gate for all the editor's buttons and fields, worked out once per composition.
    val enabled = state.canStartBudgetWrite()
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = onAddSet, enabled = enabled) { Text("Add set") }
            // Add category also needs at least one set, and Undo needs a non-empty undo stack.
            OutlinedButton(onClick = onAddCategory, enabled = enabled && state.sets.isNotEmpty()) { Text("Add category") }
            TextButton(onClick = onUndo, enabled = enabled && state.budgetUndoStack.isNotEmpty()) { Text("Undo") }
        }
        // The set name field shows only while a set is selected with no category. Once a category
        // is selected, the category fields take its place.
        if (state.selectedSetId != null && state.selectedCategoryId == null) {
            OutlinedTextField(
                value = state.setDraftName,
                onValueChange = onSetNameChange,
                label = { Text("Set name") },
                singleLine = true,
                enabled = enabled,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        if (state.selectedCategoryId != null) {
            OutlinedTextField(
                value = state.categoryDraftName,
                onValueChange = onCategoryNameChange,
                label = { Text("Category name") },
                singleLine = true,
                enabled = enabled,
                modifier = Modifier.fillMaxWidth(),
            )
            // This amount is bound to setDraftBudgetText, yet it shows only while a category is
            // selected.
            OutlinedTextField(
                value = state.setDraftBudgetText,
                onValueChange = onAmountChange,
                label = { Text("Monthly amount") },
                singleLine = true,
                enabled = enabled,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.fillMaxWidth(),
            )
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Switch(checked = state.categoryDraftAutoFillEnabled, onCheckedChange = onAutoFillChange, enabled = enabled)
                Text("Auto-fill each month", modifier = Modifier.weight(1f))
                // Delete uses the same gate as the fields, so it is disabled while a write cannot
                // start.
                TextButton(onClick = onDeleteCategory, enabled = enabled) { Text("Delete category") }
            }
        }
    }
}

/** The expense entry: category, amount (a refund beside it), description and date, then save or cancel. */
@Composable
internal fun ExpenseEntryContent(
    state: BudgetUiState,
    sets: List<BudgetSetUiModel>,
    onCategory: (String) -> Unit,
    onItem: (String) -> Unit,
    onDate: (String) -> Unit,
    onAmount: (String) -> Unit,
    onRefund: () -> Unit,
    onSave: () -> Unit,
    onCancel: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Local to this form, so the open state lasts across recompositions but is not shared with
    // other pickers.
    val pickerOpen = remember { mutableStateOf(false) }
    // Remembered with onCategory and pickerOpen as keys, so a new ExpenseLogLambda26 is built only
    // when one of them changes.
    @Suppress("UNCHECKED_CAST")
    val pick = remember(onCategory, pickerOpen) {
        ExpenseLogLambda26(onCategory as (Any?) -> Unit, pickerOpen as MutableState<Boolean?>, 0)
    }
    // Finds the pair whose category id matches the selected one. Example: set "Home" holding
    // category "Rent" with id 7 and selection 7 gives "Home / Rent". A null id, or a category not
    // among the visible choices, gives "Choose a category".
    val label = expenseCategoryChoices(sets)
        .firstOrNull { (_, category) -> category.categoryId == state.selectedExpenseCategoryId }
        ?.let { (set, category) -> "${set.name} / ${category.name}" }
        ?: "Choose a category"
    // While saving, the picker, every field and Save are disabled. Cancel stays enabled.
    val saving = state.saveStatus == BudgetSaveStatus.SAVING
    BudgetCategoryPicker(sets, label, pickerOpen, { set, category -> pick(set, category) }, enabled = !saving)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(
            value = state.expenseAmountText,
            onValueChange = onAmount,
            label = { Text("Amount") },
            placeholder = { Text("0.00") },
            singleLine = true,
            enabled = !saving,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            modifier = Modifier.weight(1f),
        )
        // The chip shows isRefund and only reports taps through onRefund; the state holds the
        // flag.
        FilterChip(selected = state.isRefund, onClick = onRefund, label = { ExpenseLogSingletonLambda(20)() }, enabled = !saving)
    }
    OutlinedTextField(
        value = state.expenseDescription,
        onValueChange = onItem,
        label = { ExpenseLogSingletonLambda(11)() },
        singleLine = true,
        enabled = !saving,
        modifier = Modifier.fillMaxWidth(),
    )
    // The date is passed on as raw text; nothing here parses it.
    OutlinedTextField(
        value = state.expenseDate,
        onValueChange = onDate,
        label = { Text("Date") },
        singleLine = true,
        enabled = !saving,
        modifier = Modifier.fillMaxWidth(),
    )
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Button(onClick = onSave, enabled = !saving) { Text("Save expense") }
        // onCancel runs before onDismiss.
        TextButton(onClick = {
            onCancel()
            onDismiss()
        }) { Text("Cancel") }
    }
}

/**
 * Edits one saved expense line: [onSave] gets the category, the amount text (a leading minus for a
 * refund), the line's id, the description and the date text. [isEditing] holds the form while a
 * write runs.
 */
@Composable
internal fun ExpenseLineEditDialog(
    model: ExpenseLogUiModel,
    isEditing: Boolean,
    categories: List<BudgetCategoryUiModel>,
    onDismiss: () -> Unit,
    onSave: (BudgetCategoryUiModel, String, Long, String, String) -> Unit,
    onDelete: () -> Unit,
    title: String?,
) {
    // The five field copies come from ExpenseLogStateInit with indexes 0 to 4 and are remembered
    // with the model as the key. Edits survive recomposition, and opening the dialog for a
    // different model reseeds them.
    @Suppress("UNCHECKED_CAST")
    val categoryId = remember(model) { ExpenseLogStateInit(model, 0)() as MutableState<Long> }
    @Suppress("UNCHECKED_CAST")
    val description = remember(model) { ExpenseLogStateInit(model, 1)() as MutableState<String> }
    @Suppress("UNCHECKED_CAST")
    val amount = remember(model) { ExpenseLogStateInit(model, 2)() as MutableState<String> }
    @Suppress("UNCHECKED_CAST")
    val date = remember(model) { ExpenseLogStateInit(model, 3)() as MutableState<String> }
    @Suppress("UNCHECKED_CAST")
    val refund = remember(model) { ExpenseLogStateInit(model, 4)() as MutableState<Boolean> }
    // Not keyed on the model, so it keeps its value when the model changes.
    val pickerOpen = remember { mutableStateOf(false) }
    // The category id is resolved against the given categories. With no match, the label falls
    // back to "Category" and Save stays disabled.
    val category = categories.firstOrNull { it.categoryId == categoryId.value }
    // Save sends the amount text with a minus added in front when refund is set, so refund with
    // "12.50" sends "-12.50". The amount text is not checked here.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title ?: "Edit expense") },
        text = {
            Box {
                // The form gets pickerOpen, the same flag that drives the dropdown beside it.
                ExpenseLogFormContent(null, isEditing, pickerOpen, description, date, amount, refund, category?.name ?: "Category")()
                // Picking a category stores its id in the local copy and closes the menu; nothing
                // is saved until Save is pressed.
                DropdownMenu(expanded = pickerOpen.value, onDismissRequest = { pickerOpen.value = false }) {
                    categories.forEach { choice ->
                        DropdownMenuItem(text = { Text(choice.name) }, onClick = {
                            categoryId.value = choice.categoryId
                            pickerOpen.value = false
                        })
                    }
                }
            }
        },
        confirmButton = {
            TextButton(
                enabled = !isEditing && category != null,
                onClick = {
                    onSave(category!!, (if (refund.value) "-" else "") + amount.value, model.id, description.value, date.value)
                },
            ) { Text("Save") }
        },
        dismissButton = {
            Row {
                // Delete is disabled while a write runs, but Cancel is always enabled.
                TextButton(onClick = onDelete, enabled = !isEditing) {
                    Text("Delete", color = MaterialTheme.colorScheme.error)
                }
                TextButton(onClick = onDismiss) { Text("Cancel") }
            }
        },
    )
}

/** The months the analysis covers, oldest first. */
@Composable
internal fun BudgetHistoryTimeline(months: List<String>) {
    // Each month string goes through YearMonth.parse; a string that fails is shown unchanged.
    // Months keep the caller's order, since nothing is sorted here.
    val labels = months.map { month -> runCatching { LedgerDates.month(YearMonth.parse(month)) }.getOrDefault(month) }
    // An empty list shows a placeholder instead of an empty "Planned vs actual:" line.
    Text(
        if (labels.isEmpty()) "No months analysed yet." else "Planned vs actual: " + labels.joinToString(", "),
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
