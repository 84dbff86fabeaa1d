package com.sytetro.lite.ui

import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.viewModelScope
import com.sytetro.lite.data.NoteImageEntity
import com.sytetro.lite.data.NoteWithLabels
import com.sytetro.lite.data.ReferenceFieldDraft
import com.sytetro.lite.data.ReferenceFieldType
import com.sytetro.lite.data.ReferenceTemplate
import com.sytetro.lite.data.RollupGranularity
import com.sytetro.lite.data.addReferenceField
import com.sytetro.lite.data.createLabel
import com.sytetro.lite.data.createReferenceModuleFromTemplate
import com.sytetro.lite.data.deleteLabel
import com.sytetro.lite.data.deleteReferenceModule
import com.sytetro.lite.data.moveReferenceField
import com.sytetro.lite.data.removeReferenceField
import com.sytetro.lite.data.renameLabel
import com.sytetro.lite.data.renameReferenceModule
import com.sytetro.lite.data.saveFormImages
import com.sytetro.lite.data.saveNoteImagesBlock
import com.sytetro.lite.data.updateReferenceField
import com.sytetro.lite.data.updateRollupText
import com.sytetro.lite.semantic.RollupSnapshot
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId

/** The Notes and Write tabs' behaviour: the note being written, the list's filters, tags, forms and summaries. */

/** The form "New blank form" makes: no fields yet. */
private val BLANK_FORM_TEMPLATE = ReferenceTemplate("blank", "New form", "", "", "form", false, emptyList<ReferenceFieldDraft>())

/** Runs [block] in the view model's scope; a failure shows its message. */
private fun LedgerViewModel.launchNotesWrite(fallback: String, block: suspend () -> Unit) {
    viewModelScope.launch {
        runCatching { block() }.onFailure { error ->
            if (error is CancellationException) throw error
            _uiState.update { it.copy(errorMessage = error.message ?: fallback) }
        }
    }
}

// --- the note being written ---

/** The current text and choices of the note, kept so [undoCompose] can go back to them. */
private fun LedgerUiState.composeSnapshot() =
    ComposeUndoSnapshot(composeTitle, composeBody, composeDate, composeSelectedLabelIds, composeRawBody, composeShowOriginal)

/** Applies [change] to the note being written, keeps the previous text for undo and restarts the autosave. */
private fun LedgerViewModel.editCompose(change: (LedgerUiState) -> LedgerUiState) {
    _uiState.update { state ->
        val changed = change(state)
        if (changed == state) state else changed.copy(composeUndoStack = (listOf(state.composeSnapshot()) + state.composeUndoStack).take(20))
    }
    scheduleComposeAutosave()
}

fun LedgerViewModel.updateComposeTitle(title: String) = editCompose { it.copy(composeTitle = title) }

// An editor emptied of its text still holds markup ("<br>"); that body is blank, so it is neither saved nor autosaved.
fun LedgerViewModel.updateComposeBody(body: String) = editCompose { it.copy(composeBody = body.takeUnless { noteBodySearchText(it).isBlank() }.orEmpty()) }

fun LedgerViewModel.updateComposeDate(date: String) = editCompose { it.copy(composeDate = date) }

fun LedgerViewModel.toggleComposeLabel(labelId: Long) = editCompose {
    it.copy(composeSelectedLabelIds = if (labelId in it.composeSelectedLabelIds) it.composeSelectedLabelIds - labelId else it.composeSelectedLabelIds + labelId)
}

/** Creates the tag typed in the editor (or finds it) and puts it on the note. */
fun LedgerViewModel.createComposeLabel(name: String) {
    if (name.isBlank()) return
    launchNotesWrite("Tag could not be created.") {
        val label = repository.createLabel(name)
        editCompose { it.copy(composeSelectedLabelIds = it.composeSelectedLabelIds + label.id) }
    }
}

/** Goes back to the text and tags before the last change. */
fun LedgerViewModel.undoCompose() {
    _uiState.update { state ->
        val last = state.composeUndoStack.firstOrNull() ?: return@update state
        state.copy(
            composeTitle = last.title,
            composeBody = last.body,
            composeDate = last.date,
            composeSelectedLabelIds = last.selectedLabelIds,
            composeRawBody = last.rawBody,
            composeShowOriginal = last.showOriginal,
            composeUndoStack = state.composeUndoStack.drop(1),
        )
    }
    scheduleComposeAutosave()
}

