/*
 * Records, lists, reads, updates and deletes expense line items in a Room LedgerDatabase and
 * returns them as ApiExpenseResult or ApiExpenseLine values. record checks the category and amount
 * first, then opens a transaction that either returns the expense stored under an earlier
 * idempotency key or inserts the expense together with its key. findPossibleDuplicate loads
 * expenses near a date and matches them on sign, amount closeness and DuplicateGuard's significant
 * tokens. Read paths attach category names through toApiLine, and updateDraftExpense writes a row
 * and then reads it back through getExpense.
 */
package com.sytetro.lite.api

import androidx.room.withTransaction
import com.sytetro.lite.data.ApiIdempotencyEntity
import com.sytetro.lite.data.ExpenseCategoryEntity
import com.sytetro.lite.data.ExpenseLineItemEntity
import com.sytetro.lite.data.LedgerDatabase
import com.sytetro.lite.data.expenseLocalDate
import kotlin.math.abs

class ApiExpenseRecorder(val database: LedgerDatabase) {

    /**
     * Record one expense. Validates the category is enabled and the amount is non-zero.
     * Idempotent when idempotencyKey is provided: a duplicate key returns
     * [ApiExpenseResult.Duplicate] without creating a second expense.
     */
    suspend fun record(
        categoryId: Long,
        amountCents: Long,
        description: String?,
        notes: String?,
        occurredAtEpochMs: Long,
        idempotencyKey: String?,
    ): ApiExpenseResult {
        // The category checks run before the transaction. So an unknown, disabled or archived
        // category throws even when the idempotency key was already used, instead of returning
        // Duplicate.
        val category = database.expenseCategoryDao().getById(categoryId)
            ?: throw IllegalStateException("Unknown expense category.")
        if (!category.isEnabled || category.isArchived) {
            throw IllegalStateException("That budget category is disabled.")
        }
        // Only zero is rejected, so negative amounts are accepted.
        if (amountCents == 0L) {
            throw IllegalArgumentException("Amount must be non-zero.")
        }
        // One timestamp, taken before the transaction, fills recordedAt, createdAt and the
        // idempotency row's createdAt.
        val now = System.currentTimeMillis()
        // The key lookup and both inserts share one transaction. If inserting the key row throws,
        // the expense insert is rolled back with it.
        return database.withTransaction {
            if (idempotencyKey != null) {
                val existing = database.apiIdempotencyDao().getByIdempotencyKey(idempotencyKey)
                if (existing != null) {
                    // The id stored with the earlier key is returned. The amount, description and
                    // date passed on this call are not compared or saved.
                    ApiExpenseResult.Duplicate(existing.expenseId)
                } else {
                    // Description and notes are trimmed, and a value that is blank after trimming
                    // is stored as null, so "  " becomes null. Rows from this path are tagged with
                    // source "API".
                    val entity = ExpenseLineItemEntity(
                        categoryId = categoryId,
                        amountCents = amountCents,
                        description = description?.trim()?.ifBlank { null },
                        occurredAtEpochMs = occurredAtEpochMs,
                        recordedAtEpochMs = now,
                        createdAtEpochMs = now,
                        source = "API",
                        notes = notes?.trim()?.ifBlank { null },
                    )
                    // The row id returned by the insert becomes the expense id. It is linked to
                    // the key so that later calls with the same key resolve to it.
                    val expenseId = database.expenseLineItemDao().insert(entity)
                    database.apiIdempotencyDao().insert(
                        ApiIdempotencyEntity(
                            expenseId = expenseId,
                            createdAtEpochMs = now,
                            idempotencyKey = idempotencyKey,
                        ),
                    )
                    ApiExpenseResult.Created(expenseId)
                }
            } else {
                // Without a key, every call inserts a new row, even for identical input.
                val entity = ExpenseLineItemEntity(
                    categoryId = categoryId,
                    amountCents = amountCents,
                    description = description?.trim()?.ifBlank { null },
                    occurredAtEpochMs = occurredAtEpochMs,
                    recordedAtEpochMs = now,
                    createdAtEpochMs = now,
                    source = "API",
                    notes = notes?.trim()?.ifBlank { null },
                )
                val expenseId = database.expenseLineItemDao().insert(entity)
                ApiExpenseResult.Created(expenseId)
            }
        }
    }

