package com.sytetro.lite.data

import androidx.room.withTransaction

/**
 * Changes a saved expense line from the expense log: its category, amount, description and date.
 * The category must still be usable, as when the line was recorded.
 */
suspend fun LedgerRepository.updateExpenseLine(
    id: Long,
    categoryId: Long,
    amountCents: Long,
    description: String?,
    occurredAtEpochMs: Long,
) = database.withTransaction {
    val current = expenseLineItemDao.getById(id) ?: throw IllegalStateException("That expense no longer exists.")
    val category = expenseCategoryDao.getById(categoryId)
        ?: throw IllegalStateException("Select an expense category before saving.")
    if (!category.isEnabled || category.isArchived) throw IllegalStateException("That budget item is turned off.")
    expenseLineItemDao.update(
        current.copy(
            categoryId = categoryId,
            amountCents = amountCents,
            description = description?.trim()?.takeIf { it.isNotBlank() },
            occurredAtEpochMs = occurredAtEpochMs,
            occurredLocalDate = expenseLocalDate(occurredAtEpochMs),
            recordedAtEpochMs = System.currentTimeMillis(),
        ),
    )
}

/** Removes a saved expense line from the expense log. */
suspend fun LedgerRepository.deleteExpenseLine(id: Long) {
    expenseLineItemDao.deleteById(id)
}
