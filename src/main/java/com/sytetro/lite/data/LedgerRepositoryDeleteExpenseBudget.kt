/*
 * Archives every expense set. For each set, its categories that are not yet archived are archived
 * first. The set is then saved as archived and a set revision is recorded, effective from the
 * given time.
 */
package com.sytetro.lite.data

suspend fun LedgerRepository.deleteExpenseBudget(effectiveFromEpochMs: Long) {
    val allSets = expenseSetDao.allWithCategories()
    allSets.forEach { withCategories ->
        withCategories.categories
            .filter { !it.isArchived }
            .forEach { category ->
                archiveCategory(category, effectiveFromEpochMs, System.currentTimeMillis())
            }
        val archived = withCategories.set.copy(isArchived = true)
        expenseSetDao.update(archived)
        recordSetRevision(archived, effectiveFromEpochMs, System.currentTimeMillis())
    }
}
