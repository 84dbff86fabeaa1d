package com.sytetro.lite.data

/**
 * Sets the category's auto-fill flag and records a category revision
 * effective from [effectiveFromEpochMs].
 */
internal suspend fun LedgerRepository.setCategoryAutoFill(
    categoryId: Long,
    enabled: Boolean,
    effectiveFromEpochMs: Long,
) {
    // Read before writing so the revision is built from the stored row; a missing id throws before
    // any flag changes.
    val current = expenseCategoryDao.getById(categoryId) ?: error("That expense category no longer exists.")
    expenseCategoryDao.setAutoFillEnabled(categoryId, enabled)
    // The revision reflects the row after the update, with only this flag changed.
    recordCategoryRevision(current.copy(autoFillEnabled = enabled), effectiveFromEpochMs)
}

