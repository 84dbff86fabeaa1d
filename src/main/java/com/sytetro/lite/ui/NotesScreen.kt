/*
 * Lays out the Notes tab as a column, with the section switch on top and, below it, the body for
 * state.notesSection. That body sits in a Box weighted to take the height left over. The screen
 * keeps no state of its own: it reads the state it is given, and every action goes to a
 * LedgerViewModel method. The one exception is the section change, which goes to onSectionSelected
 * so the caller decides how notesSection changes. Only the forms body reads from the model
 * directly, by collecting a flow.
 */
package com.sytetro.lite.ui

import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The Notes tab: the section switch, then the notes list, calendar or summaries
 * ([NotesSectionBody]), the forms ([ReferenceScreen]) or the secrets.
 */
@Composable
fun NotesScreen(
    model: LedgerViewModel,
    state: LedgerUiState,
    paddingValues: PaddingValues,
    onStartNewNote: () -> Unit,
    onSectionSelected: (NotesSection) -> Unit,
) {
    Column(Modifier.fillMaxSize().padding(paddingValues)) {
        // The switch hands the section as Any?, and it is cast back here. Only NotesSection values
        // are handed on.
        NotesSectionSwitch(state.notesSection) { onSectionSelected(it as NotesSection) }
        // weight(1f) bounds the Box to the height under the tab row, so fillMaxSize in each
        // section body fills that space and not the whole column.
        Box(Modifier.weight(1f)) {
            when (state.notesSection) {
                NotesSection.SECRETS -> SecretsScreen(Modifier.fillMaxSize())
                NotesSection.FORMS -> {
                    // The flow is collected only while FORMS is the shown section. Switching away
                    // leaves the composition and stops the collection.
                    val modules by model.referenceModulesWithFields.collectAsState()
                    // The forms scroll as one column with 12 dp padding, and all form and field
                    // edits go straight to model methods.
                    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp)) {
                        ReferenceScreen(
                            model, state, modules,
                            onSelectModule = model::selectReferenceModule,
                            onCreateBlankForm = model::createBlankForm,
                            onRenameForm = model::renameForm,
                            onDeleteForm = model::deleteForm,
                            onFieldDraftChange = model::updateReferenceFieldDraft,
                            onNewFieldLabelChange = model::updateReferenceNewFieldLabel,
                            onNewFieldTypeChange = model::updateReferenceNewFieldType,
                            onNewFieldSensitiveChange = model::updateReferenceNewFieldSensitive,
                            onAddField = model::addReferenceField,
                            onRenameField = model::renameReferenceField,
                            onMoveField = model::moveReferenceField,
                            onRemoveField = model::removeReferenceField,
                            onAddFormImages = { id: Long, fieldId: Long?, uris: List<Uri> -> model.addFormImages(id, fieldId, uris) },
                        )
                    }
                }
                else -> Column(Modifier.fillMaxSize()) {
                    // The selected summary's text opens on the Write tab.
                    val selectedRollup = state.rollups.firstOrNull { it.id == state.selectedRollupId }
                    // The button needs both the SUMMARIES section and a selected id that still
                    // resolves to a rollup. A stale id, whose rollup is gone, shows no button.
                    if (state.notesSection == NotesSection.SUMMARIES && selectedRollup != null) {
                        TextButton(onClick = { model.editRollup(selectedRollup) }) { Text("Edit summary") }
                    }
                    // NOTES, CALENDAR and SUMMARIES share this body. Deleting a note builds a
                    // LedgerDeleteNoteAction for the id and runs it at once on each call.
                    NotesSectionBody(
                        state, state.notesSection,
                        onClearSourceFilter = model::clearNotesSourceFilter,
                        onGranularityChange = model::setGeneratedGranularity,
                        onSearchQueryChange = model::updateNotesTextSearch,
                        onNotesDateFromChange = model::setNotesDateFrom,
                        onNotesDateToChange = model::setNotesDateTo,
                        onTagFilterToggle = model::toggleNotesLabelFilter,
                        onClearFilters = model::clearNotesFilters,
                        onDateSelected = model::selectNotesDate,
                        onMonthChanged = model::changeNotesMonth,
                        onSelectNote = model::selectNote,
                        onEditNote = model::editNote,
                        onDeleteNote = { id -> LedgerDeleteNoteAction(model, id)() },
                        onShareNote = model::shareNote,
                        onNewNote = onStartNewNote,
                        onSelectRollup = model::selectRollup,
                        onOpenRollupSources = model::openRollupSources,
                        onDeleteRollup = model::deleteRollup,
                        onGeneratedYearSelected = model::selectGeneratedYear,
                    )
                }
            }
        }
    }
}
