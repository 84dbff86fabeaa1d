/*
 * Turns API requests about budget sets, categories, targets, summaries and history into validated
 * DAO reads and repository writes. Write methods follow one pattern: clean and check the name,
 * reject negative targets, look for a case-insensitive name clash, default the effective date to
 * the local start of the current month, call the repository, and convert its IllegalStateException
 * messages with mapRepoError. Each write then re-reads what was stored to build its response.
 * Targets in responses come from the repository's active budget at a chosen instant: now for
 * listings, the last millisecond of the range for summaries. Only archiveBudgetSet wraps its write
 * in a transaction; the update methods write each field as they reach it.
 */
package com.sytetro.lite.api

import androidx.room.withTransaction
import com.sytetro.lite.data.ExpenseCategoryEntity
import com.sytetro.lite.data.ExpenseSetEntity
import com.sytetro.lite.data.LedgerDatabase
import com.sytetro.lite.data.LedgerRepository
import com.sytetro.lite.data.createExpenseSet
import com.sytetro.lite.data.deleteExpenseCategory
import com.sytetro.lite.data.setCategoryAutoFill
import com.sytetro.lite.data.updateExpenseSetName
import fi.iki.elonen.NanoHTTPD.Response.Status
import com.sytetro.lite.semantic.BudgetHistoryAggregate
import com.sytetro.lite.semantic.BudgetHistoryEngine
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.util.Locale

/**
 * CRUD for expense sets and categories (including their targets) and the
 * budget summary exposed through the API. Validates input up front, throws
 * [ApiException] on bad requests and delegates writes to [LedgerRepository].
 */
internal class ApiBudgetManager(val database: LedgerDatabase) {
    /**
     * Repository over the same database, used for every write and for the target and history
     * reads.
     */
    val repo = LedgerRepository(database)

    // ── Sets ──
    suspend fun listBudgetSets(includeArchived: Boolean): List<ApiBudgetSetInfo> {
        // One timestamp for the whole listing, so every set and category target is read at the
        // same instant.
        val nowMs = System.currentTimeMillis()
        // The flag selects between the archived-inclusive and default DAO listings for both sets
        // and categories.
        val sets = if (includeArchived) database.expenseSetDao().allIncludingArchived()
            else database.expenseSetDao().all()
        // Ordered by sortOrder, with the name breaking ties; categories inside each set use the
        // same ordering.
        val sortedSets = sets.sortedWith(compareBy({ it.sortOrder }, { it.name }))
        // Categories are loaded once and filtered per set below; a category whose setId matches no
        // listed set appears in no entry.
        val categories = if (includeArchived) database.expenseCategoryDao().allIncludingArchived()
            else database.expenseCategoryDao().all()
        return sortedSets
            .map { set ->
                val categoriesOfSet = categories.filter { it.setId == set.id }
                    .sortedWith(compareBy({ it.sortOrder }, { it.name }))
                ApiBudgetSetInfo(
                    id = set.id,
                    name = set.name,
                    sortOrder = set.sortOrder,
                    isArchived = set.isArchived,
                    targetCents = targetForSet(set.id, nowMs),
                    categories = categoriesOfSet.map { it.toInfo(nowMs) }
                )
            }
    }

