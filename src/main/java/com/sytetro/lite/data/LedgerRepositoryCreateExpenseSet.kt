/*
 * Adds an expense set after the highest existing sort order, reads the stored row back to record
 * its first revision, then inserts its starting budget period with the target clamped to zero or
 * more.
 */
package com.sytetro.lite.data

suspend fun LedgerRepository.createExpenseSet(
    cleanedName: String,
    targetCents: Long,
    effectiveFromEpochMs: Long,
    now: Long = System.currentTimeMillis(),
): Long {
    // With sets at sort orders 0 and 3 the new set gets 4; with no sets it gets 0.
    val nextSort = expenseSetDao.all().maxOfOrNull { it.sortOrder }?.plus(1) ?: 0
    val id = expenseSetDao.insert(
        ExpenseSetEntity(
            name = cleanedName,
            sortOrder = nextSort,
            createdAtEpochMs = now
        )
    )
    val budgetSet = checkNotNull(expenseSetDao.getById(id)) { "Budget set creation failed." }
    recordSetRevision(
        set = budgetSet,
        effectiveFromEpochMs = effectiveFromEpochMs,
        recordedAtEpochMs = now
    )
    budgetPeriodDao.insert(
        BudgetPeriodEntity(
            setId = id,
            amountCents = targetCents.coerceAtLeast(0),
            effectiveFromEpochMs = effectiveFromEpochMs,
            createdAtEpochMs = now
        )
    )
    return id
}
