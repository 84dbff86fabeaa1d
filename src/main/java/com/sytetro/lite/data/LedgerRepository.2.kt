package com.sytetro.lite.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

class LedgerRepository(database: LedgerDatabase) {
    private val expenseSetDao = database.expenseSetDao()
    private val noteDao = database.noteDao()
    private val stepsDao = database.stepsDao()
    private val calorieEntryDao = database.calorieEntryDao()
    private val json: Json = Json

    suspend fun exportExpenseBudgetCsv(): String = withContext(Dispatchers.IO) {
        val monthStart = currentMonthStartEpochMs()
        // Sorting by name, then id, keeps the row order stable between exports even when two sets
        // share a name.
        val sets = expenseSetDao.allWithCategories()
            .sortedWith(compareBy({ it.set.name }, { it.set.id }))
        // Budgets are looked up once, as of the month-start timestamp, so every row uses the same
        // cutoff.
        val budgets = activeCategoryBudgetsAsOf(monthStart)
        val builder = StringBuilder()
        // With no sets, the output is just the header line.
        builder.append(EXPENSE_BUDGET_CSV_HEADER.joinToString(","))
        builder.append('\n')
        for (setWithCategories in sets) {
            val set = setWithCategories.set
            val categories = setWithCategories.categories
                .sortedWith(compareBy({ it.name }, { it.id }))
            // A set without categories still gets one row with an empty category.
            if (categories.isEmpty()) {
                appendExpenseBudgetCsvRow(builder, set.name, "", 0L)
                continue
            }
            for (category in categories) {
                // A category with no budget in the lookup exports 0 cents, the same amount as the
                // empty-category row, so the CSV cannot tell an unset budget from a zero one.
                val amountCents = budgets[category.id]?.amountCents ?: 0L
                appendExpenseBudgetCsvRow(builder, set.name, category.name, amountCents)
            }
        }
        builder.toString()
    }

    suspend fun exportNotePdf(noteId: Long) = withContext(Dispatchers.IO) {
        // Returns null when no note has this id, so callers must handle a missing note.
        val note = noteDao.getWithLabelsById(noteId) ?: return@withContext null
        NoteTransferPdf.encode(listOf(noteTransferRow(note)))
    }

    suspend fun exportHealthJson(): String = withContext(Dispatchers.IO) {
        val export = LedgerHealthExport(
            exportedAtEpochMs = System.currentTimeMillis(),
            stepTotals = stepsDao.getAll().map { entry ->
                LedgerHealthStepEntry(
                    localDate = entry.localDate,
                    steps = entry.steps,
                    source = entry.source,
                    updatedAtEpochMs = entry.updatedAtEpochMs
                )
            },
            calorieEntries = calorieEntryDao.getAll().map { entry ->
                LedgerHealthCalorieEntry(
                    localDate = entry.localDate,
                    mealType = entry.mealType,
                    description = entry.description,
                    totalCalories = entry.totalCalories,
                    source = entry.source,
                    createdAtEpochMs = entry.createdAtEpochMs,
                    updatedAtEpochMs = entry.updatedAtEpochMs
                )
            }
        )
        json.encodeToString(LedgerHealthExport.serializer(), export)
    }

}
