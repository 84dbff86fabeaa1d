package com.sytetro.lite.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import java.time.LocalDate

/**
 * Recomposes [TagChipsKt.CreatedNotesFilters] with the captured arguments.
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
) : Function2<Any?, Any?, Unit> {

    /**
     * p2 is ignored and index is never stored, so every call rebuilds from the captured arguments
     * alone.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        val composer = p1 as ComposerImpl
        // The flags come from the fixed value 1, not from the caller's flags, so this call never
        // reuses them.
        val updatedFlags = AnchoredGroupPath.updateChangedFlags(1)
        TagChipsKt.CreatedNotesFilters(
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
            composer,
            updatedFlags,
        )
    }
}