    /**
     * Returns the set as re-read from the listing, so the response carries the stored sort order
     * and the active target.
     */
    suspend fun createBudgetSet(
        name: String?,
        targetCents: Long?,
        position: Int?,
        effectiveFromEpochMs: Long?
    ): ApiBudgetSetInfo {
        val cleaned = cleanName(name)
        requireValidName(cleaned)
        // An omitted target becomes 0, which still creates a budget entry from the effective date.
        val target = targetCents ?: 0L
        requireValidTarget(target)
        val key = normalizedKey(cleaned)
        // The duplicate check uses the same DAO listing as the non-archived view, compares
        // normalized keys, and runs before any write. Example: "  rent " and "Rent" both give the
        // key "rent" and collide.
        if (database.expenseSetDao().all().any { normalizedKey(it.name) == key }) {
            throw ApiException(Status.CONFLICT, "duplicate_budget_set",
                "A budget set named \"$cleaned\" already exists.")
        }
        val effectiveFromMs = effectiveFromEpochMs ?: currentMonthStartEpochMs()
        val newSetId = try {
            repo.createExpenseSet(cleaned, targetCents = target, effectiveFromEpochMs = effectiveFromMs)
        } catch (e: IllegalStateException) {
            throw mapRepoError(e)
        }
        // Positioning is a second repository call after creation; if the move fails, the set is
        // already created.
        if (position != null) {
            try {
                repo.moveExpenseSet(newSetId, position, effectiveFromMs)
            } catch (e: IllegalStateException) {
                throw mapRepoError(e)
            }
        }
        // first() throws if the new set is missing from the non-archived listing, so a create that
        // succeeds but does not list surfaces as an error rather than a wrong payload.
        return listBudgetSets(includeArchived = false).first { it.id == newSetId }
    }

    suspend fun updateBudgetSet(
        id: Long,
        name: String?,
        position: Int?,
        targetCents: Long?,
        effectiveFromEpochMs: Long?
    ): ApiBudgetSetInfo {
        // A missing id gives 404 before any field is touched.
        requireSet(id)
        val effectiveFromMs = effectiveFromEpochMs ?: currentMonthStartEpochMs()
        // Fields are applied in the order name, position, target. A later failure leaves earlier
        // changes written, because no transaction wraps this block.
        try {
            if (name != null) {
                val cleaned = cleanName(name)
                requireValidName(cleaned)
                val key = normalizedKey(cleaned)
                // The set's own id is excluded, so re-saving a set under its current name, or
                // changing only its case, is not a conflict.
                if (database.expenseSetDao().all().any { it.id != id && normalizedKey(it.name) == key }) {
                    throw ApiException(Status.CONFLICT, "duplicate_budget_set",
                        "A budget set named \"$cleaned\" already exists.")
                }
                repo.updateExpenseSetName(id, cleaned, effectiveFromEpochMs = effectiveFromMs)
            }
            if (position != null) {
                repo.moveExpenseSet(id, position, effectiveFromMs)
            }
            if (targetCents != null) {
                requireValidTarget(targetCents)
                repo.updateExpenseSetBudget(id, targetCents, effectiveFromMs = effectiveFromMs)
            }
        } catch (e: IllegalStateException) {
            throw mapRepoError(e)
        }
        // Reads from the archived-inclusive listing, because an update may target an archived set.
        return listBudgetSets(includeArchived = true).first { it.id == id }
    }

    /**
     * Returns false without writing when the set is already archived. Archiving always takes
     * effect from the current month start; the caller cannot choose the date.
     */
    suspend fun archiveBudgetSet(id: Long): Boolean {
        val set = requireSet(id)
        if (set.isArchived) return false
        val effectiveFromMs = currentMonthStartEpochMs()
        // The archive and everything it cascades to commit or roll back together.
        database.withTransaction {
            repo.archiveExpenseSet(id, effectiveFromMs = effectiveFromMs)
        }
        return true
    }

    // ── Categories ──
    suspend fun listCategoriesWithTargets(): List<ApiCategoryInfo> {
        // Lists only categories that are enabled and not archived, with targets read at the
        // current instant.
        val nowMs = System.currentTimeMillis()
        return database.expenseCategoryDao().all()
            .filter { it.isEnabled && !it.isArchived }
            .map { it.toInfo(nowMs) }
    }

