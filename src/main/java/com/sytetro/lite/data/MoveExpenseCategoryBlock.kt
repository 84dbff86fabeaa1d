/*
 * Applies one category or budget-set change through the repository's DAOs, then records a revision
 * for the changed row. Only the two public constructors reach the private one, and invoke reads
 * the fields they set to pick its branch. Each branch writes the new sort order before recording,
 * so each recorded revision carries that new order.
 */
package com.sytetro.lite.data

/**
 * Suspend block shared by three repository operations, chosen by [variant]:
 * 0 moves category [categoryId] into [newSetId] and puts it after that set's other categories,
 * 1 gives category [categoryId] the sort order [safeSortOrder],
 * 2 gives budget set [categoryId] the sort order [safeSortOrder].
 * Each variant records a revision effective from [effectiveFromEpochMs].
 */
class MoveExpenseCategoryBlock private constructor(
    private val repository: LedgerRepository,
    private val categoryId: Long,
    private val newSetId: Long?,
    private val safeSortOrder: Int,
    private val effectiveFromEpochMs: Long,
    private val variant: Int,
) : suspend () -> Unit? {

    /**
     * Used for variant 0 only. safeSortOrder is set to 0 and never read, because invoke computes
     * the order itself.
     */
    constructor(
        repository: LedgerRepository,
        categoryId: Long,
        newSetId: Long?,
        effectiveFromEpochMs: Long,
    ) : this(repository, categoryId, newSetId, 0, effectiveFromEpochMs, 0)

    /**
     * Used for variants 1 and 2. newSetId is null and is not read by those branches.
     */
    constructor(
        repository: LedgerRepository,
        categoryId: Long,
        safeSortOrder: Int,
        effectiveFromEpochMs: Long,
        variant: Int,
    ) : this(repository, categoryId, null, safeSortOrder, effectiveFromEpochMs, variant)

    override suspend fun invoke(): Unit? {
        when (variant) {
            0 -> {
                val setId = newSetId
                val expenseCategoryDao = repository.expenseCategoryDao
                expenseCategoryDao.assignToSet(categoryId, setId)
                // The moved category is excluded, so its old position never counts. If the others
                // sit at 2 and 5 it gets 6, and an empty set gives 0.
                val nextSortOrder = expenseCategoryDao.all()
                    .filter { it.setId == setId && it.id != categoryId }
                    .maxOfOrNull { it.sortOrder }
                    ?.plus(1) ?: 0
                expenseCategoryDao.updateSortOrder(categoryId, nextSortOrder)
                // If the row is gone after the update, the block ends with null and records no
                // revision, unlike the other branches, which throw.
                val updated = expenseCategoryDao.getById(categoryId) ?: return null
                repository.recordCategoryRevision(updated, effectiveFromEpochMs)
            }
            1 -> {
                val expenseCategoryDao = repository.expenseCategoryDao
                val category = expenseCategoryDao.getById(categoryId)
                    ?: throw IllegalStateException("That expense category no longer exists.")
                expenseCategoryDao.updateSortOrder(categoryId, safeSortOrder)
                repository.recordCategoryRevision(category.copy(sortOrder = safeSortOrder), effectiveFromEpochMs)
            }
            else -> {
                val expenseSetDao = repository.expenseSetDao
                val set = expenseSetDao.getById(categoryId)
                    ?: throw IllegalStateException("That budget set no longer exists.")
                expenseSetDao.updateSortOrder(categoryId, safeSortOrder)
                repository.recordSetRevision(
                    set.copy(sortOrder = safeSortOrder),
                    effectiveFromEpochMs,
                    System.currentTimeMillis(),
                )
            }
        }
        return Unit
    }
}
