/*
 * Lays out the Settings tab and the frame and section row the tab screens share. TabScreenFrame
 * stacks a title above any content in a padded column, SectionRow draws one tab per enum entry,
 * and title() turns an enum name into a label. SetupScreen keeps four saveable flags; two of them
 * gate confirmation dialogs that the Data card raises by setting them. It then picks the list
 * content from state.settingsSection. Section changes leave through onSettingsSectionChange and
 * data transfers through onExport or onImport with a DataTransfer value.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import com.sytetro.lite.data.isScratchTag
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/*
 * The tab screens that LedgerMiniApp shows. Each is, for now, the tab's title and its section row;
 * the sections' content is joined in as its parts compile.
 */

@Composable
internal fun TabScreenFrame(
    title: String,
    paddingValues: PaddingValues,
    content: @Composable () -> Unit,
) {
    // The scaffold's paddingValues are applied first so the frame clears the app bars, then a
    // fixed 16dp inset is added inside that area.
    Column(
        modifier = Modifier.fillMaxSize().padding(paddingValues).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(title, style = MaterialTheme.typography.titleLarge)
        content()
    }
}

@Composable
internal fun <T : Enum<T>> SectionRow(
    entries: List<T>,
    selected: T,
    label: @Composable (T) -> String,
    onSelect: (T) -> Unit,
) {
    // The highlighted tab is found by the enum ordinal, so entries must list the enum's values in
    // declaration order from the first one; a subset or a reordered list would highlight the wrong
    // tab.
    ScrollableTabRow(selectedTabIndex = selected.ordinal) {
        entries.forEach { section ->
            Tab(
                selected = section == selected,
                onClick = { onSelect(section) },
                text = { Text(label(section)) },
            )
        }
    }
}

/**
 * Lowercases the constant name and capitalises the first letter, so CHECKLIST reads "Checklist"
 * and AI reads "Ai".
 */
internal fun Enum<*>.title(): String = name.lowercase().replaceFirstChar { it.uppercase() }

