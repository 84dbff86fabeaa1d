/*
 * Builds filter predicates that capture an id set and test notes by label, or categories and line
 * items by category id.
 */
package com.sytetro.lite.ui

import com.sytetro.lite.data.ExpenseCategoryEntity
import com.sytetro.lite.data.ExpenseLineItemEntity
import com.sytetro.lite.data.NoteWithLabels

// An empty selection matches every note.
internal fun matchesSelectedLabels(selectedLabelIds: Set<Long>): (NoteWithLabels) -> Boolean = { note ->
    selectedLabelIds.isEmpty() || note.labels.any { it.id in selectedLabelIds }
}

/**
 * Keeps categories whose id is absent; an empty set keeps all.
 */
internal fun excludesCategories(categoryIds: Set<Long>): (ExpenseCategoryEntity) -> Boolean = {
    !categoryIds.contains(it.id)
}

/**
 * Unlike the label filter, an empty set matches no line item.
 */
internal fun inCategories(categoryIds: Set<Long>): (ExpenseLineItemEntity) -> Boolean = {
    categoryIds.contains(it.categoryId)
}
