/*
 * Builds the list, calendar and summary views of the Notes tab from a single LedgerUiState
 * snapshot. NotesSectionBody computes every filtered list, day count and selection once per
 * recomposition. It hands them, with callbacks rewrapped to take Any?, to NotesScreenLambda33, and
 * AnimatedContent invokes the result for the section being shown. The other composables are the
 * pieces that content places: the tab rows, filter banner, day panels, year selector and rollup
 * lists. Day membership of a rollup is decided in one place, rollupCovers. Every epoch value
 * becomes a day through LedgerDates.toLocalDate.
 */
package com.sytetro.lite.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryScrollableTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sytetro.lite.data.NoteWithLabels
import com.sytetro.lite.data.RollupGranularity
import com.sytetro.lite.semantic.RollupSnapshot
import java.time.LocalDate
import java.time.YearMonth

/** The note list, calendar and summaries of the Notes tab, and the pieces NotesLazyContent lays out. */

internal fun epochMsToLocalDate(epochMs: Long): LocalDate = LedgerDates.toLocalDate(epochMs)

/**
 * The when has no else branch, so a new NotesSection entry fails to compile until it gets a label
 * here.
 */
private fun NotesSection.label(): String = when (this) {
    NotesSection.NOTES -> "Notes"
    NotesSection.CALENDAR -> "Calendar"
    NotesSection.SUMMARIES -> "Summaries"
    NotesSection.FORMS -> "Forms"
    NotesSection.SECRETS -> "Secrets"
}

/** The row of Notes sections; a tap hands the section to [onSectionChange]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotesSectionSwitch(selected: NotesSection, onSectionChange: (Any?) -> Any?) {
    // The tab index is the enum ordinal. It matches the highlighted tab only because the tabs are
    // drawn in NotesSection.entries order.
    PrimaryScrollableTabRow(selectedTabIndex = selected.ordinal, edgePadding = 0.dp) {
        NotesSection.entries.forEach { section ->
            Tab(
                selected = section == selected,
                onClick = { onSectionChange(section) },
                text = { Text(section.label()) },
            )
        }
    }
}

/**
 * Body of the NOTES, CALENDAR and SUMMARIES sections: NotesScreenLambda33 picks the layer and view
 * mode from [section] and lays the list out with NotesLazyContent. Ids handed on are note ids
 * (Long, null clears the selection) and rollup ids (String).
 */