    suspend fun createCategory(
        name: String?,
        setId: Long?,
        targetCents: Long?,
        position: Int?,
        effectiveFromEpochMs: Long?
    ): ApiCategoryInfo {
        val cleaned = cleanName(name)
        requireValidName(cleaned)
        // A null setId creates a category outside any set. A given setId must exist and not be
        // archived.
        if (setId != null) requireUsableSet(setId)
        val target = targetCents ?: 0L
        requireValidTarget(target)
        val normalized = normalizedKey(cleaned)
        // The name clash is checked only within the target set (or among categories with no set),
        // so the same name may exist in different sets.
        val nameCollision = database.expenseCategoryDao().getBySetIdAndNormalizedName(setId, normalized)
        if (nameCollision != null) {
            throw ApiException(Status.CONFLICT, "duplicate_category",
                "An expense category named \"$cleaned\" already exists.")
        }
        // System categories do not count toward the limit. Example: with 50 non-system categories,
        // 50 + 1 > 50 rejects the create; with 49, it passes.
        val activeCount = database.expenseCategoryDao().all().count { !it.isSystem }
        if (activeCount + 1 > 50) {
            throw ApiException(Status.BAD_REQUEST, "category_limit_reached",
                "You can save up to 50 budget items.")
        }
        val effectiveFromMs = effectiveFromEpochMs ?: currentMonthStartEpochMs()
        val newCategoryId = try {
            repo.createExpenseCategory(setId, cleaned, targetCents = target, effectiveFromEpochMs = effectiveFromMs)
        } catch (e: IllegalStateException) {
            throw mapRepoError(e)
        }
        if (position != null) {
            try {
                repo.moveExpenseCategory(newCategoryId, position, effectiveFromMs)
            } catch (e: IllegalStateException) {
                throw mapRepoError(e)
            }
        }
        // Re-reads the stored row so the response shows the position and target after the optional
        // move.
        return requireCategory(newCategoryId).toInfo(nowMs = System.currentTimeMillis())
    }

    /**
     * hasSetId separates an absent setId from an explicit null; when hasSetId is true, a null
     * setId moves the category out of any set.
     */
    suspend fun updateCategory(
        id: Long,
        name: String?,
        hasSetId: Boolean,
        setId: Long?,
        position: Int?,
        autoFill: Boolean?,
        targetCents: Long?,
        effectiveFromEpochMs: Long?
    ): ApiCategoryInfo {
        val category = requireCategory(id)
        val effectiveFromMs = effectiveFromEpochMs ?: currentMonthStartEpochMs()
        try {
            if (name != null) {
                val cleaned = cleanName(name)
                requireValidName(cleaned)
                // A system category may be re-saved only when its normalized key is unchanged, so
                // changes to case or spacing are allowed but a new name is forbidden.
                if (category.isSystem && normalizedKey(cleaned) != category.normalizedName) {
                    throw ApiException(Status.FORBIDDEN, "system_category",
                        "System categories cannot be renamed via the API.")
                }
                // The rename clash is checked in the set the category will end up in, so a rename
                // combined with a move is checked against the destination.
                val targetSetId = if (hasSetId) setId else category.setId
                val normalized = normalizedKey(cleaned)
                val collision = database.expenseCategoryDao().getBySetIdAndNormalizedName(targetSetId, normalized)
                if (collision != null && collision.id != id) {
                    throw ApiException(Status.CONFLICT, "duplicate_category",
                        "An expense category named \"${collision.name}\" already exists.")
                }
                repo.updateExpenseCategoryName(id, cleaned, effectiveFromMs = effectiveFromMs)
            }
            if (hasSetId) {
                if (setId != null) requireUsableSet(setId)
                // Uses the new name's key when the request also renames, matching what the
                // category will be called after this call.
                val normalized = if (name != null) normalizedKey(cleanName(name)) else category.normalizedName
                val collision = database.expenseCategoryDao().getBySetIdAndNormalizedName(setId, normalized)
                if (collision != null && collision.id != id) {
                    throw ApiException(Status.CONFLICT, "duplicate_category",
                        "An expense category named \"${collision.name}\" already exists in the target set.")
                }
                // This call passes effectiveFromMs and the destination setId; the plain reorder
                // below passes the position first.
                repo.moveExpenseCategory(id, effectiveFromMs, setId)
            }
            if (position != null) {
                repo.moveExpenseCategory(id, position, effectiveFromMs)
            }
            if (autoFill != null) {
                repo.setCategoryAutoFill(id, autoFill, effectiveFromMs)
            }
        } catch (e: IllegalStateException) {
            throw mapRepoError(e)
        }
        // The target is validated and written after the other fields, so a negative target is
        // rejected only after any rename, move or auto-fill change has been written.
        if (targetCents != null) {
            try {
                requireValidTarget(targetCents)
                repo.updateExpenseCategoryBudget(id, targetCents, effectiveFromMs = effectiveFromMs)
            } catch (e: IllegalStateException) {
                throw mapRepoError(e)
            }
        }
        return requireCategory(id).toInfo(nowMs = System.currentTimeMillis())
    }

