package com.sytetro.lite.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text

/**
 * Adds one "All" chip item. Tapping it always reports null, which clears the category selection.
 */
internal fun LazyListScope.budgetFilterChipItem(
    hasOtherSelection: Boolean,
    selectedCategoryId: Long?,
    onCategorySelected: (Long?) -> Unit,
) {
    item {
        // Selected only while no category and no other choice is active.
        FilterChip(
            selected = !hasOtherSelection && selectedCategoryId == null,
            onClick = { onCategorySelected(null) },
            label = { Text("All") },
        )
    }
}
