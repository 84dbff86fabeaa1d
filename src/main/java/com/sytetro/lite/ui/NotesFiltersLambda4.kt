/*
 * Lays out the filter card's content, with the search field above the filter panel, and passes
 * every captured value and callback through unchanged.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.Composable
import java.time.LocalDate

/**
 * Content of the collapsible filter card: search field followed by the filter panel.
 */
class NotesFiltersLambda4(
    val searchQuery: String,
    val onSearchQueryChange: (String) -> Unit,
    val createdFrom: LocalDate?,
    val createdTo: LocalDate?,
    val availableTags: List<*>,
    val selectedFilterTagId: Long?,
    val tagFilterEnabled: Boolean,
    val onCreatedFromChange: (LocalDate) -> Unit,
    val onCreatedToChange: (LocalDate) -> Unit,
    val onTagToggle: (Long) -> Unit,
    val onClearCreatedRange: () -> Unit,
) {

    @Composable
    operator fun invoke() {
        CreatedNotesSearchField(searchQuery, onSearchQueryChange)
        // The panel gets the date range, the tags with the current selection and its enabled flag,
        // and the change callbacks; the search query and its callback go only to the field above.
        CreatedNotesFilterPanel(
            createdFrom, createdTo, availableTags, selectedFilterTagId, tagFilterEnabled, onCreatedFromChange,
            onCreatedToChange, onTagToggle, onClearCreatedRange,
        )
    }
}