/** Picked images wait in the state until the note is saved. */
fun LedgerViewModel.addComposeImages(uris: List<Uri>) {
    _uiState.update { it.copy(composeImageUris = (it.composeImageUris + uris.map(Uri::toString)).distinct()) }
}

/** A picked image is dropped; a stored one is deleted with its row. */
fun LedgerViewModel.removeComposeImage(uri: String) {
    val stored = _uiState.value.composeExistingImages.firstOrNull { it.imagePath == uri }
    _uiState.update {
        it.copy(composeImageUris = it.composeImageUris - uri, composeExistingImages = it.composeExistingImages.filterNot { image -> image.imagePath == uri })
    }
    if (stored != null) {
        launchNotesWrite("Image could not be removed.") {
            repository.noteImageDao.deleteById(stored.id)
            File(stored.imagePath).delete()
        }
    }
}

/** Stores the picked images of [state] under [noteId]; returns the note's stored images. */
internal suspend fun LedgerViewModel.saveComposeImages(noteId: Long, state: LedgerUiState): List<NoteImageEntity> {
    val dir = File(appContext.filesDir, "note_images").apply { mkdirs() }
    repository.saveNoteImagesBlock(state.composeImageUris.map(Uri::parse), appContext, dir, noteId)
    return repository.noteImageDao.getByNoteId(noteId)
}

/** The day the note is dated by, at local midnight; an unreadable date means now. */
private fun composeCreatedAtEpochMs(date: String): Long =
    parseUserDateInput(date)?.atStartOfDay(ZoneId.systemDefault())?.toInstant()?.toEpochMilli() ?: System.currentTimeMillis()

/**
 * Saves the note of [state] without a message; a note that did not exist yet is marked as made
 * by the autosave, so discarding it deletes it again. A blank body is not saved.
 */
internal suspend fun LedgerViewModel.autosaveComposeNote(state: LedgerUiState, leaving: Boolean = false) {
    if (state.selectedTab != AppTab.COMPOSE || state.editingRollupId != null || state.composeBody.isBlank()) return
    runCatching {
        val id = repository.saveNote(
            noteId = state.editingNoteId,
            title = state.composeTitle,
            body = state.composeBody,
            createdAtEpochMs = composeCreatedAtEpochMs(state.composeDate),
            labelNames = state.labels.filter { it.id in state.composeSelectedLabelIds }.map { it.name },
            rawBody = state.composeRawBody,
        )
        id to saveComposeImages(id, state)
    }.onSuccess { (id, images) ->
        // A note saved as it is left is no longer the one on the Write tab, which may hold the next note by now.
        if (leaving) return@onSuccess
        _uiState.update {
            it.copy(
                editingNoteId = id,
                composeIsNewAutosaveNote = it.composeIsNewAutosaveNote || state.editingNoteId == null,
                composeLastSavedAtEpochMs = System.currentTimeMillis(),
                composeAutosaveStatus = ComposeAutosaveStatus.IDLE,
                composeImageUris = it.composeImageUris - state.composeImageUris.toSet(),
                composeExistingImages = images,
            )
        }
    }.onFailure { error ->
        if (error is CancellationException) throw error
        _uiState.update { it.copy(composeAutosaveStatus = ComposeAutosaveStatus.ERROR) }
    }
}

/** Leaves the note unsaved: a note the autosave made for it is deleted, and the Notes tab opens. */
fun LedgerViewModel.discardCompose(draft: NoteBodySync) {
    composeAutosaveJob?.cancel()
    val state = _uiState.value
    val autosavedId = state.editingNoteId?.takeIf { state.composeIsNewAutosaveNote }
    leaveCompose(draft)
    startNote()
    if (autosavedId != null) launchNotesWrite("Note could not be discarded.") { repository.deleteNote(autosavedId) }
}

fun LedgerViewModel.acceptCleanedDraft() {
    val draft = _uiState.value.cleanedBodyDraft ?: return
    editCompose { it.copy(composeRawBody = it.composeRawBody ?: it.composeBody, composeBody = draft, cleanedBodyDraft = null, composeAiDraftKind = null) }
}

fun LedgerViewModel.cancelCleanedDraft() {
    _uiState.update { it.copy(cleanedBodyDraft = null, composeAiDraftKind = null) }
}

