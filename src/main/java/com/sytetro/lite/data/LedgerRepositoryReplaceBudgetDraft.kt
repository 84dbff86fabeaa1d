package com.sytetro.lite.data

import androidx.room.withTransaction
import com.sytetro.lite.ui.BudgetCategoryUiModel
import com.sytetro.lite.ui.BudgetSetUiModel

/**
 * Makes the stored budget match the editor's draft, in force from [effectiveAfterUtcMs]. Sets and
 * categories with a draft (not positive) id are created; the others take the draft's name, order,
 * set and flags; a monthly budget that differs from the one in force gets a new period. Sets and
 * non-system categories the draft no longer holds are archived. The "Unassigned" group holds the
 * categories without a set and is never stored as a set itself.
 */
suspend fun LedgerRepository.replaceExpenseBudgetDraft(
    expenseSets: List<BudgetSetUiModel>,
    effectiveAfterUtcMs: Long,
) = database.withTransaction {
    val now = System.currentTimeMillis()
    val keptSetIds = mutableSetOf<Long>()
    val keptCategoryIds = mutableSetOf<Long>()
    expenseSets.forEachIndexed { setIndex, draftSet ->
        val name = normalizeCsvDisplay(draftSet.name)
        val setId: Long? = if (draftSet.setId <= 0L && normalizeExpenseSetKey(name) == UNASSIGNED_SET_KEY) {
            null
        } else {
            val stored = draftSet.setId.takeIf { it > 0L }?.let { expenseSetDao.getById(it) }
            val set = when {
                stored == null -> ExpenseSetEntity(name = name, sortOrder = setIndex, createdAtEpochMs = now)
                    .let { it.copy(id = expenseSetDao.insert(it)) }
                    .also { recordSetRevision(it, effectiveAfterUtcMs, now) }
                stored.name != name || stored.sortOrder != setIndex || stored.isArchived ->
                    stored.copy(name = name, sortOrder = setIndex, isArchived = false)
                        .also {
                            expenseSetDao.update(it)
                            recordSetRevision(it, effectiveAfterUtcMs, now)
                        }
                else -> stored
            }
            keptSetIds += set.id
            set.id
        }
        draftSet.categories.forEachIndexed { categoryIndex, draftCategory ->
            keptCategoryIds += saveDraftCategory(draftCategory, setId, categoryIndex, effectiveAfterUtcMs, now)
        }
    }
    expenseCategoryDao.all()
        .filter { it.id !in keptCategoryIds && !it.isSystem }
        .forEach { archiveCategory(it, effectiveAfterUtcMs, now) }
    expenseSetDao.all()
        .filter { it.id !in keptSetIds }
        .forEach { set ->
            val archived = set.copy(isArchived = true)
            expenseSetDao.update(archived)
            recordSetRevision(archived, effectiveAfterUtcMs, now)
        }
}

/** Creates or updates one draft category and its budget; returns its id. */
private suspend fun LedgerRepository.saveDraftCategory(
    draft: BudgetCategoryUiModel,
    setId: Long?,
    sortOrder: Int,
    effectiveFromEpochMs: Long,
    now: Long,
): Long {
    val name = normalizeCsvDisplay(draft.name)
    val stored = draft.categoryId.takeIf { it > 0L }?.let { expenseCategoryDao.getById(it) }
    val wanted = (stored ?: ExpenseCategoryEntity(
        name = name,
        normalizedName = normalizeExpenseCategoryKey(name),
        setId = setId,
        sortOrder = sortOrder,
        isSystem = false,
        isEnabled = draft.isEnabled,
        createdAtEpochMs = now,
    )).copy(
        name = name,
        normalizedName = normalizeExpenseCategoryKey(name),
        setId = setId,
        sortOrder = sortOrder,
        isEnabled = draft.isEnabled,
        isArchived = false,
        autoFillEnabled = draft.autoFillEnabled,
    )
    val category = when {
        stored == null -> wanted.copy(id = expenseCategoryDao.insert(wanted))
            .also { recordCategoryRevision(it, effectiveFromEpochMs, now) }
        stored != wanted -> wanted.also {
            expenseCategoryDao.update(it)
            recordCategoryRevision(it, effectiveFromEpochMs, now)
        }
        else -> stored
    }
    val inForce = activeBudgetForCategory(category.id, effectiveFromEpochMs)?.amountCents
    if (inForce != draft.monthlyBudgetCents && (inForce != null || draft.hasSavedBudget || draft.monthlyBudgetCents != 0L)) {
        categoryBudgetPeriodDao.insert(
            CategoryBudgetPeriodEntity(
                categoryId = category.id,
                amountCents = draft.monthlyBudgetCents.coerceAtLeast(0L),
                effectiveFromEpochMs = effectiveFromEpochMs,
                createdAtEpochMs = now,
            ),
        )
    }
    return category.id
}
