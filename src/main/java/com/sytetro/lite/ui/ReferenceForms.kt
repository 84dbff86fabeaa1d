/*
 * Builds the Forms screen for reference modules. With no module selected it lists every form and
 * its field count. With one selected it edits the form name, its fields in sortOrder with their
 * values, its images and a new-field row. Field values flow one way: edits go to
 * onFieldDraftChange, and the screen reads them back from state.referenceFieldDraftValues, keyed
 * by the field id as text. When a field has no draft, the stored value is shown. Renames, moves,
 * removals and image additions go to callbacks with the module or field id. Local state covers
 * only edited names, open pickers and which Image field the photo picker serves.
 */
package com.sytetro.lite.ui

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Delete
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.sytetro.lite.data.ReferenceFieldEntity
import com.sytetro.lite.data.ReferenceFieldType
import com.sytetro.lite.data.ReferenceModuleWithFields
import kotlinx.coroutines.launch

/** Notes › Forms: reference modules (forms) with their fields, values and images. */

/** Drop-down of the field types; the anchor reads "Type: Text" and so on. */
@Composable
fun ReferenceFieldTypePicker(selected: ReferenceFieldType?, onSelect: (ReferenceFieldType) -> Unit) {
    // Each picker keeps its own open flag, so several pickers on one screen open independently.
    val open = remember { mutableStateOf(false) }
    Box {
        OutlinedButton(onClick = { open.value = true }) {
            // With no selection the anchor shows TEXT, but onSelect is not called, so the caller's
            // value stays null until the user actually picks.
            NoteCardsSyntheticLambda3(selected ?: ReferenceFieldType.TEXT, 3)()
        }
        DropdownMenu(expanded = open.value, onDismissRequest = { open.value = false }) {
            // Offers every ReferenceFieldType entry, labelled with the enum name lower-cased and
            // its first letter raised, so DATE reads "Date"; a pick closes the menu before calling
            // onSelect.
            ReferenceFieldType.entries.forEach { type ->
                DropdownMenuItem(
                    text = { Text(type.name.lowercase().replaceFirstChar { it.uppercase() }) },
                    onClick = { open.value = false; onSelect(type) },
                )
            }
        }
    }
}

