/*
 * Draws one label chip in a lazy list of labels. The chip shows as selected when its id matches
 * selectedLabelId, and a tap reports that label through onSelectLabel.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.sytetro.lite.data.LabelEntity

class CreatedNotesFilterPanelItem(
    private val items: List<LabelEntity>,
    private val showUntaggedOnly: Boolean,
    private val selectedLabelId: Long?,
    private val onSelectLabel: (LabelEntity) -> Unit,
) {

    /* ---------- UI ---------- */

    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // An index outside items throws, so the list's item count must come from this same items
        // list.
        val lb = items[index]
        // A label is never shown as selected while the untagged-only filter is active
        val isSelected = !showUntaggedOnly && (selectedLabelId == lb.id)
        // Keyed on the callback and the label, so the same click lambda is kept across
        // recompositions and is rebuilt only when either one changes.
        val onClick = remember(onSelectLabel, lb) { { onSelectLabel(lb) } }
        FilterChip(
            selected = isSelected,
            onClick = onClick,
            label = { Text(lb.name) },
        )
    }
}
