package com.sytetro.lite.data

/**
 * Saves a reviewed receipt as an expense line in [categoryId]. The line is dated now when now
 * falls on the chosen day, else at the start of that day.
 */
internal suspend fun LedgerRepository.recordReceiptExpense(
    draftId: Long,
    categoryId: Long,
    dayEndMs: Long,
    dayStartMs: Long,
    merchant: String?,
    amountCents: Long,
): Long {
    val occurredAt = System.currentTimeMillis().takeIf { it in dayStartMs until dayEndMs } ?: dayStartMs
    return ReceiptExpenseBlock(draftId, this, amountCents, categoryId, merchant, occurredAt).save()
}