fun LedgerViewModel.updateComposeInstruction(instruction: String) {
    _uiState.update { it.copy(composeInstruction = instruction) }
}

fun LedgerViewModel.setComposeShowOriginal(show: Boolean) {
    _uiState.update { it.copy(composeShowOriginal = show) }
}

// --- browsing notes ---

fun LedgerViewModel.updateNotesTextSearch(query: String) = _uiState.update { it.copy(notesTextSearch = query) }

fun LedgerViewModel.setNotesDateFrom(date: LocalDate?) = _uiState.update { it.copy(notesDateFrom = date) }

fun LedgerViewModel.setNotesDateTo(date: LocalDate?) = _uiState.update { it.copy(notesDateTo = date) }

/** A tap on the selected tag clears the tag filter; a tap on another tag filters by it. */
fun LedgerViewModel.toggleNotesLabelFilter(labelId: Long) = _uiState.update {
    it.copy(notesSelectedLabelId = if (it.notesSelectedLabelId == labelId) null else labelId, notesShowUntaggedOnly = false)
}

fun LedgerViewModel.clearNotesFilters() = _uiState.update {
    it.copy(notesTextSearch = "", notesDateFrom = null, notesDateTo = null, notesSelectedLabelId = null, notesShowUntaggedOnly = false)
}

fun LedgerViewModel.selectNotesDate(date: LocalDate) = _uiState.update { it.copy(notesCalendarSelectedDate = date.toString()) }

fun LedgerViewModel.changeNotesMonth(month: YearMonth) = _uiState.update { it.copy(notesCalendarSelectedDate = month.atDay(1).toString()) }

fun LedgerViewModel.selectNote(noteId: Long?) = _uiState.update { it.copy(selectedNoteId = noteId) }

/** Opens [note] on the Write tab with its text, date, tags and images. */
fun LedgerViewModel.editNote(note: NoteWithLabels) {
    composeAutosaveJob?.cancel()
    _uiState.update {
        it.copy(
            selectedTab = AppTab.COMPOSE,
            editingNoteId = note.note.id,
            editingRollupId = null,
            composeTitle = note.note.title,
            composeBody = note.note.body,
            composeRawBody = note.note.rawBody,
            cleanedBodyDraft = null,
            composeAiDraftKind = null,
            composeDate = epochMsToLocalDate(note.note.createdAtEpochMs).toString(),
            composeSelectedLabelIds = note.labels.map { label -> label.id }.toSet(),
            composeImageUris = emptyList(),
            composeExistingImages = emptyList(),
            composeUndoStack = emptyList(),
            composeLastSavedAtEpochMs = null,
            composeIsNewAutosaveNote = false,
            composeAutosaveStatus = ComposeAutosaveStatus.IDLE,
        )
    }
    launchNotesWrite("Note images could not be read.") {
        val images = repository.noteImageDao.getByNoteId(note.note.id)
        _uiState.update { if (it.editingNoteId == note.note.id) it.copy(composeExistingImages = images) else it }
    }
}

/** Deletes the note; a selection or an edit of it ends. */
internal suspend fun LedgerViewModel.deleteNote(noteId: Long) {
    runCatching { repository.deleteNote(noteId) }
        .onSuccess {
            _uiState.update {
                it.copy(
                    selectedNoteId = it.selectedNoteId.takeUnless { id -> id == noteId },
                    editingNoteId = it.editingNoteId.takeUnless { id -> id == noteId },
                    infoMessage = "Note deleted.",
                )
            }
        }
        .onFailure { error ->
            if (error is CancellationException) throw error
            _uiState.update { it.copy(errorMessage = error.message ?: "Note could not be deleted.") }
        }
}

/** Exports [note] as a PDF under the cache and hands its content URI to the share sheet ([LedgerUiState.pendingNoteShareUri]). */
fun LedgerViewModel.shareNote(note: NoteWithLabels) = launchNotesWrite("Note could not be shared.") {
    val pdf = repository.exportNotePdf(note.note.id) ?: error("This note no longer exists.")
    val file = File(appContext.cacheDir, "shared_notes/note-${note.note.id}.pdf")
    withContext(Dispatchers.IO) { file.parentFile!!.mkdirs(); file.writeBytes(pdf) }
    val uri = FileProvider.getUriForFile(appContext, "${appContext.packageName}.fileprovider", file)
    _uiState.update { it.copy(pendingNoteShareUri = uri) }
}

