/*
 * Saves a receipt draft as a single manual expense line item. save rejects a non-positive amount,
 * then inside one Room transaction checks the category and the monthly auto-fill rule before
 * inserting, and finally reads the new row back by id.
 */
package com.sytetro.lite.data

import androidx.room.withTransaction
import java.time.ZoneId

internal class ReceiptExpenseBlock(
    private val draftId: Long,
    private val repository: LedgerRepository,
    private val amountCents: Long,
    private val categoryId: Long,
    private val description: String?,
    private val occurredAtEpochMs: Long,
) {
    suspend fun save(): Long {
        // The schema keeps no source reference for a line, so a draft is not looked up as already
        // saved; the draft itself is deleted once its expense is saved.
        if (amountCents <= 0L) {
            throw IllegalArgumentException("Receipt total must be greater than zero.")
        }
        // The category checks and the insert share one transaction, so any exception thrown inside
        // rolls the insert back.
        val lineItemId: Long = repository.database.withTransaction {
            val category = repository.expenseCategoryDao.getById(categoryId)
                ?: throw IllegalStateException("Select an expense category before saving.")
            if (!category.isEnabled || category.isArchived) {
                throw IllegalStateException("That budget item is turned off.")
            }
            if (category.autoFillEnabled) {
                val zoneId = ZoneId.systemDefault()
                // An existing auto-fill entry in the same month, judged in the system default
                // zone, blocks the save.
                if (repository.hasAutoFillEntryInMonth(categoryId, occurredAtEpochMs, zoneId)) {
                    throw IllegalStateException(category.name + " auto-fills each month. Edit that month's entry instead of adding a new one.")
                }
            }
            val now = System.currentTimeMillis()
            // Whitespace-only descriptions become null and others are trimmed; recorded and
            // created times share one clock reading.
            val expense = ExpenseLineItemEntity(
                categoryId = categoryId,
                amountCents = amountCents,
                description = description?.trim()?.takeIf { it.isNotBlank() },
                occurredAtEpochMs = occurredAtEpochMs,
                recordedAtEpochMs = now,
                createdAtEpochMs = now,
                source = "MANUAL",
            )
            // The insert's return value is the block's result and becomes lineItemId.
            repository.expenseLineItemDao.insert(expense)
        }
        // Reading the row back after the transaction raises an error if it cannot be found.
        repository.expenseLineItemDao.getById(lineItemId)
            ?: throw IllegalStateException("Receipt expense could not be saved.")
        return lineItemId
    }
}
