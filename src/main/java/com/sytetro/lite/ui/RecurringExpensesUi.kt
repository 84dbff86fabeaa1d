/*
 * Renders a card of draft expenses awaiting review, with per-row edit, confirm and delete controls
 * and the dialogs those controls open. NeedsReviewCard keeps two remembered slots, the draft being
 * edited and the draft being deleted; rows fill them, and a non-null slot shows the matching
 * dialog. The edit dialog keeps each form field in a remembered MutableState and passes the same
 * state objects to the field, button and submit helpers, so they all read and write one copy. On
 * submit, parseDraftEdit validates the fields, a pending marker disables the buttons and outside
 * dismissal, and the values go to the caller's save or confirm callback. The completion callback
 * then either closes the dialog or shows the failure message.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.sytetro.lite.R
import com.sytetro.lite.data.Money

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** Display formatter for [DraftExpenseUi.occurredAtEpochMs] in the needs-review card. */
private val DATE_FORMATTER = DateTimeFormatter.ofPattern("MMM d, yyyy")

/**
 * Dropdown selector for expense categories in the draft edit dialog.
 *
 * @param categories List of (id, name) pairs.
 * @param selectedId Currently selected category id.
 * @param onSelect Callback when the user picks a different category.
 */
@Composable
private fun CategoryDropdown(
    categories: List<Pair<Long, String>>,
    selectedId: Long,
    onSelect: (Long) -> Unit,
) {
    // Kept in a MutableState rather than a plain var so CategoryMenuItems can close the menu after
    // a pick.
    val expanded = remember { mutableStateOf(false) }
    // If selectedId matches no entry, for example an unset id or a category missing from the list,
    // the button shows the fallback label instead of a name.
    val selectedName = categories.firstOrNull { it.first == selectedId }?.second
        ?: "Pick a category"

    // The Box anchors the DropdownMenu to the button's position.
    Box(contentAlignment = Alignment.TopStart) {
        OutlinedButton(
            onClick = { expanded.value = true },
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(selectedName)
        }
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
        ) {
            CategoryMenuItems(categories, onSelect, expanded)
        }
    }
}

/**
 * Emits one item per pair, in list order; an empty list opens an empty menu, and duplicate ids
 * give duplicate items.
 */
@Composable
private fun CategoryMenuItems(
    categories: List<Pair<Long, String>>,
    onSelect: (Long) -> Unit,
    expanded: MutableState<Boolean>,
) {
    // Each click reports the id first, then closes the menu through the shared expanded state.
    categories.forEach { (catId, catName) ->
        DropdownMenuItem(
            text = { Text(catName) },
            onClick = {
                onSelect(catId)
                expanded.value = false
            },
        )
    }
}

/**
 * Dialog for confirming or editing a draft expense. Pre-fills the form with
 * the draft's values so the user can correct them before confirming.
 *
 * @param ui The draft whose values pre-fill the dialog fields.
 * @param categories Available expense categories for the picker.
 * @param onConfirm Accepts the draft with (possibly corrected) values.
 * @param onSave Saves edits to the draft without confirming it.
 * @param onDismiss Closes the dialog without taking action.
 */
@Composable
private fun DraftEditDialog(
    ui: DraftExpenseUi,
    categories: List<Pair<Long, String>>,
    onConfirm: (
        amountCents: Long?,
        categoryId: Long?,
        description: String?,
        notes: String?,
        occurredAtEpochMs: Long?,
        onComplete: (Throwable?) -> Unit,
    ) -> Unit,
    onSave: (
        amountCents: Long?,
        categoryId: Long,
        description: String?,
        notes: String?,
        occurredAtEpochMs: Long,
        onComplete: (Throwable?) -> Unit,
    ) -> Unit,
    onDismiss: () -> Unit,
) {
    // Every field is remembered without keys, so it is seeded once from the draft the dialog first
    // composes with; a later change to ui does not reset the fields.
    val amountText = remember {
        mutableStateOf(Money.formatPlain(ui.amountCents))
    }
    // A null description becomes empty text here, and parseDraftEdit turns blank text back into
    // null.
    val descriptionText = remember { mutableStateOf(ui.description.orEmpty()) }
    val error = remember { mutableStateOf<String?>(null) }
    // Holds "save" or "confirm" while a submission is in flight and null when idle; this file only
    // checks whether it is null, to disable the buttons and block dismissal.
    val pending = remember { mutableStateOf<String?>(null) }
    // Shown as ISO year-month-day text for the system time zone, which is the format
    // parseDraftEdit expects back, so the time of day is dropped when the draft is edited.
    val dateText = remember {
        mutableStateOf(
            Instant.ofEpochMilli(ui.occurredAtEpochMs)
                .atZone(ZoneId.systemDefault())
                .toLocalDate()
                .toString(),
        )
    }
    val categoryId = remember { mutableStateOf(ui.categoryId) }

    // Passed through to the caller's callback as its completion handler; it clears pending first,
    // so after a failure the buttons come back and the user can retry.
    val onDone = { failure: Throwable? ->
        pending.value = null
        if (failure == null) {
            // In NeedsReviewCard this clears the editing slot, which removes the dialog.
            onDismiss()
        } else {
            // If the Throwable has a null message, a generic message is shown instead, so the
            // failure is always visible.
            error.value = failure.message ?: "Could not save the draft. Try again."
        }
    }

    // Taps outside the dialog are ignored while a submission is pending, matching the disabled
    // Cancel button.
    AlertDialog(
        onDismissRequest = { if (pending.value == null) onDismiss() },
        confirmButton = {
            DraftEditConfirmButton(
                pending = pending,
                amountText = amountText,
                descriptionText = descriptionText,
                error = error,
                dateText = dateText,
                categoryId = categoryId,
                onConfirm = onConfirm,
                onSave = onSave,
                onDone = onDone,
            )
        },
        dismissButton = {
            DraftEditCancelButton(pending = pending, onDismiss = onDismiss)
        },
        title = { DraftEditTitle() },
        text = {
            DraftEditFields(
                amountText = amountText,
                descriptionText = descriptionText,
                error = error,
                dateText = dateText,
                categories = categories,
                categoryId = categoryId,
            )
        },
    )
}