    /**
     * Check for a near-duplicate expense in the ±14-day window.
     * Uses the existing DuplicateGuard tolerance rules.
     */
    suspend fun findPossibleDuplicate(
        occurredAtEpochMs: Long,
        amountCents: Long,
        description: String?,
    ): Long? {
        // The window is 14 days, which is 1,209,600,000 ms. The upper bound is moved one
        // millisecond past occurredAt plus the window.
        val windowMs = 14L * 24 * 60 * 60 * 1000
        val start = occurredAtEpochMs - windowMs
        val end = occurredAtEpochMs + windowMs + 1
        val nearby = database.expenseLineItemDao()
            .byDateRange(start, end)
            .map {
                DuplicateCandidate(
                    it.id,
                    it.amountCents,
                    it.description,
                )
            }
        // A candidate matches only when both amounts are positive or both are not, they differ by
        // at most 200 cents, and they either share a significant token or neither description has
        // one. For example, 5000 against 5150 passes the amount test, but 5000 against 5201 fails
        // it. The first match in DAO order wins, and null means no match.
        return nearby.firstOrNull { candidate ->
            candidate.amountCents > 0L == amountCents > 0L &&
                abs(candidate.amountCents - amountCents) <= 200L &&
                (
                    DuplicateGuard.significantTokens(description).intersect(
                        DuplicateGuard.significantTokens(candidate.description),
                    ).isNotEmpty() ||
                        (
                            DuplicateGuard.significantTokens(description).isEmpty() &&
                                DuplicateGuard.significantTokens(candidate.description).isEmpty()
                            )
                    )
        }?.id
    }

    /** Find the expense created for the given idempotency key, if any. */
    suspend fun expenseIdForIdempotencyKey(key: String): Long? {
        // Returns null when no row exists for the key.
        return database.apiIdempotencyDao().getByIdempotencyKey(key)?.expenseId
    }

    /** List expenses with filters. */
    suspend fun listExpenses(
        fromEpochMs: Long,
        toEpochMs: Long,
        categoryId: Long?,
        query: String?,
        limit: Int,
        offset: Int,
        draftsOnly: Boolean,
    ): List<ApiExpenseLine> {
        // Category names are loaded once into a map, so no query runs per line. A line whose
        // category id is not in the map gets a null name.
        val categories = database.expenseCategoryDao().all().associate { it.id to it.name }
        // draftsOnly only chooses which DAO query runs; both receive the same filters and paging.
        val lines = if (!draftsOnly) {
            database.expenseLineItemDao().listFiltered(
                fromEpochMs = fromEpochMs,
                toEpochMs = toEpochMs,
                categoryId = categoryId,
                query = query,
                limit = limit,
                offset = offset,
            )
        } else {
            database.expenseLineItemDao().listDraftsFiltered(
                fromEpochMs = fromEpochMs,
                toEpochMs = toEpochMs,
                categoryId = categoryId,
                query = query,
                limit = limit,
                offset = offset,
            )
        }
        return lines.map { line ->
            toApiLine(line, categories[line.categoryId])
        }
    }

    /** Get a single expense by id. */
    suspend fun getExpense(id: Long): ApiExpenseLine? {
        // Returns null for an unknown id. The category name is null if the category row is gone.
        val row = database.expenseLineItemDao().getById(id) ?: return null
        val category = database.expenseCategoryDao().getById(row.categoryId)
        return toApiLine(row, category?.name)
    }

    /** Delete an expense by id. Returns true if it existed and was deleted. */
    suspend fun deleteExpense(id: Long): Boolean {
        // The row is read first, so an unknown id returns false rather than calling delete.
        val existing = database.expenseLineItemDao().getById(id) ?: return false
        database.expenseLineItemDao().deleteById(existing.id)
        return true
    }

    /**
     * Rewrites an expense's editable fields; null when the expense does not exist. Runs inside the
     * caller's transaction.
     */
    suspend fun updateDraftExpense(
        id: Long,
        occurredAt: Long,
        categoryId: Long,
        amountCents: Long,
        description: String?,
        notes: String?,
    ): ApiExpenseLine? {
        // copy keeps every field not listed, including id, source, draft flag and the recorded and
        // created timestamps. Description and notes are stored as given, without the trimming that
        // record applies.
        val row = database.expenseLineItemDao().getById(id) ?: return null
        database.expenseLineItemDao().update(
            row.copy(
                occurredAtEpochMs = occurredAt,
                categoryId = categoryId,
                amountCents = amountCents,
                description = description,
                notes = notes,
                // The filed-under day follows the new occurrence time.
                occurredLocalDate = expenseLocalDate(occurredAt),
            ),
        )
        // Reading the row back means the result reflects what was stored and the category's
        // current name.
        return getExpense(id)
    }

    /** List all enabled, non-archived categories. */
    suspend fun listEnabledCategories(): List<ExpenseCategoryEntity> =
        database.expenseCategoryDao().all().filter { it.isEnabled && !it.isArchived }

    /**
     * Arguments are passed by position, so their order must follow ApiExpenseLine's constructor
     * parameters.
     */
    private fun toApiLine(row: ExpenseLineItemEntity, categoryName: String?): ApiExpenseLine =
        ApiExpenseLine(
            row.id,
            row.categoryId,
            categoryName,
            row.amountCents,
            row.description,
            row.notes,
            row.occurredAtEpochMs,
            row.isDraft,
            row.recurrenceId,
        )
}
