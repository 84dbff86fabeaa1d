package com.sytetro.lite.data

/**
 * Renames a budget set (a blank name keeps the old one) and records a set
 * revision effective from [effectiveFromEpochMs].
 */
internal suspend fun LedgerRepository.updateExpenseSetName(
    setId: Long,
    name: String,
    effectiveFromEpochMs: Long,
) {
    val current = expenseSetDao.getById(setId) ?: error("That budget set no longer exists.")
    val trimmed = name.trim()
    // A blank or whitespace-only name keeps the stored name, but a revision is still recorded.
    val updated = current.copy(name = if (trimmed.isBlank()) current.name else trimmed)
    expenseSetDao.update(updated)
    recordSetRevision(updated, effectiveFromEpochMs, System.currentTimeMillis())
}
