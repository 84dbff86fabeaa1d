package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sytetro.lite.data.FormImageEntity
import com.sytetro.lite.data.LabelEntity
import com.sytetro.lite.data.MealType
import com.sytetro.lite.data.NoteImageEntity
import com.sytetro.lite.semantic.RollupSnapshot

// One chip per label; a chip is selected when its id is in the selected set.
internal fun LazyListScope.askTagFilterItems(
    labels: List<LabelEntity>,
    selectedLabelIds: Set<Long>,
    onToggleLabel: (LabelEntity) -> Unit
) {
    // Selection is recomputed from the id set on each pass, and the toggle passes back the whole
    // label.
    items(labels) { label ->
        TagChip(label, label.id in selectedLabelIds, { onToggleLabel(label) })
    }
}

// One filter chip per meal type; the chip matching the state's meal type is selected.
internal fun LazyListScope.calorieMealTypeItems(
    mealTypes: List<MealType>,
    state: LedgerUiState,
    onSelectMealType: (MealType) -> Unit
) {
    // Only one chip can be selected, since the state holds a single meal type.
    items(mealTypes) { type ->
        FilterChip(
            selected = state.calorieMealType == type,
            onClick = { onSelectMealType(type) },
            label = { Text(mealTypeLabel(type)) }
        )
    }
}

// 72dp thumbnail with a remove button in the top-end corner.
internal fun LazyListScope.formImageItems(
    images: List<FormImageEntity>,
    onOpenImage: (FormImageEntity) -> Unit,
    onRemoveImage: (FormImageEntity) -> Unit
) {
    items(images) { image ->
        Box(Modifier.size(72.dp)) {
            // The remove button is drawn after the thumbnail, so it sits on top and takes taps in
            // the corner. If the order is swapped, the thumbnail would cover it.
            NoteImageThumbnail(image.imagePath, Modifier.fillMaxSize(), { onOpenImage(image) })
            RemoveImageButton(Modifier.align(Alignment.TopEnd), { onRemoveImage(image) })
        }
    }
}

// 72dp thumbnail with a remove button in the top-end corner.
internal fun LazyListScope.noteImageItems(
    images: List<NoteImageEntity>,
    onOpenImage: (NoteImageEntity) -> Unit,
    onRemoveImage: (NoteImageEntity) -> Unit
) {
    items(images) { image ->
        Box(Modifier.size(72.dp)) {
            // Same order as the form images: the button comes after the thumbnail so it stays on
            // top.
            NoteImageThumbnail(image.imagePath, Modifier.fillMaxSize(), { onOpenImage(image) })
            RemoveImageButton(Modifier.align(Alignment.TopEnd), { onRemoveImage(image) })
        }
    }
}

// One animated card per rollup; the card whose id matches the state's selection is highlighted.
internal fun LazyListScope.rollupItems(
    rollups: List<RollupSnapshot>,
    state: LedgerUiState,
    onSelectRollup: (RollupSnapshot) -> Unit
) {
    // animateItem animates this card when rollups are added, removed or reordered.
    items(rollups) { snapshot ->
        GeneratedRollupRecordCard(
            snapshot,
            state.selectedRollupId == snapshot.id,
            onSelectRollup,
            Modifier.animateItem()
        )
    }
}

/**
 * This `when` covers every MealType, so adding a constant won't compile until it gets a label
 * here.
 */
private fun mealTypeLabel(mealType: MealType): String = when (mealType) {
    MealType.BREAKFAST -> "早餐"
    MealType.LUNCH -> "午餐"
    MealType.DINNER -> "晚餐"
    MealType.SNACK -> "零食"
    MealType.OTHER -> "其他"
}
