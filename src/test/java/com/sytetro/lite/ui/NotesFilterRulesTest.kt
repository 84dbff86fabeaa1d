/*
 * Plain JVM tests of the filter functions behind the Notes list and calendar, run on three fixed
 * notes built by note(). filterNotesForDateRange and filterNotesForMonthAndLabel are called
 * directly. LedgerUiState.filteredCreatedNotes is checked through copies of one state that vary
 * only the text search or the source id set.
 */
package com.sytetro.lite.ui

import com.sytetro.lite.data.LabelEntity
import com.sytetro.lite.data.NoteEntity
import com.sytetro.lite.data.NoteWithLabels
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId

/** The rules the Notes list and calendar filter by. */
class NotesFilterRulesTest {
    /**
     * Only march1 and april1 carry this label, so filtering by its id 7 separates them from
     * march31.
     */
    private val home = LabelEntity(id = 7, name = "Home", normalizedName = "home", createdAtEpochMs = 0L)

    /**
     * The creation time is the start of the day in the system zone plus 1 ms, so each note falls
     * inside its own day whatever zone the test runs in. The body is wrapped in a p element for
     * the markup-stripping check.
     */
    private fun note(id: Long, day: LocalDate, title: String = "n$id", vararg labels: LabelEntity) = NoteWithLabels(
        NoteEntity(id = id, title = title, body = "<p>body $id</p>", createdAtEpochMs = day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() + 1, updatedAtEpochMs = 0L),
        labels.toList(),
        emptyList(),
    )

    private val march1 = note(1, LocalDate.of(2026, 3, 1), "Garden", home)
    private val march31 = note(2, LocalDate.of(2026, 3, 31))
    private val april1 = note(3, LocalDate.of(2026, 4, 1), "Taxes", home)
    private val notes = listOf(march1, march31, april1)

    /**
     * Both end days are inclusive: the full March range keeps march1 and march31, and a null end
     * keeps everything from march31 on, including april1.
     */
    @Test fun dateRangeKeepsBothEndDaysAndAnOpenSideKeepsAll() {
        assertEquals(listOf(march1, march31), filterNotesForDateRange(notes, LocalDate.of(2026, 3, 1), LocalDate.of(2026, 3, 31)))
        assertEquals(listOf(march31, april1), filterNotesForDateRange(notes, LocalDate.of(2026, 3, 31), null))
    }

    /**
     * Label id plus month keeps march1 only, since april1 has the label but lies outside March. A
     * null label with untagged true keeps march31, the one March note without labels.
     */
    @Test fun monthLabelAndUntaggedNarrowTheCalendar() {
        val march = YearMonth.of(2026, 3)
        assertEquals(listOf(march1), filterNotesForMonthAndLabel(notes, march, home.id, false))
        assertEquals(listOf(march31), filterNotesForMonthAndLabel(notes, march, null, true))
    }

    @Test fun sourceFilterThenTextSearchOnTheStrippedBody() {
        // Source ids 1 and 2 leave april1, whose id is 3, out of every result below.
        val state = LedgerUiState(notesCalendarSelectedDate = "2026-03-15", createdNotesSourceFilterNoteIds = setOf(1L, 2L))
        assertEquals(listOf(march1, march31), state.filteredCreatedNotes(notes))
        // The search reads the body without its markup, so "p>" is no match.
        assertEquals(listOf(march31), state.copy(notesTextSearch = "body 2").filteredCreatedNotes(notes))
        assertEquals(emptyList<NoteWithLabels>(), state.copy(notesTextSearch = "p>").filteredCreatedNotes(notes))
        // An empty source set hides every note.
        assertEquals(emptyList<NoteWithLabels>(), state.copy(createdNotesSourceFilterNoteIds = emptySet()).filteredCreatedNotes(notes))
    }
}
