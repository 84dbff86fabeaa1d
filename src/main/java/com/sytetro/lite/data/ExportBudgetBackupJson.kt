/*
 * Builds a JSON backup of the whole budget ledger and returns it as a string. It reads every table
 * through the repository's DAOs and turns internal row ids into stable UUIDs using lookup maps
 * built up front. Rows whose set or category cannot be found are dropped, except in recurrences,
 * where a missing category stops the export. The result is encoded as one LedgerBudgetBackupExport
 * through the repository's json instance.
 */
package com.sytetro.lite.data

/**
 * asOfEpochMs picks which category budgets count as active. asOfMonth is only copied into the
 * backup as a label.
 */
suspend fun LedgerRepository.exportBudgetBackupJson(asOfEpochMs: Long, asOfMonth: String): String {
    // Sorting by sortOrder and then by id gives a fixed order when sort orders tie. For example,
    // sets (order 1, id 7) and (order 1, id 3) are written as 3 and then 7.
    val sets = expenseSetDao.allWithCategories().sortedWith(compareBy({ it.set.sortOrder }, { it.set.id }))
    // These lookups come from the allIncludingArchived queries rather than the set list above, so
    // revisions and periods can still find their set or category by id.
    val setById = expenseSetDao.allIncludingArchived().associateBy { it.id }
    val categoryById = expenseCategoryDao.allIncludingArchived().associateBy { it.id }
    val recurrenceById = recurrenceDao.all().associateBy { it.id }
    // A category with no entry in this map is written with a monthly budget of 0 cents. A budget
    // of zero and a missing budget therefore look the same in the backup.
    val activeCategoryBudgets = activeCategoryBudgetsAsOf(asOfEpochMs)

    val backup = LedgerBudgetBackup(
        asOfMonth = asOfMonth,
        sets = sets.map { relation ->
            LedgerBudgetBackupSet(
                name = relation.set.name,
                sortOrder = relation.set.sortOrder,
                setUuid = relation.set.stableUuid,
                items = relation.categories
                    .sortedWith(compareBy({ it.sortOrder }, { it.id }))
                    .map { item ->
                        LedgerBudgetBackupItem(
                            name = item.name,
                            sortOrder = item.sortOrder,
                            monthlyBudgetCents = activeCategoryBudgets[item.id]?.amountCents ?: 0L,
                            isEnabled = item.isEnabled,
                            itemUuid = item.stableUuid,
                            autoFillEnabled = item.autoFillEnabled,
                        )
                    },
            )
        },
    )
    // This is the wall-clock time of the export itself. It is separate from asOfEpochMs and is not
    // used to pick budgets.
    val exportedAtEpochMs = System.currentTimeMillis()

    // recurrenceUuid becomes null both when the expense has no recurrenceId and when that id has
    // no matching recurrence.
    val expenses = expenseTransferRows(expenseLineItemDao.all()).map { expense ->
        LedgerBudgetBackupExpense(
            occurredDate = expense.occurredDate,
            set = expense.set,
            item = expense.item,
            amountCents = expense.amountCents,
            description = expense.description,
            recordedAtEpochMs = expense.recordedAtEpochMs,
            expenseUuid = expense.expenseUuid,
            itemUuid = expense.itemUuid,
            occurredAtEpochMs = expense.occurredAtEpochMs,
            createdAtEpochMs = expense.createdAtEpochMs,
            source = expense.source,
            notes = expense.notes,
            isDraft = expense.isDraft,
            recurrenceUuid = expense.recurrenceId?.let { recurrenceById[it]?.stableUuid },
            recurrenceAnchorDate = expense.recurrenceAnchorDate,
        )
    }

    // mapNotNull leaves out any revision whose setId has no set in setById.
    val setRevisions = expenseSetRevisionDao.all().mapNotNull { revision ->
        val setStableUuid = setById[revision.setId]?.stableUuid ?: return@mapNotNull null
        LedgerBudgetBackupSetRevision(
            setUuid = setStableUuid,
            name = revision.name,
            sortOrder = revision.sortOrder,
            isArchived = revision.isArchived,
            effectiveFromEpochMs = revision.effectiveFromEpochMs,
            createdAtEpochMs = revision.createdAtEpochMs,
        )
    }

    // A revision is dropped when its category is unknown. Its setUuid is only nulled, not dropped,
    // when setId is null or unknown.
    val itemRevisions = expenseCategoryRevisionDao.all().mapNotNull { revision ->
        val category = categoryById[revision.categoryId] ?: return@mapNotNull null
        LedgerBudgetBackupItemRevision(
            itemUuid = category.stableUuid,
            setUuid = revision.setId?.let { setById[it]?.stableUuid },
            name = revision.name,
            sortOrder = revision.sortOrder,
            isEnabled = revision.isEnabled,
            isArchived = revision.isArchived,
            autoFillEnabled = revision.autoFillEnabled,
            effectiveFromEpochMs = revision.effectiveFromEpochMs,
            createdAtEpochMs = revision.createdAtEpochMs,
        )
    }

    // Category and set budget periods follow the same rule: a period whose owner id cannot be
    // resolved to a UUID is left out.
    val categoryPeriods = categoryBudgetPeriodDao.all().mapNotNull { period ->
        val categoryStableUuid = categoryById[period.categoryId]?.stableUuid ?: return@mapNotNull null
        LedgerBudgetBackupPeriod(
            itemUuid = categoryStableUuid,
            amountCents = period.amountCents,
            effectiveFromEpochMs = period.effectiveFromEpochMs,
            createdAtEpochMs = period.createdAtEpochMs,
        )
    }

    val setPeriods = budgetPeriodDao.all().mapNotNull { period ->
        val setStableUuid = setById[period.setId]?.stableUuid ?: return@mapNotNull null
        LedgerBudgetBackupSetPeriod(
            setUuid = setStableUuid,
            amountCents = period.amountCents,
            effectiveFromEpochMs = period.effectiveFromEpochMs,
            createdAtEpochMs = period.createdAtEpochMs,
        )
    }

    // Unlike the lists above, getValue throws NoSuchElementException for a categoryId missing from
    // categoryById, which aborts the whole export. Recurrences come out in the order
    // recurrenceDao.all() returned them.
    val recurrences = recurrenceById.values.map { recurrence ->
        LedgerBudgetBackupRecurrence(
            recurrenceUuid = recurrence.stableUuid,
            itemUuid = categoryById.getValue(recurrence.categoryId).stableUuid,
            description = recurrence.description,
            amountCents = recurrence.amountCents,
            frequency = recurrence.frequency,
            anchorDate = recurrence.anchorDate,
            notes = recurrence.notes,
            toleranceCents = recurrence.toleranceCents,
            leadDays = recurrence.leadDays,
            autoPost = recurrence.autoPost,
            isActive = recurrence.isActive,
            lastGeneratedAnchor = recurrence.lastGeneratedAnchor,
            createdAtEpochMs = recurrence.createdAtEpochMs,
            updatedAtEpochMs = recurrence.updatedAtEpochMs,
        )
    }

    // Category periods are written under budgetPeriods and set periods under setBudgetPeriods.
    return json.encodeToString(
        LedgerBudgetBackupExport.serializer(),
        LedgerBudgetBackupExport(
            schemaVersion = 3,
            exportedAtEpochMs = exportedAtEpochMs,
            budget = backup,
            expenses = expenses,
            setRevisions = setRevisions,
            itemRevisions = itemRevisions,
            budgetPeriods = categoryPeriods,
            setBudgetPeriods = setPeriods,
            recurrences = recurrences,
        ),
    )
}