fun LedgerViewModel.clearNotesSourceFilter() = _uiState.update { it.copy(createdNotesSourceFilterNoteIds = null) }

// --- generated summaries ---

fun LedgerViewModel.setGeneratedGranularity(granularity: RollupGranularity) = _uiState.update { it.copy(generatedGranularity = granularity) }

fun LedgerViewModel.selectGeneratedYear(year: Int) = _uiState.update { it.copy(notesCalendarSelectedYear = year) }

/** A tap on the selected summary closes it. */
fun LedgerViewModel.selectRollup(id: String) = _uiState.update { it.copy(selectedRollupId = if (it.selectedRollupId == id) null else id) }

/** Shows the notes the summary was made from in the Notes list. */
fun LedgerViewModel.openRollupSources(rollup: RollupSnapshot) = _uiState.update {
    it.copy(notesSection = NotesSection.NOTES, createdNotesSourceFilterNoteIds = rollup.noteIds.toSet())
}

fun LedgerViewModel.deleteRollup(id: String) = launchNotesWrite("Summary could not be deleted.") {
    repository.deleteRollup(id)
    _uiState.update { it.copy(selectedRollupId = it.selectedRollupId.takeUnless { selected -> selected == id }) }
}

/** Opens the summary's title and text on the Write tab. */
fun LedgerViewModel.editRollup(rollup: RollupSnapshot) {
    composeAutosaveJob?.cancel()
    _uiState.update {
        it.copy(selectedTab = AppTab.COMPOSE, editingNoteId = null, editingRollupId = rollup.id, composeTitle = rollup.title, composeBody = rollup.overview, composeUndoStack = emptyList())
    }
}

/** Stores the edited title and text of the summary and goes back to Notes › Summaries. */
fun LedgerViewModel.saveRollupEdit() {
    val state = _uiState.value
    val id = state.editingRollupId ?: return
    launchNotesWrite("Summary could not be saved.") {
        repository.updateRollupText(id, state.composeTitle.trim(), state.composeBody.trim())
        _uiState.update {
            it.copy(selectedTab = AppTab.NOTES, notesSection = NotesSection.SUMMARIES, editingRollupId = null, infoMessage = "Summary saved.")
        }
    }
}

fun LedgerViewModel.cancelRollupEdit() = _uiState.update {
    it.copy(selectedTab = AppTab.NOTES, notesSection = NotesSection.SUMMARIES, editingRollupId = null)
}

// --- tags ---

fun LedgerViewModel.updateLabelDraft(draft: String) = _uiState.update { it.copy(labelDraft = draft) }

/** Starts editing the tag [labelId]: its name goes into the draft. */
fun LedgerViewModel.startLabelEdit(labelId: Long) = _uiState.update { state ->
    val label = state.labels.firstOrNull { it.id == labelId } ?: return@update state
    state.copy(editingLabelId = labelId, labelDraft = label.name)
}

fun LedgerViewModel.cancelLabelEdit() = _uiState.update { it.copy(editingLabelId = null, labelDraft = "") }

/** Adds the drafted tag, or renames the tag being edited to the draft. A blank draft does nothing. */
fun LedgerViewModel.saveLabel() {
    val state = _uiState.value
    val name = state.labelDraft.trim()
    if (name.isEmpty()) return
    launchNotesWrite("Tag could not be saved.") {
        val editing = state.editingLabelId
        if (editing == null) repository.createLabel(name) else repository.renameLabel(editing, name)
        cancelLabelEdit()
    }
}

/** Deletes the tag being edited; notes keep their text and lose the tag. */
fun LedgerViewModel.deleteEditingLabel() {
    val id = _uiState.value.editingLabelId ?: return
    launchNotesWrite("Tag could not be deleted.") {
        repository.deleteLabel(id)
        _uiState.update {
            it.copy(
                editingLabelId = null,
                labelDraft = "",
                notesSelectedLabelId = it.notesSelectedLabelId.takeUnless { selected -> selected == id },
                composeSelectedLabelIds = it.composeSelectedLabelIds - id,
            )
        }
    }
}

// --- forms ---

fun LedgerViewModel.selectReferenceModule(id: Long?) {
    // Values the 400 ms wait has not written yet are written as the form is left, not dropped.
    val drafts = _uiState.value.referenceFieldDraftValues
    _uiState.update { it.copy(selectedReferenceModuleId = id, referenceFieldDraftValues = emptyMap()) }
    if (drafts.isNotEmpty()) launchNotesWrite("Value could not be saved.") {
        drafts.forEach { (key, value) -> repository.updateReferenceField(key.toLong()) { it.copy(value = value) } }
    }
}

