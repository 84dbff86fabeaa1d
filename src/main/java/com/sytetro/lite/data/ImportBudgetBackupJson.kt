/*
 * Imports a budget backup into the ledger and adds the number of imported items, created sets and
 * created items to the caller's counters. Backups with schema 3 or later, or schema 2 with any
 * history list filled, go entirely to importHistoricalBudgetBackup and return early. Otherwise
 * each backup set is matched by normalized name to an existing set or inserted. Its sort order is
 * reset to its position and a set revision is recorded. Each of its items is then matched within
 * that set or inserted, given a budget period starting at effectiveFromEpochMs, and recorded as a
 * category revision.
 */
package com.sytetro.lite.data

import kotlin.jvm.internal.Ref

/**
 * The three counters are only incremented, so any values they held before the call are kept.
 */
internal suspend fun LedgerRepository.importBudgetBackupJson(
    backup: LedgerBudgetBackupExport,
    effectiveFromEpochMs: Long,
    importedBudgetItems: Ref.IntRef,
    createdSets: Ref.IntRef,
    createdItems: Ref.IntRef,
) {
    // One timestamp serves as the creation and revision time for every row written in this call.
    val now = System.currentTimeMillis()
    // Schema 2 backups only carry history when one of the revision or period lists is filled.
    val hasHistoricalBudgetBackup = when {
        backup.schemaVersion >= 3 -> true
        backup.schemaVersion >= 2 -> {
            backup.setRevisions.isNotEmpty() ||
                backup.itemRevisions.isNotEmpty() ||
                backup.budgetPeriods.isNotEmpty() ||
                backup.setBudgetPeriods.isNotEmpty()
        }
        else -> false
    }
    if (hasHistoricalBudgetBackup) {
        val historicalImport = importHistoricalBudgetBackup(backup, effectiveFromEpochMs, now)
        // The triple is read in order as imported items, created sets and created items.
        importedBudgetItems.element += historicalImport.first
        createdSets.element += historicalImport.second
        createdItems.element += historicalImport.third
        return
    }
    // Both lookup maps gain every inserted row, so two backup entries whose names normalize to the
    // same key update one row instead of inserting twice.
    val setsByKey = expenseSetDao.all()
        .associateBy { normalizeExpenseSetKey(it.name) }
        .toMutableMap()
    val categoriesByKey = expenseCategoryDao.all()
        .associateBy { category -> category.setId to category.normalizedName }
        .toMutableMap()
    // Sets are sorted by sortOrder, then name, and their index becomes the stored order, so backup
    // orders 0, 5 and 9 are saved as 0, 1 and 2.
    backup.budget.sets
        .sortedWith(compareBy<LedgerBudgetBackupSet>({ it.sortOrder }, { it.name }))
        .forEachIndexed { setIndex, importedSet ->
            val setName = normalizeCsvDisplay(importedSet.name).ifBlank { "Imported" }
            val setKey = normalizeExpenseSetKey(setName)
            val setEntity = setsByKey[setKey] ?: ExpenseSetEntity(
                name = setName,
                sortOrder = setIndex,
                createdAtEpochMs = now,
            ).let { inserted ->
                val id = expenseSetDao.insert(inserted)
                createdSets.element += 1
                inserted.copy(id = id).also { setsByKey[setKey] = it }
            }
            // Existing sets are renumbered too, and the set is re-read so the revision reflects
            // the stored row; a missing row throws IllegalStateException.
            expenseSetDao.updateSortOrder(setEntity.id, setIndex)
            val persistedSet = expenseSetDao.getById(setEntity.id)
                ?: error("Imported budget set could not be saved.")
            recordSetRevision(persistedSet, effectiveFromEpochMs, now)
            importedSet.items
                .sortedWith(compareBy<LedgerBudgetBackupItem>({ it.sortOrder }, { it.name }))
                .forEachIndexed { itemIndex, importedItem ->
                    val itemName = normalizeCsvDisplay(importedItem.name).ifBlank { "Imported item" }
                    val itemKey = normalizeExpenseCategoryKey(itemName)
                    // The key pairs the set id with the item key, so the same item name in two
                    // sets maps to two categories. A matched category is renamed, reordered,
                    // unarchived and takes the backup's enabled flag.
                    val itemId = categoriesByKey[setEntity.id to itemKey]?.let { existing ->
                        expenseCategoryDao.update(
                            existing.copy(
                                name = itemName,
                                sortOrder = itemIndex,
                                isEnabled = importedItem.isEnabled,
                                isArchived = false,
                            ),
                        )
                        existing.id
                    } ?: run {
                        expenseCategoryDao
                            .insert(
                                ExpenseCategoryEntity(
                                    setId = setEntity.id,
                                    name = itemName,
                                    normalizedName = itemKey,
                                    sortOrder = itemIndex,
                                    isSystem = false,
                                    isArchived = false,
                                    isEnabled = importedItem.isEnabled,
                                    createdAtEpochMs = now,
                                ),
                            )
                            .also {
                                createdItems.element += 1
                                // The cached entity mirrors the inserted row, so a later duplicate
                                // in the same set updates it.
                                categoriesByKey[setEntity.id to itemKey] = ExpenseCategoryEntity(
                                    id = it,
                                    setId = setEntity.id,
                                    name = itemName,
                                    normalizedName = itemKey,
                                    sortOrder = itemIndex,
                                    isSystem = false,
                                    isArchived = false,
                                    isEnabled = importedItem.isEnabled,
                                    createdAtEpochMs = now,
                                )
                            }
                    }
                    // Every item, new or existing, gets a new period; negative amounts are
                    // clamped, so -500 cents is stored as 0.
                    categoryBudgetPeriodDao.insert(
                        CategoryBudgetPeriodEntity(
                            categoryId = itemId,
                            amountCents = importedItem.monthlyBudgetCents.coerceAtLeast(0L),
                            effectiveFromEpochMs = effectiveFromEpochMs,
                            createdAtEpochMs = now,
                        ),
                    )
                    // The revision is skipped if the re-read finds no row, but the item is still
                    // counted.
                    expenseCategoryDao.getById(itemId)?.let { recordCategoryRevision(it, effectiveFromEpochMs, now) }
                    importedBudgetItems.element += 1
                }
        }
}
