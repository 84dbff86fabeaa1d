/*
 * Applies a parsed list of expense-budget drafts to the ledger. Each draft set is matched by
 * normalized name to an existing set, which is then reordered and unarchived, or else it is
 * inserted. Its categories are matched within that set or created, and each gets a budget period
 * starting this month. Afterwards, active categories and sets that the drafts do not name are
 * archived. Counters passed by reference let the caller read how many sets and categories were
 * created or matched.
 */
package com.sytetro.lite.data

import kotlin.jvm.internal.Ref

/**
 * The four counters are only incremented, never reset, so the caller must zero them before the
 * call if it wants totals for this import alone.
 */
internal suspend fun LedgerRepository.importExpenseBudgetCsvRows(
    drafts: List<ExpenseBudgetImportDraft>,
    setsUpdated: Ref.IntRef,
    setsCreated: Ref.IntRef,
    categoriesSkipped: Ref.IntRef,
    categoriesCreated: Ref.IntRef
) {
    val now = System.currentTimeMillis()
    val monthStart = currentMonthStartEpochMs()
    val existingSets = expenseSetDao.all()
        .sortedWith(compareBy<ExpenseSetEntity>({ it.sortOrder }, { it.id }))
    // If two existing sets normalize to the same key, associateBy keeps the later one in sort
    // order, and only that one can be matched by a draft.
    val setByKey = existingSets.associateBy { normalizeExpenseSetKey(it.name) }.toMutableMap()
    val categoryByKey = expenseCategoryDao.all().associateBy { it.setId to it.normalizedName }
        .toMutableMap()
    // Collects every set key seen in the drafts for the final archive pass.
    val draftSetKeys = linkedSetOf<String>()

    // The draft's position becomes the set's sort order, so the third draft gets sortOrder 2.
    drafts.forEachIndexed { setIndex, set ->
        draftSetKeys += set.normalizedSetName
        val existingSet = setByKey[set.normalizedSetName]
        val ledgerSet = if (existingSet == null) {
            val id = expenseSetDao.insert(
                ExpenseSetEntity(
                    name = set.setName,
                    sortOrder = setIndex,
                    createdAtEpochMs = now
                )
            )
            setsCreated.element += 1
            // The entity is rebuilt with the id returned by the insert, so category lookups and
            // inserts below use the real set id.
            val created = ExpenseSetEntity(id = id, name = set.setName, sortOrder = setIndex, createdAtEpochMs = now)
            setByKey[set.normalizedSetName] = created
            created
        } else {
            if (existingSet.isArchived) {
                expenseSetDao.update(existingSet.copy(sortOrder = setIndex, isArchived = false))
            } else {
                expenseSetDao.updateSortOrder(existingSet.id, setIndex)
            }
            setsUpdated.element += 1
            // This copy mirrors what was just written, so the revision records the set as
            // unarchived with its new order.
            existingSet.copy(sortOrder = setIndex, isArchived = false)
        }
        recordSetRevision(ledgerSet, monthStart, now)

        set.categories.forEachIndexed { categoryIndex, category ->
            val categoryKey = normalizeExpenseCategoryKey(category.name)
            val lookup = ledgerSet.id to categoryKey
            // The key pairs the set id with the normalized name, so a same-named category under
            // another set is not matched here.
            val existing = categoryByKey[lookup]
            val categoryId = if (existing == null) {
                val entity = ExpenseCategoryEntity(
                    name = category.name,
                    normalizedName = categoryKey,
                    setId = ledgerSet.id,
                    sortOrder = categoryIndex,
                    isSystem = false,
                    isEnabled = true,
                    isArchived = false,
                    createdAtEpochMs = now
                )
                val id = expenseCategoryDao.insert(entity)
                categoriesCreated.element += 1
                val created = entity.copy(id = id)
                categoryByKey[lookup] = created
                id
            } else {
                val moved = existing.copy(
                    setId = ledgerSet.id,
                    sortOrder = categoryIndex,
                    isArchived = false,
                    isEnabled = true
                )
                expenseCategoryDao.update(moved)
                // A matched category counts as skipped even though its order, enabled and archived
                // flags are rewritten.
                categoriesSkipped.element += 1
                categoryByKey[lookup] = moved
                existing.id
            }
            categoryByKey[lookup]?.let { recordCategoryRevision(it, monthStart, now) }
            // A new period row is inserted on every import, even when the amount is unchanged.
            categoryBudgetPeriodDao.insert(
                CategoryBudgetPeriodEntity(
                    categoryId = categoryId,
                    amountCents = category.budgetCents,
                    effectiveFromEpochMs = monthStart,
                    createdAtEpochMs = now
                )
            )
        }

        // Archive the set's categories that the imported rows no longer list.
        val draftCategoryKeys = set.categories.map { normalizeExpenseCategoryKey(it.name) }.toSet()
        // This query runs after this set's inserts and updates, so only categories missing from
        // this draft are archived.
        val activeCategories = expenseCategoryDao.activeForSet(ledgerSet.id)
        activeCategories.forEach { existing ->
            if (existing.normalizedName !in draftCategoryKeys) {
                archiveCategory(existing, monthStart, now)
            }
        }
    }

    // Sets missing from the import are archived together with their categories.
    existingSets.forEach { set ->
        if (normalizeExpenseSetKey(set.name) !in draftSetKeys) {
            expenseCategoryDao.activeForSet(set.id)
                .forEach { category -> archiveCategory(category, monthStart, now) }
            val archived = set.copy(isArchived = true)
            expenseSetDao.update(archived)
            recordSetRevision(archived, monthStart, now)
        }
    }
}