/**
 * Both actions sit in the confirm slot and share one DraftEditSubmit path; only the callback and
 * kind differ.
 */
@Composable
private fun DraftEditConfirmButton(
    pending: MutableState<String?>,
    amountText: MutableState<String>,
    descriptionText: MutableState<String>,
    error: MutableState<String?>,
    dateText: MutableState<String>,
    categoryId: MutableState<Long>,
    onConfirm: (Long?, Long?, String?, String?, Long?, (Throwable?) -> Unit) -> Unit,
    onSave: (Long?, Long, String?, String?, Long, (Throwable?) -> Unit) -> Unit,
    onDone: (Throwable?) -> Unit,
) {
    // A new DraftEditSubmit is built on each recomposition, but it holds the state objects rather
    // than their values, so a click reads the text current at that moment.
    TextButton(
        onClick = DraftEditSubmit(amountText, descriptionText, error, dateText, categoryId, onSave, onDone, pending, kind = 0),
        enabled = pending.value == null,
    ) {
        Text(stringResource(R.string.recurring_save_changes))
    }
    // onConfirm takes nullable parameters, so Kotlin accepts it where DraftEditSubmit expects
    // non-null categoryId and date, because function types are contravariant in their parameters.
    TextButton(
        onClick = DraftEditSubmit(amountText, descriptionText, error, dateText, categoryId, onConfirm, onDone, pending, kind = 1),
        enabled = pending.value == null,
    ) {
        Text(stringResource(R.string.recurring_confirm))
    }
}

/**
 * Callback that validates and submits the edited draft.
 *
 * Parses the form fields and, if valid, marks the dialog as pending and
 * calls [onSubmit]. On invalid input the error state is set and the dialog
 * stays open.
 */
private class DraftEditSubmit(
    private val amountText: MutableState<String>,
    private val descriptionText: MutableState<String>,
    private val error: MutableState<String?>,
    private val dateText: MutableState<String>,
    private val categoryId: MutableState<Long>,
    private val onSubmit: (Long?, Long, String?, String?, Long, (Throwable?) -> Unit) -> Unit,
    private val onDone: (Throwable?) -> Unit,
    private val pending: MutableState<String?>,
    private val kind: Int,
) : () -> Unit {
    /**
     * Validation runs before pending is set, so invalid input leaves the dialog editable with the
     * error shown. kind 0 marks "save", and any other value marks "confirm".
     */
    override fun invoke() {
        val parsed = parseDraftEdit(
            amountText = amountText,
            descriptionText = descriptionText,
            error = error,
            dateText = dateText,
            categoryId = categoryId,
        ) ?: return
        pending.value = if (kind == 0) "save" else "confirm"
        // The notes argument is always passed as null, because the form has no notes field.
        onSubmit(
            parsed.amountCents,
            parsed.categoryId,
            parsed.description,
            null,
            parsed.occurredAtEpochMs,
            onDone,
        )
    }
}

/**
 * Disabled while pending, so the dialog cannot close while a callback may still call onDone.
 */
@Composable
private fun DraftEditCancelButton(
    pending: MutableState<String?>,
    onDismiss: () -> Unit,
) {
    TextButton(onClick = onDismiss, enabled = pending.value == null) {
        Text(stringResource(R.string.recurring_cancel))
    }
}

@Composable
private fun DraftEditTitle() {
    Text(stringResource(R.string.recurring_edit_draft))
}

