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
        val receiptSourceRef = "receipt:" + draftId
        // A draft that was already saved keeps its existing line item.
        val existing = repository.expenseLineItemDao.getBySourceRefOnce(receiptSourceRef)
        if (existing != null) {
            return existing.id
        }
        // Runs after the lookup, so an already saved draft returns its id whatever the amount.
        if (amountCents <= 0L) {
            throw IllegalArgumentException("Receipt total must be greater than zero.")
        }
        // The category checks and the insert share one transaction; any throw inside rolls back
        // the insert.
        val lineItemId: Long = repository.database.withTransaction {
            val category = repository.expenseCategoryDao.getById(categoryId)
                ?: throw IllegalStateException("Select an expense category before saving.")
            if (!category.isEnabled || category.isArchived) {
                throw IllegalStateException("That budget item is turned off.")
            }
            if (category.autoFillEnabled) {
                val zoneId = ZoneId.systemDefault()
                // The month is judged in the device's default time zone.
                if (repository.hasAutoFillEntryInMonth(categoryId, occurredAtEpochMs, zoneId)) {
                    throw IllegalStateException(category.name + " auto-fills each month. Edit that month's entry instead of adding a new one.")
                }
            }
            val now = System.currentTimeMillis()
            val expense = ExpenseLineItemEntity(
                categoryId = categoryId,
                amountCents = amountCents,
                description = description?.trim()?.takeIf { it.isNotBlank() },
                occurredAtEpochMs = occurredAtEpochMs,
                createdAtEpochMs = now,
                updatedAtEpochMs = now,
                inputMethod = "MANUAL",
            )
            repository.expenseLineItemDao.insert(expense)
        }
        val saved = repository.expenseLineItemDao.getById(lineItemId)
            ?: throw IllegalStateException("Receipt expense could not be saved.")
        // sourceRef is written only after the transaction commits, so the lookup at the top finds
        // this item only once this update has run.
        repository.expenseLineItemDao.update(saved.copy(sourceRef = receiptSourceRef))
        return lineItemId
    }
}
