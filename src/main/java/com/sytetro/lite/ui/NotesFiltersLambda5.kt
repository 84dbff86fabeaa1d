/*
 * Holds every argument of CreatedNotesFilters and replays that call on each invoke, so the filters
 * can be recomposed later from the same captured values.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.Composable
import java.time.LocalDate

/**
 * Recomposes [CreatedNotesFilters] with the captured arguments.
 */
class NotesFiltersLambda5(
    val searchQuery: String,
    val createdFrom: LocalDate?,
    val createdTo: LocalDate?,
    val availableTags: List<*>,
    val selectedFilterTagId: Long?,
    val tagFilterEnabled: Boolean,
    val onCreatedFromChange: (LocalDate) -> Unit,
    val onCreatedToChange: (LocalDate) -> Unit,
    val onTagToggle: (Long) -> Unit,
    val onSearchQueryChange: (String) -> Unit,
    val onClearCreatedRange: () -> Unit,
    index: Int,
) {

    /**
     * index is never stored, so every call rebuilds from the captured arguments alone.
     */
    @Composable
    operator fun invoke() {
        // Arguments are positional, so their order must follow CreatedNotesFilters rather than
        // this class, and swapping the two same-typed date callbacks would still compile but wire
        // the wrong date.
        CreatedNotesFilters(
            searchQuery,
            createdFrom,
            createdTo,
            availableTags,
            selectedFilterTagId,
            tagFilterEnabled,
            onCreatedFromChange,
            onCreatedToChange,
            onTagToggle,
            onSearchQueryChange,
            onClearCreatedRange,
        )
    }
}