@Composable
fun SetupScreen(
    model: LedgerViewModel,
    state: LedgerUiState,
    paddingValues: PaddingValues,
    onSettingsSectionChange: (SetupSection) -> Unit,
    onImportAll: () -> Unit,
    onThemeSelected: (String) -> Unit,
    onExport: (DataTransfer) -> Unit,
    onImport: (DataTransfer) -> Unit,
) {
    // rememberSaveable keeps these flags across configuration changes, so an open dialog or an
    // expanded card survives a rotation; Data starts collapsed and Tags starts expanded.
    val dataExpanded = rememberSaveable { mutableStateOf(false) }
    val tagsExpanded = rememberSaveable { mutableStateOf(true) }
    val askHistoryClearRequested = rememberSaveable { mutableStateOf(false) }
    val budgetImportRequested = rememberSaveable { mutableStateOf(false) }
    // Importing a budget template replaces the budget, so the Import CSV button asks first.
    if (budgetImportRequested.value) {
        // Confirm lowers the flag before starting the import, so the dialog does not show again
        // while the import runs; dismissing or Cancel only lowers the flag.
        AlertDialog(
            onDismissRequest = { budgetImportRequested.value = false },
            confirmButton = {
                TextButton(onClick = {
                    budgetImportRequested.value = false
                    onImport(DataTransfer.BUDGET_CSV)
                }) { Text("Import") }
            },
            dismissButton = {
                TextButton(onClick = { budgetImportRequested.value = false }) { Text("Cancel") }
            },
            title = { Text("Import budget?") },
            text = { Text("Importing replaces the current budget.") },
        )
    }
    // Data's "Clear ask history" only sets its flag; this confirmation does the clearing.
    if (askHistoryClearRequested.value) {
        // Only the confirm button calls model.clearAskHistory; dismissing or cancelling just
        // lowers the flag and keeps the history.
        AlertDialog(
            onDismissRequest = { askHistoryClearRequested.value = false },
            confirmButton = {
                TextButton(onClick = {
                    askHistoryClearRequested.value = false
                    model.clearAskHistory()
                }) { ComposableSingletonsSetupCardsLambda(15)(this) }
            },
            dismissButton = {
                TextButton(onClick = { askHistoryClearRequested.value = false }) { ComposableSingletonsSetupCardsLambda(16)(this) }
            },
            title = { ComposableSingletonsSetupScreenLambda(21)() },
            text = { ComposableSingletonsSetupScreenLambda(29)() },
        )
    }
    TabScreenFrame(AppTab.SETUP.label, paddingValues) {
        // The tab row's selected index is the ordinal of state.settingsSection, so it follows the
        // section held in state rather than a local selection; a tap reaches the screen only
        // through onSettingsSectionChange.
        ScrollableTabRow(selectedTabIndex = state.settingsSection.ordinal) {
            SetupSectionTabs(state.settingsSection, onSettingsSectionChange)()
        }
        // The AI section is a scrolling list of its own, so it stands outside the list below.
        if (state.settingsSection == SetupSection.AI) AiSettingsSection(model, state)
        // Each section adds its items only when it is the current one. For CHECKLIST and AI
        // nothing is added here, so the list stays empty and, for AI, the section drawn above is
        // the only content.
        LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            if (state.settingsSection == SetupSection.GENERAL) {
                item {
                    // The theme is collected as state, so the selection follows ThemeManager.
                    val currentThemeId by ThemeManager.theme.collectAsState()
                    // themeChoiceFor maps the stored theme id to a LedgerThemeChoice; that choice
                    // names the label and marks the one selected chip. A chip tap sends the
                    // theme's serialName, not its title.
                    Text("Color theme: " + themeChoiceFor(currentThemeId).title)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        LedgerThemeChoice.entries.forEach { theme ->
                            FilterChip(
                                selected = themeChoiceFor(currentThemeId) == theme,
                                onClick = { onThemeSelected(theme.serialName) },
                                label = { Text(theme.title) },
                            )
                        }
                    }
                }
                item {
                    // These lambdas cast their argument, so the caller must pass a String for the
                    // processing time and a Boolean for the enabled switch; any other type throws
                    // ClassCastException.
                    NotesScreenLambda54(
                        state,
                        { model.updateBackgroundProcessingTime(it as String) },
                        { model.updateBackgroundProcessingEnabled(it as Boolean) },
                        1,
                    )()
                }
            }
            if (state.settingsSection == SetupSection.TAGS) {
                item {
                    // A chip's tap opens that tag for editing; the scratch tag is the app's own.
                    SetupScreenLambda80(
                        state.labels.count { !it.isScratchTag() },
                        tagsExpanded,
                        state,
                        { model.updateLabelDraft(it as String) },
                        model::saveLabel,
                        model::cancelLabelEdit,
                        model::deleteEditingLabel,
                        { model.startLabelEdit(it as Long) },
                    )(this)
                }
            }
            if (state.settingsSection == SetupSection.SECURITY) {
                item { ApiAccessSettingsCard() }
            }
            if (state.settingsSection == SetupSection.DATA) {
                item {
                    // askHistoryClearRequested and budgetImportRequested go in as states the card
                    // can set; setting them raises the dialogs above. Each export or import
                    // callback wraps onExport or onImport with one DataTransfer kind. A
                    // full-backup import goes to onImportAll instead, and a budget CSV import has
                    // no direct callback and goes only through the confirmation dialog.
                    AskScreenDataCard(
                        ledgerState = state,
                        dataExpanded = dataExpanded,
                        expandedState = askHistoryClearRequested,
                        budgetTemplateState = budgetImportRequested,
                        onBackupExport = { onExport(DataTransfer.FULL_BACKUP) },
                        onBackupImport = onImportAll,
                        onArchiveExport = { onExport(DataTransfer.BUDGET_ARCHIVE) },
                        onArchiveImport = { onImport(DataTransfer.BUDGET_ARCHIVE) },
                        onExpenseExport = { onExport(DataTransfer.EXPENSES_CSV) },
                        onExpenseImport = { onImport(DataTransfer.EXPENSES_CSV) },
                        onNotesExport = { onExport(DataTransfer.NOTES_JSON) },
                        onNotesImport = { onImport(DataTransfer.NOTES_JSON) },
                        onNotesPdfExport = { onExport(DataTransfer.NOTES_PDF) },
                        onExpenseClear = {},
                        onBudgetTemplateExport = { onExport(DataTransfer.BUDGET_CSV) },
                    )(this)
                }
            }
        }
    }
}