    /**
     * System categories are refused before the archived check, so they get 403 even when already
     * archived.
     */
    suspend fun archiveCategory(id: Long): Boolean {
        val category = requireCategory(id)
        if (category.isSystem) {
            throw ApiException(Status.FORBIDDEN, "system_category",
                "System categories cannot be archived via the API.")
        }
        // Repeating the call is harmless: an already archived category returns false with no
        // write.
        if (category.isArchived) return false
        try {
            // Archiving goes through the repository's delete operation, effective from the current
            // month start.
            repo.deleteExpenseCategory(id, currentMonthStartEpochMs())
        } catch (e: IllegalStateException) {
            throw mapRepoError(e)
        }
        return true
    }

    // ── Summary ──
    suspend fun getSummary(fromMs: Long, toMs: Long, setId: Long?, since: String, until: String): ApiSummary {
        // Validates the optional set filter up front, so an unknown id gives 404 rather than an
        // empty summary.
        if (setId != null) requireSet(setId)
        // Targets are read at the last millisecond of the range.
        val toLocal = toMs - 1
        // Includes archived sets so set_name still resolves for categories that belong to an
        // archived set.
        val setsById = database.expenseSetDao().allIncludingArchived().associateBy { it.id }
        val categories = database.expenseCategoryDao().all()
            .filter { !it.isArchived && (setId == null || it.setId == setId) }
            .sortedWith(compareBy({ it.sortOrder }, { it.name }))
        // Totals and entry counts per category over the committed lines of [fromMs, toMs).
        val linesInRange = database.expenseLineItemDao().byDateRange(fromMs, toMs).groupBy { it.categoryId }
        // Categories with no lines in range are absent from these maps and default to 0 below.
        val spendByCategory = linesInRange.mapValues { (_, lines) -> lines.sumOf { it.amountCents } }
        val entryCountsByCategory = linesInRange.mapValues { (_, lines) -> lines.size.toLong() }
        // remaining_cents is target minus spent and goes negative when spending exceeds the
        // target. Example: target 10000, spent 12500, remaining -2500.
        val categoryRows = categories.map { category ->
            val spent = spendByCategory[category.id] ?: 0L
            val target = targetForCategory(category.id, toLocal)
            ApiSummaryCategoryRow(
                category_id = category.id,
                category_name = category.name,
                set_id = category.setId,
                set_name = category.setId?.let { setsById[it]?.name },
                spent_cents = spent,
                target_cents = target,
                remaining_cents = target - spent,
                entry_count = entryCountsByCategory[category.id] ?: 0L
            )
        }
        // Without a filter, every set from the default DAO listing gets a row, even one with no
        // categories (spent 0). With a filter, only that set is shown.
        val setRows = (if (setId == null) {
            database.expenseSetDao().all().sortedWith(compareBy({ it.sortOrder }, { it.name }))
        } else {
            listOf(
                database.expenseSetDao().getById(setId)
                    ?: throw ApiException(Status.NOT_FOUND, "unknown_budget_set", "No budget set $setId.")
            )
        }).map { set ->
            val rowsForSet = categoryRows.filter { it.set_id == set.id }
            // Set targets are separate budgets read at the same instant as category targets; they
            // are not the sum of the category targets.
            val target = targetForSet(set.id, toLocal)
            // Set spending is the sum of its category rows, so categories without a set count only
            // toward the overall totals.
            val spent = rowsForSet.sumOf { it.spent_cents }
            ApiSummarySetRow(
                set_id = set.id,
                set_name = set.name,
                spent_cents = spent,
                target_cents = target,
                remaining_cents = target - spent,
                entry_count = rowsForSet.sumOf { it.entry_count }
            )
        }
        // The overall spent and target totals sum the category rows only; set targets are not
        // included.
        return ApiSummary(
            since,
            until,
            categoryRows,
            setRows,
            categoryRows.sumOf { it.spent_cents },
            categoryRows.sumOf { it.target_cents }
        )
    }

