package com.sytetro.lite.api

import com.sytetro.lite.data.BudgetPeriodEntity
import com.sytetro.lite.data.CategoryBudgetPeriodEntity
import com.sytetro.lite.data.LedgerRepository

/*
 * The budget edits the API routes make that the repository does not hold yet: targets, archiving
 * and ordering of sets and categories. Each records a revision (or a budget period) in force from
 * the given date, as the repository's own edits do. A missing row fails with the repository's
 * "no longer exists" messages, which ApiBudgetManager.mapRepoError maps to 404.
 */

/** A new set target in force from [effectiveFromMs]; negative amounts are clamped to 0. */
internal suspend fun LedgerRepository.updateExpenseSetBudget(setId: Long, targetCents: Long, effectiveFromMs: Long) {
    expenseSetDao.getById(setId) ?: error("That budget set no longer exists.")
    budgetPeriodDao.insert(
        BudgetPeriodEntity(
            setId = setId,
            amountCents = targetCents.coerceAtLeast(0L),
            effectiveFromEpochMs = effectiveFromMs,
            createdAtEpochMs = System.currentTimeMillis(),
        )
    )
}

/** A new category target in force from [effectiveFromMs]; negative amounts are clamped to 0. */
internal suspend fun LedgerRepository.updateExpenseCategoryBudget(categoryId: Long, targetCents: Long, effectiveFromMs: Long) {
    expenseCategoryDao.getById(categoryId) ?: error("That expense category no longer exists.")
    categoryBudgetPeriodDao.insert(
        CategoryBudgetPeriodEntity(
            categoryId = categoryId,
            amountCents = targetCents.coerceAtLeast(0L),
            effectiveFromEpochMs = effectiveFromMs,
            createdAtEpochMs = System.currentTimeMillis(),
        )
    )
}

/** Archives the set and its categories still in use, as deleteExpenseBudget does for every set. */
internal suspend fun LedgerRepository.archiveExpenseSet(setId: Long, effectiveFromMs: Long) {
    val set = expenseSetDao.getById(setId) ?: error("That budget set no longer exists.")
    expenseCategoryDao.all()
        .filter { it.setId == setId && !it.isArchived }
        .forEach { archiveCategory(it, effectiveFromMs, System.currentTimeMillis()) }
    val archived = set.copy(isArchived = true)
    expenseSetDao.update(archived)
    recordSetRevision(archived, effectiveFromMs, System.currentTimeMillis())
}

/** Moves the set to [position] (clamped) among the sets in use and renumbers their order. */
internal suspend fun LedgerRepository.moveExpenseSet(setId: Long, position: Int, effectiveFromMs: Long) {
    val sets = expenseSetDao.all().filter { !it.isArchived || it.id == setId }
        .sortedWith(compareBy({ it.sortOrder }, { it.name })).toMutableList()
    val moving = sets.firstOrNull { it.id == setId } ?: error("That budget set no longer exists.")
    sets.remove(moving)
    sets.add(position.coerceIn(0, sets.size), moving)
    sets.forEachIndexed { index, set ->
        if (set.sortOrder != index) {
            val updated = set.copy(sortOrder = index)
            expenseSetDao.update(updated)
            recordSetRevision(updated, effectiveFromMs, System.currentTimeMillis())
        }
    }
}

/** Moves the category to [position] (clamped) within its set and renumbers the set's order. */
internal suspend fun LedgerRepository.moveExpenseCategory(categoryId: Long, position: Int, effectiveFromMs: Long) {
    val category = expenseCategoryDao.getById(categoryId) ?: error("That expense category no longer exists.")
    val siblings = expenseCategoryDao.all()
        .filter { it.setId == category.setId && it.id != categoryId }
        .sortedWith(compareBy({ it.sortOrder }, { it.name }))
        .toMutableList()
    siblings.add(position.coerceIn(0, siblings.size), category)
    siblings.forEachIndexed { index, item ->
        if (item.sortOrder != index) {
            val updated = item.copy(sortOrder = index)
            expenseCategoryDao.update(updated)
            recordCategoryRevision(updated, effectiveFromMs)
        }
    }
}

/** Moves the category into set [setId] (null: no set), after the categories already there. */
internal suspend fun LedgerRepository.moveExpenseCategory(categoryId: Long, effectiveFromMs: Long, setId: Long?) {
    val category = expenseCategoryDao.getById(categoryId) ?: error("That expense category no longer exists.")
    if (setId != null) expenseSetDao.getById(setId) ?: error("That budget set no longer exists.")
    if (category.setId == setId) return
    val next = (expenseCategoryDao.all().filter { it.setId == setId }.maxOfOrNull { it.sortOrder } ?: 0) + 1
    val updated = category.copy(setId = setId, sortOrder = next)
    expenseCategoryDao.update(updated)
    recordCategoryRevision(updated, effectiveFromMs)
}