@Composable
private fun DraftEditFields(
    amountText: MutableState<String>,
    descriptionText: MutableState<String>,
    error: MutableState<String?>,
    dateText: MutableState<String>,
    categories: List<Pair<Long, String>>,
    categoryId: MutableState<Long>,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Editing the amount or date clears the error, because only those fields can fail
        // validation by their text.
        OutlinedTextField(
            value = amountText.value,
            onValueChange = {
                amountText.value = it
                error.value = null
            },
            label = { Text(stringResource(R.string.recurring_amount)) },
            modifier = Modifier.fillMaxWidth(),
        )
        // Description edits leave the error alone, because parseDraftEdit never rejects a
        // description.
        OutlinedTextField(
            value = descriptionText.value,
            onValueChange = { descriptionText.value = it },
            label = { Text(stringResource(R.string.recurring_description)) },
            modifier = Modifier.fillMaxWidth(),
        )
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(
                stringResource(R.string.recurring_date),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Free text, checked only at submit time; the placeholder shows just when the field is
            // empty.
            OutlinedTextField(
                value = dateText.value,
                onValueChange = {
                    dateText.value = it
                    error.value = null
                },
                placeholder = { Text(stringResource(R.string.recurring_date_hint)) },
                modifier = Modifier.fillMaxWidth(),
            )
        }
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(
                stringResource(R.string.recurring_category),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Picking a category does not clear the error, so "Pick a category." stays until the
            // amount or date changes or the next submit succeeds.
            CategoryDropdown(
                categories = categories,
                selectedId = categoryId.value,
                onSelect = { categoryId.value = it },
            )
        }
        // Any validation or save-failure message appears below the fields.
        error.value?.let { msg ->
            Text(
                msg,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Parses the draft-editing form state into typed values for submission.
 * Surfaces a validation error in [error] on bad input and returns `null`
 * to signal the caller to keep the dialog open.
 */
private fun parseDraftEdit(
    amountText: MutableState<String>,
    descriptionText: MutableState<String>,
    error: MutableState<String?>,
    dateText: MutableState<String>,
    categoryId: MutableState<Long>,
): DraftEditValues? {
    // Checks run in order: amount, then date, then category. The first failure sets its message
    // and returns null, so only one error shows at a time.
    val amountCents = Money.parseEntryCents(amountText.value, false)
    if (amountCents == null || amountCents == 0L) {
        error.value = "Enter a non-zero amount."
        return null
    }
    // LocalDate.parse needs a four-digit year and two-digit month and day, so single-digit months
    // fail. Surrounding spaces are trimmed first. A valid date becomes the start of that day in
    // the system zone, in epoch milliseconds.
    val occurredAt = runCatching { LocalDate.parse(dateText.value.trim()) }
        .getOrNull()
        ?.atStartOfDay(ZoneId.systemDefault())
        ?.toInstant()
        ?.toEpochMilli()
        ?: run {
            error.value = "Use a YYYY-MM-DD date."
            return null
        }
    // An id of zero or below counts as no category chosen.
    if (categoryId.value <= 0) {
        error.value = "Pick a category."
        return null
    }
    // On success the old message is cleared before returning the values.
    error.value = null
    // The description is trimmed, and blank or empty text is sent as null.
    return DraftEditValues(
        amountCents = amountCents,
        categoryId = categoryId.value,
        description = descriptionText.value.trim().ifBlank { null },
        occurredAtEpochMs = occurredAt,
    )
}

/**
 * Individual row in the needs-review card, representing a single draft
 * expense awaiting user review.
 *
 * @param ui The draft data to display.
 * @param onEdit Opens the draft edit dialog.
 * @param onConfirm Confirms the draft as-is.
 * @param onDelete Requests deletion of the draft.
 */
@Composable
private fun DraftRow(
    ui: DraftExpenseUi,
    onEdit: () -> Unit,
    onConfirm: () -> Unit,
    onDelete: () -> Unit,
) {
    // The text column takes weight 1f, so it fills the width left over after the three fixed-size
    // icon buttons.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                ui.description ?: "Untitled",
                style = MaterialTheme.typography.bodyMedium,
            )
            // The subtitle joins the display amount, category name and due date, converting epoch
            // milliseconds in the system zone the same way the edit dialog does.
            Text(
                "${Money.formatDisplay(ui.amountCents)} · ${ui.categoryName} · due ${java.time.Instant.ofEpochMilli(ui.occurredAtEpochMs).atZone(java.time.ZoneId.systemDefault()).toLocalDate().format(DATE_FORMATTER)}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        IconButton(onClick = onEdit) {
            Icon(Icons.Outlined.Edit, contentDescription = "Edit", modifier = Modifier.size(20.dp))
        }
        // Confirming from the row calls onConfirmDraft straight away, with no dialog and no
        // completion callback, unlike edit and delete.
        IconButton(onClick = onConfirm) {
            Icon(Icons.Outlined.Check, contentDescription = "Confirm", tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(20.dp))
        }
        IconButton(onClick = onDelete) {
            Icon(Icons.Outlined.Delete, contentDescription = "Delete", tint = MaterialTheme.colorScheme.error, modifier = Modifier.size(20.dp))
        }
    }
}

/**
 * Card showing all draft expenses pending user review, with edit, confirm
 * and delete controls for each draft.
 *
 * @param drafts Pending draft expenses.
 * @param categories Expense categories for the edit dialog's dropdown.
 * @param actions Callbacks for the draft actions.
 * @param modifier Compose modifier for this card.
 */
@Composable
fun NeedsReviewCard(
    drafts: List<DraftExpenseUi>,
    categories: List<Pair<Long, String>>,
    actions: RecurringUiActions,
    modifier: Modifier = Modifier,
) {
    // Each slot holds at most one draft; while non-null, the matching dialog below is shown.
    val editingDraft = remember { mutableStateOf<DraftExpenseUi?>(null) }
    val deletingDraft = remember { mutableStateOf<DraftExpenseUi?>(null) }

    LedgerCard(modifier = modifier.fillMaxWidth()) {
        NeedsReviewList(
            drafts = drafts,
            actions = actions,
            editingDraft = editingDraft,
            deletingDraft = deletingDraft,
        )
    }

    // The wrappers bind draft.id, so the dialog passes only form values and never handles the id
    // itself.
    editingDraft.value?.let { draft ->
        DraftEditDialog(
            ui = draft,
            categories = categories,
            onConfirm = { amount, catId, desc, notes, date, onDone ->
                actions.onConfirmDraftWith(draft.id, amount, catId, desc, notes, date, onDone)
            },
            onSave = { amount, catId, desc, notes, date, onDone ->
                actions.onSaveDraftEdits(draft.id, amount, catId, desc, notes, date, onDone)
            },
            onDismiss = { editingDraft.value = null },
        )
    }

    // Confirmation prompt before destructive delete of a pending draft.
    deletingDraft.value?.let { draft ->
        AlertDialog(
            onDismissRequest = { deletingDraft.value = null },
            confirmButton = {
                DeleteDraftConfirmButton(actions = actions, draft = draft, deletingDraft = deletingDraft)
            },
            dismissButton = {
                DeleteDraftCancelButton(deletingDraft = deletingDraft)
            },
            title = { DeleteDraftTitle() },
            text = { DeleteDraftText(draft = draft) },
        )
    }
}

/** The card's body: a heading, then one row per pending draft; edit and delete open the dialogs. */
@Composable
private fun NeedsReviewList(
    drafts: List<DraftExpenseUi>,
    actions: RecurringUiActions,
    editingDraft: MutableState<DraftExpenseUi?>,
    deletingDraft: MutableState<DraftExpenseUi?>,
) {
    // With an empty drafts list, only the heading is drawn.
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Needs review", style = MaterialTheme.typography.titleMedium)
        // Each row's lambdas capture their own draft, so the buttons act on that row's draft only.
        drafts.forEach { draft ->
            DraftRow(
                ui = draft,
                onEdit = { editingDraft.value = draft },
                onConfirm = { actions.onConfirmDraft(draft.id) },
                onDelete = { deletingDraft.value = draft },
            )
        }
    }
}