    // ── Budget history ──
    /** Planned and actual totals for [months] (in order, none skipped), as the app's history builds them. */
    suspend fun getBudgetHistory(months: List<YearMonth>): BudgetHistoryAggregate {
        // months must be non-empty, or first() throws. The range runs from local midnight on the
        // first day of the first month to local midnight on the first day of the month after the
        // last. Example: for three months, toMs is the start of the fourth.
        val zone = ZoneId.systemDefault()
        val fromMs = months.first().atDay(1).atStartOfDay(zone).toInstant().toEpochMilli()
        val toMs = months.last().plusMonths(1).atDay(1).atStartOfDay(zone).toInstant().toEpochMilli()
        return BudgetHistoryEngine(zone).aggregate(
            months,
            repo.allHistoricalExpenseSetsWithCategories(),
            repo.expensesInRange(fromMs, toMs),
            repo.allCategoryBudgetPeriods(),
            repo.allExpenseSetRevisions(),
            repo.allExpenseCategoryRevisions(),
        )
    }

    // ── Targets ──
    suspend fun targetForCategory(categoryId: Long, atEpochMillis: Long): Long =
        repo.activeBudgetForCategory(categoryId, atEpochMillis)?.amountCents ?: 0L

    /**
     * Returns 0 when no budget is active for the set at that instant.
     */
    suspend fun targetForSet(setId: Long, atEpochMillis: Long): Long =
        repo.activeBudgetForSet(setId, atEpochMillis)?.amountCents ?: 0L

    /**
     * Validation runs before the lookup, so a negative target gives 400 even for an unknown
     * category id.
     */
    suspend fun setCategoryTarget(categoryId: Long, targetCents: Long, effectiveFromEpochMs: Long?): ApiTargetInfo {
        requireValidTarget(targetCents)
        requireCategory(categoryId)
        val effectiveFromMs = effectiveFromEpochMs ?: currentMonthStartEpochMs()
        try {
            repo.updateExpenseCategoryBudget(categoryId, targetCents, effectiveFromMs = effectiveFromMs)
        } catch (e: IllegalStateException) {
            throw mapRepoError(e)
        }
        // The echoed values are the request values after defaulting, not a re-read of the stored
        // budget.
        return ApiTargetInfo(categoryId, null, targetCents, effectiveFromMs)
    }

    /**
     * Mirrors setCategoryTarget, with the category id left null in the result.
     */
    suspend fun setBudgetSetTarget(setId: Long, targetCents: Long, effectiveFromEpochMs: Long?): ApiTargetInfo {
        requireValidTarget(targetCents)
        requireSet(setId)
        val effectiveFromMs = effectiveFromEpochMs ?: currentMonthStartEpochMs()
        try {
            repo.updateExpenseSetBudget(setId, targetCents, effectiveFromMs = effectiveFromMs)
        } catch (e: IllegalStateException) {
            throw mapRepoError(e)
        }
        return ApiTargetInfo(null, setId, targetCents, effectiveFromMs)
    }