/**
 * The forms list, or the selected form with its fields. A value typed into a field is held as a
 * draft (keyed by the field id) and written 400 ms after the last keystroke through
 * [DelayThenWriteReferenceAction]; its Save button writes at once through
 * [WriteReferenceFieldValueAction].
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ReferenceScreen(
    model: LedgerViewModel,
    state: LedgerUiState,
    modules: List<ReferenceModuleWithFields>,
    onSelectModule: (Long?) -> Unit,
    onCreateBlankForm: () -> Unit,
    onRenameForm: (Long, String) -> Unit,
    onDeleteForm: (Long) -> Unit,
    onFieldDraftChange: (Long, String) -> Unit,
    onNewFieldLabelChange: (String) -> Unit,
    onNewFieldTypeChange: (ReferenceFieldType) -> Unit,
    onNewFieldSensitiveChange: (Boolean) -> Unit,
    onAddField: (Long, String) -> Unit,
    onRenameField: (Long, String) -> Unit,
    onMoveField: (Long, Int) -> Unit,
    onRemoveField: (Long) -> Unit,
    onAddFormImages: (Long, Long?, List<Uri>) -> Unit,
) {
    // A null selection, or an id no longer present in modules, falls through to the list view.
    val selected = modules.firstOrNull { it.module.id == state.selectedReferenceModuleId }
    if (selected == null) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            SectionHeader("Forms", "Keep structured records, such as policies, documents or pets.")
            OutlinedButton(onClick = onCreateBlankForm) { Text("New blank form") }
            if (modules.isEmpty()) EmptyNotesState("No forms yet.")
            // Tapping a card selects that module; the count line is the size of its fields list.
            modules.forEach { form ->
                LedgerCard(modifier = Modifier.fillMaxWidth().clickable { onSelectModule(form.module.id) }) {
                    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(form.module.title, style = MaterialTheme.typography.titleMedium)
                        Text(
                            form.fields.size.toString() + " field(s)",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
        }
        // Returns before any editor state is remembered, so leaving a form drops its title edit,
        // new-field value and picker flags.
        return
    }
    val moduleId = selected.module.id
    // Keyed on moduleId, so opening another form resets these. While the same form stays open, a
    // rename coming back through state does not overwrite the text being edited.
    val title = remember(moduleId) { mutableStateOf(selected.module.title) }
    val newFieldValue = remember(moduleId) { mutableStateOf("") }
    val pickingDateFor = remember { mutableStateOf<ReferenceFieldEntity?>(null) }
    val scope = rememberCoroutineScope()
    // The Image field whose Add image opened the picker; its picture is stored on that field.
    val pickingImageFor = rememberSaveable { mutableStateOf<Long?>(null) }
    // An empty result, as when the picker is cancelled, sends nothing. Otherwise the uris go out
    // with the module id and the field in pickingImageFor, which is saveable so it survives
    // activity recreation while the picker is open.
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { uris: List<Uri> ->
        if (uris.isNotEmpty()) onAddFormImages(moduleId, pickingImageFor.value, uris)
    }
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Clearing the selection returns to the forms list.
            IconButton(onClick = { onSelectModule(null) }, content = ComposableSingletonsNoteCardsLambda.getBackToNotesIcon())
            OutlinedTextField(
                value = title.value,
                onValueChange = { title.value = it },
                modifier = Modifier.weight(1f),
                label = { Text("Form name") },
                singleLine = true,
            )
            // Sends the trimmed title; the button is disabled while the title is blank, so an
            // all-space name is never sent.
            TextButton(onClick = { onRenameForm(moduleId, title.value.trim()) }, enabled = title.value.isNotBlank()) { Text("Rename") }
        }
        // index is the position in sortOrder order, and it decides below whether the up and down
        // buttons are enabled.
        selected.fields.sortedBy { it.sortOrder }.forEachIndexed { index, field ->
            val key = field.id.toString()
            // A draft takes precedence even when it is an empty string, so clearing a field shows
            // it empty until the draft is written and removed.
            val value = state.referenceFieldDraftValues[key] ?: field.value
            // Types are matched by comparing the stored valueType text with enum names; any other
            // value type is edited as a plain text field.
            val isDate = field.valueType == ReferenceFieldType.DATE.name
            val isImage = field.valueType == ReferenceFieldType.IMAGE.name
            // A pending draft is written 400 ms after the last change; a new change restarts the wait.
            if (state.referenceFieldDraftValues.containsKey(key)) {
                // Keyed on the field id and draft text. Once the draft is removed from state the
                // effect leaves composition and its pending wait is cancelled.
                LaunchedEffect(key, value) { DelayThenWriteReferenceAction(model, field.id).run() }
            }
            LedgerCard(modifier = Modifier.fillMaxWidth()) {
                Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Keyed on field.id, not on position. If another field takes this slot after a
                    // move or removal, the name resets to that field's label instead of carrying
                    // over an unsaved edit.
                    val label = remember(field.id) { mutableStateOf(field.label) }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(
                            value = label.value,
                            onValueChange = { label.value = it },
                            modifier = Modifier.weight(1f),
                            label = { Text("Field name") },
                            singleLine = true,
                        )
                        TextButton(onClick = { onRenameField(field.id, label.value.trim()) }, enabled = label.value.isNotBlank()) { Text("Rename") }
                    }
                    if (!isImage) {
                        // Date fields also set pickingDateFor when the field is clicked. Sensitive
                        // fields are masked with dots on screen only; the draft text itself is
                        // unchanged.
                        OutlinedTextField(
                            value = value,
                            onValueChange = { onFieldDraftChange(field.id, it) },
                            modifier = Modifier.fillMaxWidth().then(if (isDate) Modifier.clickable { pickingDateFor.value = field } else Modifier),
                            label = { Text(field.label) },
                            visualTransformation = if (field.isSensitive) PasswordVisualTransformation() else VisualTransformation.None,
                            singleLine = true,
                        )
                    } else {
                        // The field id is recorded before launching, so the picker result is
                        // attached to this Image field.
                        OutlinedButton(onClick = { pickingImageFor.value = field.id; imagePicker.launch(PickVisualMediaRequest()) }) { NotesScreenSingletonLambda(18)(this) }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        if (isDate) TextButton(onClick = { pickingDateFor.value = field }) { Text("Pick date") }
                        if (state.referenceFieldDraftValues.containsKey(key)) {
                            // Remembered per model and field while the draft exists; Save runs the
                            // write immediately in the screen's coroutine scope instead of waiting
                            // for the delay.
                            val saveNow = remember(model, field.id) { WriteReferenceFieldValueAction(model, field.id) }
                            TextButton(onClick = { scope.launch { saveNow.run() } }) { Text("Save") }
                        }
                        // Up is disabled for the first field and down for the last; the callback
                        // receives -1 or 1 as the direction.
                        IconButton(onClick = { onMoveField(field.id, -1) }, enabled = index > 0) {
                            Icon(Icons.Filled.ArrowUpward, "Move up")
                        }
                        IconButton(onClick = { onMoveField(field.id, 1) }, enabled = index < selected.fields.size - 1) {
                            Icon(Icons.Filled.ArrowDownward, "Move down")
                        }
                        // The field is removed at once, with no confirmation step.
                        IconButton(onClick = { onRemoveField(field.id) }) { Icon(Icons.Filled.Delete, "Remove field") }
                    }
                }
            }
        }
        // Each image is drawn only when rememberUriImage returns a non-null result; paths it
        // cannot load are skipped without a placeholder.
        if (selected.images.isNotEmpty()) {
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                selected.images.forEach { image ->
                    rememberUriImage(image.imagePath)?.let {
                        Image(it, contentDescription = "Form image", contentScale = ContentScale.Crop, modifier = Modifier.size(96.dp))
                    }
                }
            }
        }
        // Label, type and sensitive flag live in state and go out through callbacks, with each
        // untyped value cast back. The new-field value lives in newFieldValue and goes to
        // onAddField with the module id, then is cleared.
        LedgerCard(modifier = Modifier.fillMaxWidth()) {
            NotesFiltersKtExternalSyntheticLambda12(
                state.referenceNewFieldLabel,
                { it: Any? -> onNewFieldLabelChange(it as String) },
                newFieldValue.value,
                { it: Any? -> newFieldValue.value = it as String },
                state.referenceNewFieldType,
                { it: Any? -> onNewFieldTypeChange(it as ReferenceFieldType) },
                state.referenceNewFieldSensitive,
                { onAddField(moduleId, newFieldValue.value); newFieldValue.value = "" },
                { it: Any? -> onNewFieldSensitiveChange(it as Boolean) },
            )()
        }
        // Deletes the whole form by id; this screen asks for no confirmation.
        TextButton(onClick = { onDeleteForm(moduleId) }) { NoteCardButtonContent(1)() }
    }
    // The dialog starts from the field's draft, or its stored value when there is no draft.
    // Cancelling only clears the choice. A pick clears it and sends the ISO text as a new draft,
    // which the delayed write then saves.
    pickingDateFor.value?.let { field ->
        ReferenceDatePickerDialog(
            state.referenceFieldDraftValues[field.id.toString()] ?: field.value,
            { pickingDateFor.value = null },
            { iso -> pickingDateFor.value = null; onFieldDraftChange(field.id, iso as String) },
        )
    }
}
