package com.sytetro.lite.data

internal suspend fun LedgerRepository.ensureDefaultExpenseBudget() {
    val existingSets = expenseSetDao.count()
    // Seeding runs only when no expense set exists, so a later call takes this early return
    // instead of adding duplicate sets.
    if (existingSets > 0) {
        hideMigrationGeneralItems()
        return
    }

    // Every row shares one timestamp and the current month start, so all defaults take effect
    // together.
    val now = System.currentTimeMillis()
    val monthStart = LedgerRepository.currentMonthStartEpochMs()
    defaultExpenseBudgetTemplates().forEachIndexed { rank, template ->
        val setId = expenseSetDao.insert(
            ExpenseSetEntity(
                name = template.name,
                rank = rank,
                isDefault = false,
                createdAtEpochMs = now,
            ),
        )
        // The row is read back by its new id so the revision records the stored entity; a missing
        // row aborts seeding with an error.
        val set = expenseSetDao.getById(setId) ?: error("Budget set creation failed.")
        recordSetRevision(set, monthStart, now)
        // Budgets start at zero cents.
        budgetPeriodDao.insert(
            BudgetPeriodEntity(
                expenseSetId = setId,
                amountCents = 0L,
                effectiveMonthStartEpochMs = monthStart,
                createdAtEpochMs = now,
            ),
        )
        template.categories.forEachIndexed { categoryRank, categoryName ->
            val categoryId = expenseCategoryDao.insert(
                ExpenseCategoryEntity(
                    displayName = categoryName,
                    normalizedKey = LedgerRepository.normalizeExpenseCategoryKey(categoryName),
                    expenseSetId = setId,
                    rank = categoryRank,
                    isEnabled = true,
                    isVisible = true,
                    createdAtEpochMs = now,
                ),
            )
            val category = expenseCategoryDao.getById(categoryId) ?: error("Budget item creation failed.")
            recordCategoryRevision(category, monthStart, now)
            categoryBudgetPeriodDao.insert(
                CategoryBudgetPeriodEntity(
                    expenseCategoryId = categoryId,
                    amountCents = 0L,
                    effectiveMonthStartEpochMs = monthStart,
                    createdAtEpochMs = now,
                ),
            )
        }
    }
}