    // ── Lookups ──

    suspend fun ExpenseCategoryEntity.toInfo(nowMs: Long): ApiCategoryInfo = ApiCategoryInfo(
        id = id,
        name = name,
        setId = setId,
        sortOrder = sortOrder,
        isEnabled = isEnabled,
        isArchived = isArchived,
        targetCents = targetForCategory(id, nowMs)
    )

    /**
     * The 404 helpers are used both to check existence and to fetch the row for later checks.
     */
    suspend fun requireSet(id: Long): ExpenseSetEntity =
        database.expenseSetDao().getById(id)
            ?: throw ApiException(Status.NOT_FOUND, "unknown_budget_set", "No budget set $id.")

    /**
     * An archived set yields 400 rather than 404, but with the same error code as a missing set.
     */
    suspend fun requireUsableSet(id: Long): ExpenseSetEntity {
        val set = requireSet(id)
        if (set.isArchived) {
            throw ApiException(Status.BAD_REQUEST, "unknown_budget_set", "Budget set $id is archived.")
        }
        return set
    }

    /**
     * Used both to validate input and to re-read a category after a write.
     */
    suspend fun requireCategory(id: Long): ExpenseCategoryEntity =
        database.expenseCategoryDao().getById(id)
            ?: throw ApiException(Status.NOT_FOUND, "unknown_category", "No category $id.")

    companion object {
        /** Trims the name and collapses whitespace runs to single spaces; null becomes "". */
        fun cleanName(name: String?): String =
            name?.trim()?.let { WHITESPACE_RUN_REGEX.replace(it, " ") } ?: ""

        /** Case-insensitive key used for duplicate-name checks. */
        fun normalizedKey(cleaned: String): String = cleaned.lowercase(Locale.ROOT)

        // Called on the cleaned name, so input that is null or only spaces fails here.
        fun requireValidName(name: String) {
            if (name.isBlank()) {
                throw ApiException(Status.BAD_REQUEST, "invalid_name", "Name must not be blank.")
            }
        }

        // Zero is allowed, and it is also the default when no target is given.
        fun requireValidTarget(targetCents: Long) {
            if (targetCents < 0L) {
                throw ApiException(Status.BAD_REQUEST, "invalid_target", "Target must be >= 0.")
            }
        }

        /** Maps the repository's IllegalStateException messages to API errors. */
        internal fun mapRepoError(e: IllegalStateException): ApiException {
            // The checks run in order and the first match wins. The check for "budget set" with
            // "no longer exists" must come before the plain "no longer exists" case, or missing
            // sets would map to unknown_category. A null message becomes "" and falls through to a
            // 500.
            val message = e.message.orEmpty()
            return when {
                "already exists" in message ->
                    ApiException(Status.CONFLICT, "duplicate_category", message)
                "System expense tags" in message ->
                    ApiException(Status.FORBIDDEN, "system_category", message)
                "budget set" in message && "no longer exists" in message ->
                    ApiException(Status.NOT_FOUND, "unknown_budget_set", message)
                "no longer exists" in message ->
                    ApiException(Status.NOT_FOUND, "unknown_category", message)
                "budget items" in message ->
                    ApiException(Status.BAD_REQUEST, "category_limit_reached", message)
                else -> ApiException(Status.INTERNAL_ERROR, "internal", message)
            }
        }

        /** First day of the current month as local-midnight epoch millis — the default effective_from. */
        fun currentMonthStartEpochMs(): Long =
            LocalDate.now(ZoneId.systemDefault())
                .withDayOfMonth(1)
                .atStartOfDay(ZoneId.systemDefault())
                .toInstant()
                .toEpochMilli()
    }
}
