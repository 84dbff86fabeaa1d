/*
 * Exercises LedgerRepository over the app's database, built with AskScheduler.build and closed
 * after each test. One test writes a budgeted set, a category, an expense and a labelled note,
 * then reads them back. This checks trimming and merging of labels. The other saves a budget draft
 * that renames the set, changes one budget, adds a category and leaves one out. It then checks
 * which categories remain listed with which budgets.
 */
package com.sytetro.lite.data

import androidx.test.core.app.ApplicationProvider
import com.sytetro.lite.declareRoomServiceUnbindable
import com.sytetro.lite.semantic.AskScheduler
import com.sytetro.lite.ui.BudgetCategoryUiModel
import com.sytetro.lite.ui.BudgetSetUiModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// A plain Application hosts the database, so no start-up work runs beside it.
@Config(application = android.app.Application::class)
class LedgerRepositoryTest {
    // The app's own database builder, on the app's database file.
    private val database = declareRoomServiceUnbindable().let {
        AskScheduler.build(ApplicationProvider.getApplicationContext<android.content.Context>())
    }
    private val repository = LedgerRepository(database)

    /**
     * Each test gets a fresh repository and database; closing here lets the next one build its
     * own.
     */
    @After fun tearDown() = database.close()

    @Test fun writesAndReadsABudgetAnExpenseAndANoteWithLabels() = runBlocking {
        val monthStart = currentMonthStartEpochMs()
        val setId = repository.createExpenseSet("Food", targetCents = 50_000L, effectiveFromEpochMs = monthStart)
        // The name is stored trimmed, as the "Groceries" assertion below shows.
        val categoryId = repository.createExpenseCategory(setId, " Groceries ", 30_000L, monthStart)
        // The description "  milk " is read back as "milk".
        repository.recordExpense(categoryId, monthStart + 1_000L, 1_234L, "  milk ")

        val set = repository.allExpenseSetsWithCategories().single()
        assertEquals("Food", set.set.name)
        assertEquals(listOf("Groceries"), set.categories.map { it.name })
        // Read one millisecond after the month starts, the active budget is the 30_000 given at
        // creation.
        assertEquals(30_000L, repository.activeBudgetForCategory(categoryId, monthStart + 1L)?.amountCents)
        val line = repository.allExpenseLineItems().single()
        assertEquals(categoryId to 1_234L, line.categoryId to line.amountCents)
        assertEquals("milk", line.description)

        // "Work" and "work " reduce to one label, so three names give two labels.
        val noteId = repository.saveNote(null, "Plan", "Buy milk", monthStart, listOf("Work", "work ", "Home"))
        val note = repository.noteWithLabels(noteId)!!
        assertEquals("Buy milk", note.note.body)
        // Sorted because the labels' order is not part of the check.
        assertEquals(listOf("Home", "Work"), note.labels.map { it.name }.sorted())
    }

    @Test fun savesABudgetDraftAndArchivesWhatItDrops() = runBlocking {
        val monthStart = currentMonthStartEpochMs()
        val setId = repository.createExpenseSet("Food", targetCents = 0L, effectiveFromEpochMs = monthStart)
        val groceries = repository.createExpenseCategory(setId, "Groceries", 100L, monthStart)
        repository.createExpenseCategory(setId, "Old", 100L, monthStart)

        // The draft renames the set and sets Groceries to 25_000. The negative id -2 marks Coffee
        // as a new category. "Old" is left out of the draft.
        repository.replaceExpenseBudgetDraft(
            listOf(
                BudgetSetUiModel(setId, "Food & Drink", 0, 0L, listOf(
                    BudgetCategoryUiModel(groceries, setId, "Groceries", 0, 25_000L, false, true, true, false),
                    BudgetCategoryUiModel(-2L, setId, "Coffee", 1, 3_000L, false, true, false, false),
                )),
            ),
            monthStart,
        )

        // Only Groceries and Coffee are listed afterwards; Old no longer appears among the set's
        // categories.
        val set = repository.allExpenseSetsWithCategories().single()
        assertEquals("Food & Drink", set.set.name)
        assertEquals(
            listOf("Groceries" to 25_000L, "Coffee" to 3_000L),
            set.categories.map { it.name to repository.activeBudgetForCategory(it.id, monthStart + 1L)?.amountCents },
        )
    }
}
