/*
 * Renames an expense category within its set after rejecting system categories and clashing names,
 * then saves the row and records a category revision.
 */
package com.sytetro.lite.data

suspend fun LedgerRepository.renameExpenseCategory(
    categoryId: Long,
    newName: String,
    effectiveFromEpochMs: Long
) {
    val target = checkNotNull(expenseCategoryDao.getById(categoryId)) {
        "That expense category no longer exists."
    }
    check(!target.isSystem) { "System expense tags cannot be renamed." }

    // A name that is blank after trimming keeps the current name, so only the normalized key is
    // rewritten.
    val cleanedName = newName.trim()
        .replace(WHITESPACE_RUN_REGEX, " ")
        .ifBlank { target.name }
    val normalizedName = normalizeExpenseCategoryKey(cleanedName)
    val conflict = expenseCategoryDao.getBySetIdAndNormalizedName(target.setId, normalizedName)
    // A match on this same category is allowed, so re-saving its current name passes.
    check(conflict == null || conflict.id == categoryId) {
        "An expense category named ${conflict?.name ?: cleanedName} already exists."
    }
    val renamed = target.copy(
        name = cleanedName,
        normalizedName = normalizedName
    )
    expenseCategoryDao.update(renamed)
    recordCategoryRevision(renamed, effectiveFromEpochMs)
}