@Composable
fun NotesSectionBody(
    state: LedgerUiState,
    section: NotesSection,
    onClearSourceFilter: () -> Unit,
    onGranularityChange: (RollupGranularity) -> Unit,
    onSearchQueryChange: (String) -> Unit,
    onNotesDateFromChange: (LocalDate?) -> Unit,
    onNotesDateToChange: (LocalDate?) -> Unit,
    onTagFilterToggle: (Long) -> Unit,
    onClearFilters: () -> Unit,
    onDateSelected: (LocalDate) -> Unit,
    onMonthChanged: (YearMonth) -> Unit,
    onSelectNote: (Long?) -> Unit,
    onEditNote: (NoteWithLabels) -> Unit,
    onDeleteNote: (Long) -> Unit,
    onShareNote: (NoteWithLabels) -> Unit,
    onNewNote: () -> Unit,
    onSelectRollup: (String) -> Unit,
    onOpenRollupSources: (RollupSnapshot) -> Unit,
    onDeleteRollup: (String) -> Unit,
    onGeneratedYearSelected: (Int) -> Unit,
) {
    // Both the calendar month and the day lists come from this one selected day, so changing it
    // moves the calendar and the day panels together.
    val selectedDate = state.notesSelectedDate()
    val month = YearMonth.from(selectedDate)
    // calendarItems feeds the day counts and the selected-day list. The note list below is
    // filtered separately and never narrowed to the calendar.
    val calendarItems = state.filteredCreatedNotes(state.notes)
    // The list is not held to the calendar month: a summary's source notes, date range, label and
    // text search only.
    val query = state.notesTextSearch.trim()
    // Each filter lets everything through when it is unset. A null source-filter set keeps all
    // notes, setOfNotNull turns a null label id into an empty set, untagged-only off keeps tagged
    // notes, and a blank trimmed query skips text matching.
    val listItems = filterNotesForDateRange(state.notes, state.notesDateFrom, state.notesDateTo)
        .filter { state.createdNotesSourceFilterNoteIds?.contains(it.note.id) ?: true }
        .filter(matchesSelectedLabels(setOfNotNull(state.notesSelectedLabelId)))
        .filter { !state.notesShowUntaggedOnly || it.labels.isEmpty() }
        .filter { query.isBlank() || noteMatchesTextQuery(it, query) }
    // Keys each note by its local creation day. A day holding three notes maps to 3. Days without
    // notes are absent from the map rather than mapped to 0.
    val dayCounts = calendarItems.groupingBy { epochMsToLocalDate(it.note.createdAtEpochMs) }.eachCount()
    val dayNotes = calendarItems.filter { epochMsToLocalDate(it.note.createdAtEpochMs) == selectedDate }
    // Only rollups of the current granularity take part. Months and counts use the period start,
    // so a weekly rollup is counted on its first day only, while dayEntries lists it on every day
    // it covers.
    val generated = state.rollups.filter { it.granularity == state.generatedGranularity }
    val generatedMonths = generated.map { YearMonth.from(epochMsToLocalDate(it.periodStartEpochMs)) }.distinct().sortedDescending()
    val generatedCounts = generated.groupingBy { epochMsToLocalDate(it.periodStartEpochMs) }.eachCount()
    val dayEntries = generated.filter { rollupCovers(it, selectedDate) }
    // Looked up among all rollups, not just the current granularity. It is null when no id is
    // selected or the selected rollup is no longer in state.
    val selectedRollup = state.rollups.firstOrNull { it.id == state.selectedRollupId }
    // Each typed callback is rewrapped to accept Any? and cast back. A value of the wrong type
    // fails with ClassCastException at the cast, not inside the model. onSelectRollup is handed on
    // twice, in two argument positions.
    val body = NotesScreenLambda33(
        state, onClearSourceFilter, onGranularityChange, onSearchQueryChange, onNotesDateFromChange,
        onNotesDateToChange, onTagFilterToggle, onClearFilters, month, dayCounts, selectedDate, onDateSelected,
        onMonthChanged, calendarItems, dayNotes, { it: Any? -> onSelectNote(it as Long?) }, { it: Any? -> onEditNote(it as NoteWithLabels) },
        { it: Any? -> onDeleteNote(it as Long) }, { it: Any? -> onShareNote(it as NoteWithLabels) }, listItems, onNewNote, generatedMonths,
        generatedCounts, dayEntries, { it: Any? -> onSelectRollup(it as String) }, { it: Any? -> onOpenRollupSources(it as RollupSnapshot) },
        { it: Any? -> onDeleteRollup(it as String) }, generated, { it: Any? -> onGeneratedYearSelected(it as Int) }, selectedRollup,
        { it: Any? -> onSelectRollup(it as String) },
    )
    // body is built outside the animation and called with the AnimatedContent scope and the
    // section being drawn. During a transition, the outgoing and incoming sections both render
    // from the same derived data.
    AnimatedContent(targetState = section, label = "notes-section") { shown -> body(this, shown) }
}

/**
 * Treats periodEndEpochMs as exclusive by stepping back 1 ms before converting. A month rollup
 * ending exactly at midnight of the next month's first day ends on this month's last day. Both
 * bounds are then inclusive, so the start day and the end day both count as covered.
 */
private fun rollupCovers(rollup: RollupSnapshot, date: LocalDate): Boolean {
    val start = epochMsToLocalDate(rollup.periodStartEpochMs)
    val end = epochMsToLocalDate(rollup.periodEndEpochMs - 1)
    return !date.isBefore(start) && !date.isAfter(end)
}

/**
 * Adapts the state-based call to the switch, casting the Any? it hands back to RollupGranularity.
 */
@Composable
fun GeneratedGranularityTabs(state: LedgerUiState, onGranularityChange: (RollupGranularity) -> Unit) {
    GeneratedGranularitySwitch(state.generatedGranularity) { onGranularityChange(it as RollupGranularity) }
}