/**
 * The slot is cleared only from onDiscardDraft's completion callback, so the prompt stays open
 * until that callback runs. Nothing disables this button in the meantime.
 */
@Composable
private fun DeleteDraftConfirmButton(
    actions: RecurringUiActions,
    draft: DraftExpenseUi,
    deletingDraft: MutableState<DraftExpenseUi?>,
) {
    TextButton(
        onClick = {
            actions.onDiscardDraft(draft.id) { deletingDraft.value = null }
        },
    ) {
        Text(stringResource(R.string.recurring_delete), color = MaterialTheme.colorScheme.error)
    }
}

@Composable
private fun DeleteDraftCancelButton(
    deletingDraft: MutableState<DraftExpenseUi?>,
) {
    TextButton(onClick = { deletingDraft.value = null }) {
        Text(stringResource(R.string.recurring_cancel))
    }
}

@Composable
private fun DeleteDraftTitle() {
    Text(stringResource(R.string.recurring_delete_title))
}

@Composable
private fun DeleteDraftText(
    draft: DraftExpenseUi,
) {
    // Uses the same "Untitled" fallback and display amount as the row, so the prompt names the
    // draft as the list shows it.
    Text(
        "Permanently delete \"${draft.description ?: "Untitled"}\" (${Money.formatDisplay(draft.amountCents)})? This cannot be undone.",
    )
}
