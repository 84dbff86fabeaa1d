/*
 * Lists recurring templates, each with a summary line and its own controls, can expand one
 * template's generation history, and ends with a form that builds a RecurrenceTemplateFormRequest
 * for a new template. Every change goes out through RecurringUiActions, and the card keeps no
 * template data of its own. The list and history only change when the caller passes new ones in.
 * The History button reports a template id through onSelectHistoryTemplate, and the history shows
 * under whichever template matches historyTemplateId. DraftDriftDialog asks separately whether a
 * confirmed draft's amount should replace its template's amount.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.sytetro.lite.data.Money

/**
 * The recurring templates with pause/resume, "generate next now" and delete, and the form that
 * adds one (a blank amount makes a variable-amount template).
 */
@Composable
internal fun RecurringTemplatesCard(
    templates: List<RecurrenceTemplateUi>,
    sets: List<BudgetSetUiModel>,
    history: List<RecurrenceHistoryUi>,
    historyTemplateId: Long?,
    actions: RecurringUiActions,
) {
    // The list and the add form share one card and one column, so the 8 dp spacing applies between
    // every line, button row and form field.
    LedgerCard(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Recurring expenses", style = MaterialTheme.typography.titleMedium)
            templates.forEach { template ->
                Text(template.description, style = MaterialTheme.typography.bodyMedium)
                // Parts are joined with a middle dot and nulls are dropped. A template with null
                // amount, blank category and isActive false reads "Variable amount · <frequency
                // name> · Paused". An active template with no nextDueDate simply loses its last
                // part.
                Text(
                    listOfNotNull(
                        template.amountCents?.let(Money::formatDisplay) ?: "Variable amount",
                        template.frequency.name,
                        template.categoryName.takeIf { it.isNotBlank() },
                        if (template.isActive) template.nextDueDate?.let { "next $it" } else "Paused",
                    ).joinToString(" \u00b7 "),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Sends the inverse of the current flag; the Pause or Resume label only
                    // changes when the caller passes back the updated template.
                    TextButton(onClick = { actions.onSetTemplateActive(template.id, !template.isActive) }) {
                        Text(if (template.isActive) "Pause" else "Resume")
                    }
                    // Disabled while the template is paused, so generation is only requested for
                    // active templates.
                    TextButton(onClick = { actions.onGenerateTemplateNow(template.id) }, enabled = template.isActive) {
                        Text("Generate next now")
                    }
                    TextButton(onClick = { actions.onSelectHistoryTemplate(template.id) }) { Text("History") }
                    // Delete is sent at once; this card asks for no confirmation.
                    TextButton(onClick = { actions.onDeleteTemplate(template.id) }) {
                        Text("Delete", color = MaterialTheme.colorScheme.error)
                    }
                }
                // history is not filtered here: the whole list shows under the single template
                // whose id equals historyTemplateId, and under none when that id is null or
                // matches nothing.
                if (historyTemplateId == template.id) {
                    // Each entry converts its epoch milliseconds to a local date through
                    // LedgerDates, then appends the formatted amount and, for drafts, a "draft"
                    // marker.
                    history.forEach { line ->
                        Text(
                            "${LedgerDates.date(LedgerDates.toLocalDate(line.occurredAtEpochMs))} \u00b7 " +
                                Money.formatDisplay(line.amountCents) + if (line.isDraft) " \u00b7 draft" else "",
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
            // The add form is drawn after the last template inside the same card, and receives the
            // sets so its category picker can list every expense category.
            RecurringTemplateForm(sets, actions)
        }
    }
}

/** Asks whether a confirmed draft's amount, off its template's, becomes the template's amount. */
@Composable
internal fun DraftDriftDialog(drift: DraftDriftUi, actions: RecurringUiActions) {
    // Both amounts are formatted once and reused in the message and in both button labels, for
    // example "Update to" followed by the confirmed amount.
    val template = Money.formatDisplay(drift.templateAmountCents)
    val confirmed = Money.formatDisplay(drift.confirmedAmountCents)
    // Tapping outside and Keep both call onDismissDriftPrompt; only the Update button sends the
    // template id with the confirmed cents.
    AlertDialog(
        onDismissRequest = actions.onDismissDriftPrompt,
        title = { Text("Update the recurring amount?") },
        text = { Text("The recurring expense is $template; you confirmed $confirmed.") },
        confirmButton = {
            TextButton(onClick = { actions.onUpdateTemplateAmount(drift.templateId, drift.confirmedAmountCents) }) { Text("Update to $confirmed") }
        },
        dismissButton = { TextButton(onClick = actions.onDismissDriftPrompt) { Text("Keep $template") } },
    )
}

/**
 * Holds the new template's inputs in remembered state. Saving parses the amount with
 * Money.parseEntryCents and sends the request with false and null as the extra arguments. It then
 * clears only description and amount, so the category, frequency and first due date carry over to
 * the next entry.
 */
@Composable
private fun RecurringTemplateForm(sets: List<BudgetSetUiModel>, actions: RecurringUiActions) {
    val description = remember { mutableStateOf("") }
    val amount = remember { mutableStateOf("") }
    val categoryId = remember { mutableStateOf<Long?>(null) }
    // Starts on the third name in recurrenceFrequencyNames, so that list must hold at least three
    // entries or the first composition throws.
    val frequency = remember { mutableStateOf(recurrenceFrequencyNames[2]) }
    // defaultRecurrenceAnchor supplies the starting text; the field stays free text and is sent
    // without any date check here.
    val anchor = remember { mutableStateOf(defaultRecurrenceAnchor()) }
    val pickerOpen = remember { mutableStateOf(false) }
    Text("Add a recurring expense", style = MaterialTheme.typography.titleSmall)
    OutlinedTextField(
        value = description.value,
        onValueChange = { description.value = it },
        label = { Text("Recurring description") },
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
    )
    OutlinedTextField(
        value = amount.value,
        onValueChange = { amount.value = it },
        label = { Text("Recurring amount") },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        modifier = Modifier.fillMaxWidth(),
    )
    // Searches every set for the chosen category id and shows it as "set / category". Nothing
    // chosen, or an id no longer present in sets, shows the placeholder instead.
    val label = expenseCategoryChoices(sets)
        .firstOrNull { (_, category) -> category.categoryId == categoryId.value }
        ?.let { (set, category) -> "${set.name} / ${category.name}" }
        ?: "Recurring category"
    // Keyed on the two state holders themselves, so the handler is built once and reused across
    // picks rather than recreated on each recomposition.
    val pick = remember(categoryId, pickerOpen) { BudgetCategoryPickHandler(categoryId, pickerOpen) }
    BudgetCategoryPicker(sets, label, pickerOpen, { set, category -> pick(set, category) })
    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        // One chip per frequency name; the selected chip is the one equal to the current frequency
        // text.
        recurrenceFrequencyNames.forEach { name ->
            FilterChip(selected = frequency.value == name, onClick = { frequency.value = name }, label = { Text(name) })
        }
    }
    OutlinedTextField(
        value = anchor.value,
        onValueChange = { anchor.value = it },
        label = { Text("First due (YYYY-MM-DD)") },
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
    )
    // Description, category and first due text are sent as entered, with null notes, so any
    // validation rests with onSaveTemplateForm; the fields are cleared right after the call
    // returns.
    OutlinedButton(onClick = {
        actions.onSaveTemplateForm(
            RecurrenceTemplateFormRequest(
                description.value,
                Money.parseEntryCents(amount.value, false),
                categoryId.value,
                frequency.value,
                anchor.value,
                null,
            ),
            false,
            null,
        )
        description.value = ""
        amount.value = ""
    }) { Text("Add recurring expense") }
}
