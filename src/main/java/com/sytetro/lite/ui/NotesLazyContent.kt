/*
 * Builds the notes screen's lazy list by emitting items into a LazyListScope, with their order on
 * screen following the order of the calls. The CREATED layer gets an optional source-filter card,
 * the filter section, a calendar and day panel in calendar mode, the note cards or an empty state,
 * and then a date-filter banner. The GENERATED layer also gets granularity tabs. Any layer other
 * than CREATED gets a view chosen by granularity, the selected rollup, and a tray of the remaining
 * rollups. All data and callbacks arrive through the constructor, and the class passes them
 * straight to the item composables without keeping any mutable state.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.sytetro.lite.data.NoteWithLabels
import com.sytetro.lite.data.RollupGranularity
import com.sytetro.lite.semantic.RollupSnapshot
import java.time.LocalDate
import java.time.YearMonth

/**
 * The caller computes every list, map and snapshot passed in here; this class does no filtering
 * apart from leaving the selected rollup out of the tray.
 */
class NotesLazyContent(
    private val layer: NotesDocumentLayer,
    private val state: LedgerUiState,
    private val mode: NotesViewMode,
    private val calendarItems: List<NoteWithLabels>,
    private val listItems: List<NoteWithLabels>,
    private val generatedMonths: List<YearMonth>,
    private val rollupSnapshot: RollupSnapshot?,
    private val generatedRollups: List<RollupSnapshot>,
    private val onClearSourceFilter: () -> Unit,
    private val onGranularityChange: (RollupGranularity) -> Unit,
    private val onSearchQueryChange: (String) -> Unit,
    private val onNotesDateFromChange: (LocalDate?) -> Unit,
    private val onNotesDateToChange: (LocalDate?) -> Unit,
    private val onTagFilterToggle: (Long) -> Unit,
    private val onClearFilters: () -> Unit,
    private val calendarMonth: YearMonth,
    private val monthCounts: Map<LocalDate, Int>,
    private val selectedDate: LocalDate,
    private val onDateSelected: (LocalDate) -> Unit,
    private val onMonthChanged: (YearMonth) -> Unit,
    private val dayNotes: List<NoteWithLabels>,
    private val onDayNoteSelected: (Any?) -> Unit,
    private val onDayNoteEdit: (Any?) -> Unit,
    private val onDayNoteDelete: (Any?) -> Unit,
    private val onDayNoteMove: (Any?) -> Unit,
    private val onNewNote: () -> Unit,
    private val generatedMonthCounts: Map<LocalDate, Int>,
    private val generatedDayEntries: List<RollupSnapshot>,
    private val onRollupSelected: (Any?) -> Unit,
    private val onRollupOpen: (Any?) -> Unit,
    private val onRollupDelete: (Any?) -> Unit,
    private val onGeneratedYearSelected: (Any?) -> Unit,
    private val onTagSelected: (Any?) -> Unit,
) : (LazyListScope) -> Unit {
    // Each block below is guarded by the layer, so a single pass emits only the items for the
    // current layer, in a fixed top-to-bottom order.
    override fun invoke(scope: LazyListScope) {
        // The source-filter card appears only when a set of source note ids is active, and it
        // shows how many ids that set holds.
        if (layer == NotesDocumentLayer.CREATED && state.createdNotesSourceFilterNoteIds != null) {
            scope.item {
                SourceNotesFilterCard(
                    sourceCount = state.createdNotesSourceFilterNoteIds.size,
                    onClear = onClearSourceFilter,
                )
            }
        }
        // This checks for GENERATED exactly, while the generated views further down use "not
        // CREATED", so any other layer gets those views without the tabs.
        if (layer == NotesDocumentLayer.GENERATED) {
            scope.item {
                GeneratedGranularityTabs(
                    state = state,
                    onGranularityChange = onGranularityChange,
                )
            }
        }
        if (layer == NotesDocumentLayer.CREATED) {
            scope.item {
                NotesFilterSection(
                    state = state,
                    onSearchQueryChange = onSearchQueryChange,
                    onDateFromChange = onNotesDateFromChange,
                    onDateToChange = onNotesDateToChange,
                    onTagFilterToggle = onTagFilterToggle,
                    onClearFilters = onClearFilters,
                )
            }
        }
        // In calendar mode, the month calendar comes before the day panel and the note cards, so
        // it stays at the top of the created content.
        if (layer == NotesDocumentLayer.CREATED && mode == NotesViewMode.CALENDAR) {
            scope.item {
                MonthlyCalendar(
                    month = calendarMonth,
                    counts = monthCounts,
                    selectedDate = selectedDate,
                    onDateSelected = onDateSelected,
                    onMonthChanged = onMonthChanged,
                )
            }
            // The day panel shows dayNotes for the selected date, but it is gated on
            // calendarItems, so an empty calendar list hides the panel even if dayNotes has
            // entries.
            if (calendarItems.isNotEmpty()) {
                scope.item {
                    CreatedDayPanel(
                        selectedDate = selectedDate,
                        notes = dayNotes,
                        activeNoteId = state.selectedNoteId,
                        onNoteSelected = onDayNoteSelected,
                        onEditNote = onDayNoteEdit,
                        onDeleteNote = onDayNoteDelete,
                        onMoveNote = onDayNoteMove,
                    )
                }
            }
        }
        // LIST mode uses listItems, and every other mode uses calendarItems, so the header, the
        // cards and the empty-state check below all act on the same list.
        val createdItems = if (mode == NotesViewMode.LIST) listItems else calendarItems
        if (layer == NotesDocumentLayer.CREATED && createdItems.isNotEmpty()) {
            scope.item {
                NotesGroupHeader(
                    mode = mode,
                    calendarMonth = calendarMonth,
                )
            }
            // Items are keyed by note id, and Compose requires keys to be unique within the list,
            // so createdItems must not hold two notes with the same id.
            scope.items(createdItems, key = { note -> note.note.id }) { note ->
                CreatedNoteCard(
                    note = note,
                    state = state,
                    mode = mode,
                    onNoteSelected = onDayNoteSelected,
                    onDeleteNote = onDayNoteDelete,
                    onEditNote = onDayNoteEdit,
                    onMoveNote = onDayNoteMove,
                )
            }
        }
        // This is the exact complement of the cards block above, so the CREATED layer always shows
        // either note cards or one empty-state item.
        if (layer == NotesDocumentLayer.CREATED && createdItems.isEmpty()) {
            scope.item {
                // The first-note prompt appears only when there are no notes at all and no source
                // filter. Otherwise the message depends on whether a source filter is active.
                if (state.notes.isEmpty() && state.createdNotesSourceFilterNoteIds == null) {
                    FirstNoteEmptyState(onNewNote = onNewNote)
                } else {
                    EmptyNotesState(
                        message = if (state.createdNotesSourceFilterNoteIds == null) {
                            "No notes match the selected filters."
                        } else {
                            "No source notes match the selected filters."
                        },
                    )
                }
            }
        }
        // The banner needs at least one date bound set. It also needs notes to exist or a source
        // filter to be active, which matches the condition that avoids the first-note prompt.
        if (layer == NotesDocumentLayer.CREATED &&
            (state.notes.isNotEmpty() || state.createdNotesSourceFilterNoteIds != null) &&
            (state.notesDateFrom != null || state.notesDateTo != null)
        ) {
            scope.item {
                NotesDateFilterBanner(
                    state = state,
                    onDateFromChange = onNotesDateFromChange,
                    onDateToChange = onNotesDateToChange,
                )
            }
        }
        // A generated view is chosen by state.generatedGranularity, and the when covers DAY, WEEK,
        // MONTH and YEAR.
        if (layer != NotesDocumentLayer.CREATED) {
            when (state.generatedGranularity) {
                RollupGranularity.DAY, RollupGranularity.WEEK -> {
                    // DAY and WEEK both get one calendar per generated month. Every calendar
                    // shares generatedMonthCounts and selectedDate, and unlike the created
                    // calendar, it gets no month-change callback.
                    generatedMonths.forEach { month ->
                        scope.item {
                            MonthlyCalendar(
                                month = month,
                                counts = generatedMonthCounts,
                                selectedDate = selectedDate,
                                onDateSelected = onDateSelected,
                            )
                        }
                        // The day panel goes right after the calendar whose month contains
                        // selectedDate. For example, if selectedDate falls in the second listed
                        // month, the panel sits between the second and third calendars. If no
                        // listed month contains it, no panel is shown.
                        if (YearMonth.from(selectedDate) == month) {
                            scope.item {
                                GeneratedDayPanel(
                                    selectedDate = selectedDate,
                                    entries = generatedDayEntries,
                                    selectedRollupId = state.selectedRollupId,
                                    onOpenRollup = onRollupOpen,
                                    onDeleteRollup = onRollupDelete,
                                    onSelectRollup = onRollupSelected,
                                )
                            }
                        }
                    }
                }
                // MONTH shows a year selector above a grid for state.notesCalendarSelectedYear.
                // The grid receives every generated rollup along with that year.
                RollupGranularity.MONTH -> {
                    scope.item {
                        // Years are mapped from each rollup's period start, one entry per rollup,
                        // so a year appears once for every rollup that starts in it.
                        GeneratedYearSelector(
                            years = generatedRollups.map { epochMsToLocalDate(it.periodStartEpochMs).year },
                            selectedYear = state.notesCalendarSelectedYear,
                            onYearSelected = onGeneratedYearSelected,
                        )
                    }
                    scope.item {
                        MonthlyRollupGrid(
                            year = state.notesCalendarSelectedYear,
                            rollups = generatedRollups,
                            selectedRollupId = state.selectedRollupId,
                            onSelectRollup = onRollupSelected,
                        )
                    }
                }
                RollupGranularity.YEAR -> {
                    scope.item {
                        YearlyRollupList(
                            rollups = generatedRollups,
                            selectedRollupId = state.selectedRollupId,
                            onSelectRollup = onRollupSelected,
                        )
                    }
                }
            }
        }
        // The selected rollup's card comes before the tray. The tray below leaves out the rollup
        // with this snapshot's id, so it is not shown twice.
        if (layer != NotesDocumentLayer.CREATED && rollupSnapshot != null) {
            scope.item {
                SectionHeader(
                    title = "Selected rollup",
                    subtitle = "Rollup tray and tag tree are below.",
                )
            }
            scope.item {
                RollupResultCard(
                    snapshot = rollupSnapshot,
                    onOpenOriginals = onRollupOpen,
                    onDeleteRollup = onRollupDelete,
                )
            }
        }
        if (layer != NotesDocumentLayer.CREATED) {
            // With no generated rollups, only the empty state is shown. With any rollups, the tray
            // header is shown even if the filter leaves the tray empty, which happens when the
            // only rollup is the selected one.
            if (generatedRollups.isEmpty()) {
                scope.item {
                    EmptyGeneratedState(state = state)
                }
            } else {
                scope.item {
                    SectionHeader(
                        title = "Rollup tray",
                        subtitle = "Generated summaries appear here. Open any rollup to reread its notes.",
                    )
                }
                // The selected rollup is shown above, so it is left out of the tray.
                val trayRollups = generatedRollups.filterNot { it.id == rollupSnapshot?.id }
                // Tray items are keyed by rollup id, which must be unique for the lazy list, and
                // each card receives the full state for its own rendering.
                scope.items(trayRollups, key = { rollup -> rollup.id }) { rollup ->
                    RollupTrayCard(
                        rollup = rollup,
                        state = state,
                        onTagSelected = onTagSelected,
                    )
                }
            }
        }
    }
}
