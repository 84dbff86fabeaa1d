/*
 * Supplies data for a quick-capture expense widget. loadSnapshot totals today's expenses and adds
 * up to five top categories. loadTopCategories ranks enabled, non-archived categories by use over
 * the last 90 days and caches the encoded list in the "quick_capture_widget" preferences for seven
 * days. saveExpense checks the category, looks for a likely duplicate in the last 14 days, and
 * only then records the expense. The preferences are shared state: when a category turns out to be
 * unavailable, saveExpense clears the cache timestamp so the next load recomputes the list.
 */
package com.sytetro.lite.widget

import android.content.Context
import com.sytetro.lite.data.ExpenseCategoryEntity
import com.sytetro.lite.data.LedgerDatabase
import com.sytetro.lite.data.LedgerRepository
import com.sytetro.lite.semantic.AskScheduler
import java.time.LocalDate
import java.time.ZoneId
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object QuickCaptureData {
    /**
     * todayTotalCents covers the local calendar day only; topCategories may come from the
     * seven-day cache.
     */
    data class Snapshot(
        val todayTotalCents: Long,
        val topCategories: List<QuickCaptureState.TopCategory>,
    )

    suspend fun loadSnapshot(context: Context): Snapshot {
        val database = AskScheduler.open(context.applicationContext)
        val zone = ZoneId.systemDefault()
        val today = LocalDate.now(zone)
        /**
         * Both bounds come from atStartOfDay, so a day that is shorter or longer than 24 hours
         * under daylight saving is still covered exactly.
         */
        val start = today.atStartOfDay(zone).toInstant().toEpochMilli()
        val end = today.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()
        val total = database.expenseLineItemDao()
            .byDateRange(start, end).sumOf { it.amountCents }
        /**
         * Passing the open database lets loadTopCategories skip its own open call if the cache
         * misses.
         */
        return Snapshot(total, loadTopCategories(context, database))
    }

    suspend fun loadTopCategories(
        context: Context,
        injectedDatabase: LedgerDatabase? = null,
    ): List<QuickCaptureState.TopCategory> = withContext(Dispatchers.IO) {
        val appContext = context.applicationContext
        val prefs = appContext.getSharedPreferences("quick_capture_widget", Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        val cacheAt = prefs.getLong("top_categories_computed_at_ms", 0L)
        val cached = prefs.getString("top_categories", null)
        // The cached list is reused for up to 7 days.
        if (cacheAt > 0L && now - cacheAt < 7L * 24L * 60L * 60L * 1000L &&
            !cached.isNullOrEmpty()
        ) {
            // A cached string that decodes to an empty list is not returned; the code falls
            // through and recomputes.
            QuickCaptureState.decodeTopCategories(cached).takeIf { it.isNotEmpty() }?.let { return@withContext it }
        }
        val database = injectedDatabase ?: AskScheduler.open(appContext)
        val categories = database.expenseCategoryDao().all()
        val entries = database.expenseLineItemDao()
            .byDateRange(now - 90L * 24L * 60L * 60L * 1000L, now + 24L * 60L * 60L * 1000L)
        val activeCategories = categories.filter { category ->
            category.isEnabled && !category.isArchived
        }
        val top = if (activeCategories.isEmpty()) {
            emptyList()
        } else {
            val windowStart = now - 90L * 24L * 60L * 60L * 1000L
            val activeIds = activeCategories.mapTo(mutableSetOf()) { category -> category.id }
            val frequency = mutableMapOf<Long, Int>()
            val recency = mutableMapOf<Long, Long>()
            entries.forEach { entry ->
                if (entry.categoryId in activeIds &&
                    entry.occurredAtEpochMs in windowStart..now
                ) {
                    frequency[entry.categoryId] = (frequency[entry.categoryId] ?: 0) + 1
                    recency[entry.categoryId] = maxOf(
                        recency[entry.categoryId] ?: 0L,
                        entry.occurredAtEpochMs,
                    )
                }
            }
            // Example: A and B each have 3 uses and B was used more recently, while C has none.
            // The order is B, A, C. Ties on both counts fall back to name order. Unused active
            // categories still rank with frequency 0.
            activeCategories.sortedWith(
                compareByDescending<ExpenseCategoryEntity> { frequency[it.id] ?: 0 }
                    .thenByDescending { recency[it.id] ?: 0L }
                    .thenBy { it.name },
            ).take(5)
        }
        val result = top.map { QuickCaptureState.TopCategory(it.id, it.name) }
        // The result is stored with the current time even when it is empty. An empty list joins to
        // an empty string, which the cache check rejects, so an empty result is recomputed on the
        // next load.
        prefs.edit()
            .putString(
                "top_categories",
                result.joinToString("\u0002") {
                    QuickCaptureState.encodeTopCategory(it)
                },
            )
            .putLong("top_categories_computed_at_ms", now)
            .apply()
        result
    }

    sealed interface SaveResult {
        data class Saved(val expenseId: Long, val amountCents: Long, val categoryName: String) : SaveResult
        data class PossibleDuplicate(val existingId: Long) : SaveResult
        data class Rejected(val reason: String) : SaveResult
    }

    suspend fun saveExpense(
        context: Context,
        categoryId: Long,
        amountCents: Long,
        description: String,
    ): SaveResult {
        val appContext = context.applicationContext
        val database = AskScheduler.open(appContext)
        val category = database.expenseCategoryDao().getById(categoryId)
        // Removing only the timestamp makes cacheAt read as 0, which forces a recompute on the
        // next load so the unavailable category drops out.
        if (category == null || !category.isEnabled || category.isArchived) {
            context.applicationContext.getSharedPreferences("quick_capture_widget", Context.MODE_PRIVATE)
                .edit()
                .remove("top_categories_computed_at_ms")
                .apply()
            return SaveResult.Rejected("That category is no longer available.")
        }

        val occurredAt = System.currentTimeMillis()
        val entries = database.expenseLineItemDao().byDateRange(
            occurredAt - 14L * 24L * 60L * 60L * 1000L,
            occurredAt + 24L * 60L * 60L * 1000L,
        )
        // Entries after occurredAt, which the query can return, are excluded by this window's
        // upper bound.
        val duplicateWindowStart = occurredAt - 14L * 24L * 60L * 60L * 1000L
        // Example: saving 1,250 cents flags entries from 1,050 to 1,450 cents. A blank description
        // matches only blank ones. Two non-blank normalized descriptions match when they are equal
        // or one contains the other.
        val normalizedDescription = normalizeDescription(description)
        // Most recent entry of the same category with a close amount and a matching description.
        val duplicate = entries.filter { entry ->
            entry.categoryId == categoryId &&
                entry.occurredAtEpochMs in duplicateWindowStart..occurredAt &&
                abs(entry.amountCents - amountCents) <= 200L &&
                normalizeDescription(entry.description).let { existing ->
                    (existing.isEmpty() && normalizedDescription.isEmpty()) ||
                        (existing.isNotEmpty() && normalizedDescription.isNotEmpty() &&
                            (existing == normalizedDescription ||
                                existing.contains(normalizedDescription) ||
                                normalizedDescription.contains(existing)))
                }
        }.maxByOrNull { it.occurredAtEpochMs }
        // When a match exists nothing is written, and the caller gets the id of the newest match.
        duplicate?.let { return SaveResult.PossibleDuplicate(it.id) }

        return try {
            val repository = LedgerRepository(database)
            val expenseId = repository.recordExpense(
                categoryId = categoryId,
                occurredAtEpochMs = occurredAt,
                amountCents = amountCents,
                description = description,
            )
            SaveResult.Saved(
                expenseId = expenseId,
                amountCents = amountCents,
                categoryName = category.name,
            )
        } catch (error: Exception) {
            // Any exception from recordExpense becomes Rejected, with its message or a fallback
            // text when the message is null.
            SaveResult.Rejected(error.message ?: "Expense could not be saved.")
        }
    }
}