/** Makes a form from the blank template and opens it. */
fun LedgerViewModel.createBlankForm() = launchNotesWrite("Form could not be created.") {
    val id = repository.createReferenceModuleFromTemplate(BLANK_FORM_TEMPLATE)
    selectReferenceModule(id)
}

fun LedgerViewModel.renameForm(id: Long, title: String) {
    if (title.isBlank()) return
    launchNotesWrite("Form could not be renamed.") { repository.renameReferenceModule(id, title) }
}

fun LedgerViewModel.deleteForm(id: Long) = launchNotesWrite("Form could not be deleted.") {
    repository.deleteReferenceModule(id)
    _uiState.update { if (it.selectedReferenceModuleId == id) it.copy(selectedReferenceModuleId = null) else it }
}

/** A typed value waits in the drafts (keyed by the field id) until [writeReferenceFieldValue]. */
fun LedgerViewModel.updateReferenceFieldDraft(fieldId: Long, value: String) = _uiState.update {
    it.copy(referenceFieldDraftValues = it.referenceFieldDraftValues + (fieldId.toString() to value))
}

/** Stores the field's drafted value; the draft goes once stored, unless it changed meanwhile. */
internal suspend fun LedgerViewModel.writeReferenceFieldValue(fieldId: Long) {
    val key = fieldId.toString()
    val value = _uiState.value.referenceFieldDraftValues[key] ?: return
    runCatching { repository.updateReferenceField(fieldId) { it.copy(value = value) } }
        .onSuccess {
            _uiState.update {
                if (it.referenceFieldDraftValues[key] == value) it.copy(referenceFieldDraftValues = it.referenceFieldDraftValues - key) else it
            }
        }
        .onFailure { error ->
            if (error is CancellationException) throw error
            _uiState.update { it.copy(errorMessage = error.message ?: "Value could not be saved.") }
        }
}

fun LedgerViewModel.updateReferenceNewFieldLabel(label: String) = _uiState.update { it.copy(referenceNewFieldLabel = label) }

fun LedgerViewModel.updateReferenceNewFieldType(type: ReferenceFieldType) = _uiState.update { it.copy(referenceNewFieldType = type) }

fun LedgerViewModel.updateReferenceNewFieldSensitive(sensitive: Boolean) = _uiState.update { it.copy(referenceNewFieldSensitive = sensitive) }

/** Adds the drafted field (with [value]) to the form; the draft is reset. */
fun LedgerViewModel.addReferenceField(moduleId: Long, value: String) {
    val state = _uiState.value
    launchNotesWrite("Field could not be added.") {
        repository.addReferenceField(moduleId, state.referenceNewFieldLabel, value, state.referenceNewFieldType, state.referenceNewFieldSensitive)
        _uiState.update { it.copy(referenceNewFieldLabel = "", referenceNewFieldType = ReferenceFieldType.TEXT, referenceNewFieldSensitive = false) }
    }
}

fun LedgerViewModel.renameReferenceField(fieldId: Long, label: String) {
    if (label.isBlank()) return
    launchNotesWrite("Field could not be renamed.") { repository.updateReferenceField(fieldId) { it.copy(label = label.trim()) } }
}

fun LedgerViewModel.moveReferenceField(fieldId: Long, offset: Int) =
    launchNotesWrite("Field could not be moved.") { repository.moveReferenceField(fieldId, offset) }

fun LedgerViewModel.removeReferenceField(fieldId: Long) = launchNotesWrite("Field could not be removed.") {
    repository.removeReferenceField(fieldId)
    _uiState.update { it.copy(referenceFieldDraftValues = it.referenceFieldDraftValues - fieldId.toString()) }
}

fun LedgerViewModel.addFormImages(formId: Long, fieldId: Long?, uris: List<Uri>) = launchNotesWrite("Images could not be added.") {
    val dir = File(appContext.filesDir, "form_images").apply { mkdirs() }
    val failed = repository.saveFormImages(uris, appContext, dir, formId, fieldId)
    if (failed > 0) _uiState.update { it.copy(errorMessage = "$failed image(s) could not be added.") }
}