/** Tabs of the rollup granularities; a tap hands the granularity on. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GeneratedGranularitySwitch(selected: RollupGranularity, onSelect: (Any?) -> Unit) {
    // As with the section row, the highlight relies on tabs being drawn in
    // RollupGranularity.entries order.
    PrimaryScrollableTabRow(selectedTabIndex = selected.ordinal, edgePadding = 0.dp) {
        RollupGranularity.entries.forEach { granularity ->
            Tab(
                selected = granularity == selected,
                onClick = { onSelect(granularity) },
                text = { Text(notesTabLabel(granularity)) },
            )
        }
    }
}

/** Search, tag and created-date filters of the created notes. */
@Composable
fun NotesFilterSection(
    state: LedgerUiState,
    onSearchQueryChange: (String) -> Unit,
    onDateFromChange: (LocalDate?) -> Unit,
    onDateToChange: (LocalDate?) -> Unit,
    onTagFilterToggle: (Long) -> Unit,
    onClearFilters: () -> Unit,
) {
    // Builds the NotesFiltersLambda5 content from the filter fields of state and invokes it at
    // once. Only the fields listed here reach the filter UI.
    NotesFiltersLambda5(
        state.notesTextSearch, state.notesDateFrom, state.notesDateTo, state.labels, state.notesSelectedLabelId,
        state.notesShowUntaggedOnly, onDateFromChange, onDateToChange, onTagFilterToggle, onSearchQueryChange,
        onClearFilters, 0,
    )()
}

/** The notes of the selected calendar day. */
@Composable
fun CreatedDayPanel(
    selectedDate: LocalDate,
    notes: List<NoteWithLabels>,
    activeNoteId: Long?,
    onNoteSelected: (Any?) -> Unit,
    onEditNote: (Any?) -> Unit,
    onDeleteNote: (Any?) -> Unit,
    onMoveNote: (Any?) -> Unit,
) {
    // The day heading always shows. The empty notice is added only when there are no notes, and
    // the cards follow it.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(LedgerDates.dayHeading(selectedDate), style = MaterialTheme.typography.titleMedium)
        if (notes.isEmpty()) {
            Text(
                "No notes on this day.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // A note is marked selected only when activeNoteId is non-null and equals its id. Every
        // card here is drawn in CALENDAR mode, whatever mode the list uses.
        notes.forEach { note ->
            val selected = activeNoteId != null && activeNoteId == note.note.id
            Surface(shape = MaterialTheme.shapes.medium, color = MaterialTheme.colorScheme.surfaceContainerLow) {
                NotesCreatedNoteContent(note, NotesViewMode.CALENDAR, selected, onNoteSelected, onDeleteNote, onEditNote, onMoveNote)()
            }
        }
    }
}

/**
 * LIST mode gets a fixed heading. Every other mode shows the month through
 * NoteCardsSyntheticLambda3 with calendarMonth and 2.
 */
@Composable
fun NotesGroupHeader(mode: NotesViewMode, calendarMonth: YearMonth) {
    if (mode == NotesViewMode.LIST) {
        SectionHeader("All notes")
    } else {
        Column(modifier = Modifier.fillMaxWidth()) {
            androidx.compose.foundation.layout.Row { NoteCardsSyntheticLambda3(calendarMonth, 2)() }
        }
    }
}

/** One created note in the list; selected when it is the state's selected note. */
@Composable
fun CreatedNoteCard(
    note: NoteWithLabels,
    state: LedgerUiState,
    mode: NotesViewMode,
    onNoteSelected: (Any?) -> Unit,
    onDeleteNote: (Any?) -> Unit,
    onEditNote: (Any?) -> Unit,
    onMoveNote: (Any?) -> Unit,
) {
    // The null check means no card is selected while the state holds no selected note.
    val selected = state.selectedNoteId != null && state.selectedNoteId == note.note.id
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surfaceContainerLow,
    ) {
        NotesCreatedNoteContent(note, mode, selected, onNoteSelected, onDeleteNote, onEditNote, onMoveNote)()
    }
}

/** Shown while a created-date range is active; its button clears both ends. */
@Composable
fun NotesDateFilterBanner(
    state: LedgerUiState,
    onDateFromChange: (LocalDate?) -> Unit,
    onDateToChange: (LocalDate?) -> Unit,
) {
    // The two wrappers cast Any? to LocalDate?, so a null passed to clear an end of the range
    // reaches the model unchanged.
    NotesScreenLambda54(state, { onDateFromChange(it as LocalDate?) }, { onDateToChange(it as LocalDate?) }, 0)()
}

