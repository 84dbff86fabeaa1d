/*
 * Checks two budget jobs against the app's database, built by AskScheduler.build inside
 * Robolectric, with a LedgerRepository over it. The category helper reuses the first expense set,
 * or creates a "Home" set when none exists, then adds a category to it. The recurrence test
 * generates drafts for one monthly template twice on the same date, pauses the template, and
 * confirms two drafts to see which amount counts as drift. The auto-fill test sets up categories
 * in different states and expects one run to fill a single category, a second run to fill nothing,
 * and a later manual entry for that category to be refused.
 */
package com.sytetro.lite.data

import androidx.test.core.app.ApplicationProvider
import com.sytetro.lite.declareRoomServiceUnbindable
import com.sytetro.lite.semantic.AskScheduler
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules under the recurring-expense and auto-fill jobs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BudgetRulesTest {
    /**
     * declareRoomServiceUnbindable runs before the database is built; `let` throws away its result
     * and keeps only the built database.
     */
    private val database = declareRoomServiceUnbindable().let {
        AskScheduler.build(ApplicationProvider.getApplicationContext<android.content.Context>())
    }
    private val repository = LedgerRepository(database)
    private val zone = ZoneId.systemDefault()

    /**
     * Closes the database after each test, so the next test builds its own on the same file.
     */
    @After fun tearDown() = database.close()

    /**
     * Each category here starts in the current month, so budgets and auto-fill apply to the month
     * the tests run in.
     */
    private suspend fun category(name: String, budgetCents: Long): Long {
        val monthStart = currentMonthStartEpochMs()
        val setId = repository.allExpenseSetsWithCategories().firstOrNull()?.set?.id
            ?: repository.createExpenseSet("Home", 0L, monthStart)
        // When budgetCents is positive, the budget is also written through
        // updateExpenseCategoryBudget after the category is created.
        return repository.createExpenseCategory(setId, name, budgetCents, monthStart)
            .also { if (budgetCents > 0L) repository.updateExpenseCategoryBudget(it, budgetCents, monthStart) }
    }

    @Test fun recurringDraftsCatchUpOnceStopWhilePausedAndReportDrift() = runBlocking {
        val manager = RecurrenceManager(database)
        val id = manager.createTemplate(
            RecurrenceTemplateInput("Rent", 5_000L, category("Rent", 0L), "monthly", "2026-01-10", null, null, 3, null, null),
        )
        // Three days ahead of March 10th, January to March are all due: one draft each, once.
        manager.generateDueInstances(LocalDate.parse("2026-03-07"), zone)
        // The second call on the same date must add nothing; the count check below sees three
        // drafts, not six.
        manager.generateDueInstances(LocalDate.parse("2026-03-07"), zone)
        val drafts = database.expenseLineItemDao().listByRecurrenceId(id).sortedBy { it.occurredAtEpochMs }
        assertEquals(listOf("2026-01-10", "2026-02-10", "2026-03-10"), drafts.map { it.occurredLocalDate })
        assertTrue(drafts.all { it.isDraft && it.amountCents == 5_000L })

        // While the template is paused, a June date would otherwise have been due for April to
        // June; the count stays at three.
        manager.setTemplateActive(id, false)
        manager.generateDueInstances(LocalDate.parse("2026-06-07"), zone)
        assertEquals(3, database.expenseLineItemDao().listByRecurrenceId(id).size)

        // 300 off the template's 5000 is past the 200 tolerance; 100 off is not.
        val drift = manager.confirmDraft(drafts[0].id, amountCents = 5_300L).drift
        // The drift records the template's amount next to the confirmed one.
        assertEquals(DraftDrift(id, 5_000L, 5_300L), drift)
        assertNull(manager.confirmDraft(drafts[1].id, amountCents = 5_100L).drift)
    }

    @Test fun autoFillAddsOneLinePerBudgetedEnabledCategoryAndBlocksASecondEntry() = runBlocking {
        val monthStart = currentMonthStartEpochMs()
        val internet = category("Internet", 6_000L)
        val unbudgeted = category("Gifts", 0L)
        val alreadyPaid = category("Phone", 3_000L)
        // Phone already has a spend one minute into this month, so auto-fill skips it even though
        // it is budgeted and enabled.
        repository.recordExpense(alreadyPaid, monthStart + 60_000L, 3_100L, null)
        val manual = category("Streaming", 1_500L)
        // Streaming is left out of this list; it is the category that still takes a manual entry
        // at the end.
        listOf(internet, unbudgeted, alreadyPaid).forEach { repository.setCategoryAutoFill(it, true, monthStart) }

        // Only Internet qualifies: Gifts has no budget, Phone is paid and Streaming is not
        // enabled. The rerun finds Internet already filled and returns 0.
        assertEquals(1, repository.runAutoFillForMonth(YearMonth.now(zone), zone))
        assertEquals(0, repository.runAutoFillForMonth(YearMonth.now(zone), zone))
        val filled = repository.allExpenseLineItems().filter { it.source == "AUTO_FILL" }
        assertEquals(listOf(internet to 6_000L), filled.map { it.categoryId to it.amountCents })
        // The auto-filled line is dated at the first instant of the month.
        assertEquals(monthStart, filled.single().occurredAtEpochMs)

        // An auto-filled month takes no second entry for that category; other categories still do.
        val refused = runCatching { repository.recordExpense(internet, monthStart + 1L, 100L, null) }
        assertTrue(refused.exceptionOrNull()?.message.orEmpty().contains("auto-fills each month"))
        // No exception is expected here; the refusal applies only to the auto-filled category.
        repository.recordExpense(manual, monthStart + 1L, 100L, null)
        Unit
    }
}
