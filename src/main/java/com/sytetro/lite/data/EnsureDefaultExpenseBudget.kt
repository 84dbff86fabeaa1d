package com.sytetro.lite.data

/**
 * Seeds default budget sets only when no set exists yet. Each template's position becomes its
 * set's sortOrder, and each category's position becomes its own sortOrder, so templates [A, B]
 * give A order 0 and B order 1.
 */
internal suspend fun LedgerRepository.ensureDefaultExpenseBudget() {
    val existingSets = expenseSetDao.count()
    // Even one existing set skips seeding, so defaults are inserted once; later calls only hide
    // unused General items.
    if (existingSets > 0) {
        hideMigrationGeneralItems()
        return
    }

    // One timestamp and month start serve every insert and revision in this pass.
    val now = System.currentTimeMillis()
    val monthStart = currentMonthStartEpochMs()
    defaultExpenseBudgetTemplates().forEachIndexed { rank, template ->
        val setId = expenseSetDao.insert(
            ExpenseSetEntity(
                name = template.name,
                sortOrder = rank,
                createdAtEpochMs = now,
            ),
        )
        // The stored row is read back so its revision records the saved entity; a missing row
        // throws IllegalStateException.
        val set = expenseSetDao.getById(setId) ?: error("Budget set creation failed.")
        recordSetRevision(set, monthStart, now)
        // Each set starts with a zero-cent budget effective from the current month start.
        budgetPeriodDao.insert(
            BudgetPeriodEntity(
                setId = setId,
                amountCents = 0L,
                effectiveFromEpochMs = monthStart,
                createdAtEpochMs = now,
            ),
        )
        template.categories.forEachIndexed { categoryRank, categoryName ->
            val categoryId = expenseCategoryDao.insert(
                ExpenseCategoryEntity(
                    name = categoryName,
                    normalizedName = normalizeExpenseCategoryKey(categoryName),
                    setId = setId,
                    sortOrder = categoryRank,
                    isSystem = false,
                    isEnabled = true,
                    createdAtEpochMs = now,
                ),
            )
            val category = expenseCategoryDao.getById(categoryId) ?: error("Budget item creation failed.")
            recordCategoryRevision(category, monthStart, now)
            categoryBudgetPeriodDao.insert(
                CategoryBudgetPeriodEntity(
                    categoryId = categoryId,
                    amountCents = 0L,
                    effectiveFromEpochMs = monthStart,
                    createdAtEpochMs = now,
                ),
            )
        }
    }
}

/**
 * Turns off the General items the budget migration added to sets, where they hold no budget and
 * no expense, so they stay out of capture lists.
 */
internal suspend fun LedgerRepository.hideMigrationGeneralItems() {
    val now = System.currentTimeMillis()
    // A category with any line item counts as used and stays enabled.
    val usedCategoryIds = expenseLineItemDao.all().map { it.categoryId }.toSet()
    val budgets = activeCategoryBudgetsAsOf(now)
    // A category without an active budget counts as zero.
    expenseCategoryDao.all()
        .filter { it.normalizedName == "general" && it.isEnabled && !it.isSystem }
        .filter { it.id !in usedCategoryIds && (budgets[it.id]?.amountCents ?: 0L) == 0L }
        .forEach { category ->
            expenseCategoryDao.setEnabled(category.id, false)
            // The revision stores the disabled copy, effective from the current month start.
            recordCategoryRevision(category.copy(isEnabled = false), currentMonthStartEpochMs(), now)
        }
}