/** The rollups that cover the selected day. */
@Composable
fun GeneratedDayPanel(
    selectedDate: LocalDate,
    entries: List<RollupSnapshot>,
    selectedRollupId: String?,
    onOpenRollup: (Any?) -> Unit,
    onDeleteRollup: (Any?) -> Unit,
    onSelectRollup: (Any?) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(LedgerDates.dayHeading(selectedDate), style = MaterialTheme.typography.titleMedium)
        if (entries.isEmpty()) {
            Text(
                "No summary covers this day yet.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // Only the rollup whose id matches is drawn as the active card, with open and delete.
        // Every other rollup is an unselected record card whose tap goes to onSelectRollup. It
        // becomes the active card once selectedRollupId comes back equal to its id.
        entries.forEach { rollup ->
            if (rollup.id == selectedRollupId) {
                GeneratedRollupActiveCard(rollup, onOpenRollup, onDeleteRollup)
            } else {
                GeneratedRollupRecordCard(rollup, false, onSelectRollup)
            }
        }
    }
}

/** Same as [GeneratedDayPanel], for the [granularity] period around [date]. */
@Composable
fun GeneratedDatePanel(
    date: LocalDate,
    granularity: RollupGranularity,
    rollups: List<RollupSnapshot>,
    selectedRollupId: String,
    onSelect: (Any?) -> Unit,
    onOpen: (Any?) -> Unit,
    onDelete: (Any?) -> Unit,
) {
    // Narrows to the given granularity and to rollups covering the date, then reuses the day
    // panel. The callbacks are reordered to the panel's open, delete, select parameter order.
    GeneratedDayPanel(date, rollups.filter { it.granularity == granularity && rollupCovers(it, date) }, selectedRollupId, onOpen, onDelete, onSelect)
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun GeneratedYearSelector(years: List<Int>, selectedYear: Int, onYearSelected: (Any?) -> Unit) {
    // Drops repeated years and sorts the rest newest first before NotesScreenLambda9 draws them
    // with the selected year.
    val values = years.distinct().sortedDescending()
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        NotesScreenLambda9(selectedYear, values, onYearSelected)(this)
    }
}

/** The monthly rollups of [year], newest month first. */
@Composable
fun MonthlyRollupGrid(year: Int, rollups: List<*>, selectedRollupId: String?, onSelectRollup: (Any?) -> Any?) {
    // filterIsInstance silently drops any element of the untyped list that is not a
    // RollupSnapshot. The year comes from the local start day, and a null selectedRollupId marks
    // no card selected.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        rollups.filterIsInstance<RollupSnapshot>()
            .filter { epochMsToLocalDate(it.periodStartEpochMs).year == year }
            .sortedByDescending { it.periodStartEpochMs }
            .forEach { GeneratedRollupRecordCard(it, it.id == selectedRollupId, onSelectRollup) }
    }
}

@Composable
fun YearlyRollupList(rollups: List<RollupSnapshot>, selectedRollupId: String?, onSelectRollup: (Any?) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Newest period first by start time. The list is not filtered by granularity or year, so
        // callers pass it already narrowed.
        rollups.sortedByDescending { it.periodStartEpochMs }
            .forEach { GeneratedRollupRecordCard(it, it.id == selectedRollupId, onSelectRollup) }
    }
}

@Composable
fun RollupResultCard(snapshot: RollupSnapshot, onOpenOriginals: (Any?) -> Unit, onDeleteRollup: (Any?) -> Unit) {
    GeneratedRollupActiveCard(snapshot, onOpenOriginals, onDeleteRollup)
}

/**
 * The message names the current granularity through its tab label, lowercased.
 */
@Composable
fun EmptyGeneratedState(state: LedgerUiState) {
    EmptyNotesState(
        "No " + notesTabLabel(state.generatedGranularity).lowercase() +
            " summaries yet. Summaries are generated from your notes in the background.",
    )
}

/** One rollup in the tray; a tap hands its id on. */
@Composable
fun RollupTrayCard(rollup: RollupSnapshot, state: LedgerUiState, onTagSelected: (Any?) -> Unit) {
    // The tray's tap callback is passed on as the card's select callback, with 2 dp of vertical
    // padding around each card.
    GeneratedRollupRecordCard(rollup, rollup.id == state.selectedRollupId, onTagSelected, Modifier.padding(vertical = 2.dp))
}
