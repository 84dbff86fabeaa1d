/*
 * Archives one expense category from the given time, throwing IllegalStateException when the
 * category is missing or is a system category.
 */
package com.sytetro.lite.data

suspend fun LedgerRepository.deleteExpenseCategory(categoryId: Long, effectiveFromEpochMs: Long) {
    val target = checkNotNull(expenseCategoryDao.getById(categoryId)) {
        "That expense category no longer exists."
    }
    check(!target.isSystem) { "System expense tags cannot be deleted." }
    archiveCategory(target, effectiveFromEpochMs, System.currentTimeMillis())
}
