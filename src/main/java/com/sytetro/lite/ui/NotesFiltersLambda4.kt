package com.sytetro.lite.ui

import androidx.compose.runtime.ComposerImpl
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
) : Function3<Any?, Any?, Any?, Unit> {

    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ) {
        val composer = p2 as ComposerImpl
        val changedFlags = p3 as Int
        // When the flags mark this call as skippable, nothing is re-emitted and the previous
        // content is kept.
        if (composer.shouldExecute(changedFlags and 1, (changedFlags and 0x11) != 16)) {
            // Call order sets the display order: the search field is emitted before the filter
            // panel.
            TagChipsKt.CreatedNotesSearchField(searchQuery, onSearchQueryChange, composer, 0)
            // The panel gets the date, tag and clear callbacks; only the field gets
            // onSearchQueryChange.
            TagChipsKt.CreatedNotesFilterPanel(
                createdFrom, createdTo, availableTags, selectedFilterTagId, tagFilterEnabled, onCreatedFromChange,
                onCreatedToChange, onTagToggle, onClearCreatedRange, composer, 0,
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
