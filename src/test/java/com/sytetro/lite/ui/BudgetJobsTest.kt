/*
 * End-to-end Robolectric tests of the Budget tab. Each test launches MainActivity from its
 * launcher intent, drives the Compose UI through semantics actions, and checks the outcome by
 * reading the database through LedgerRepository. launchBudget opens the tab and waits for the
 * default budget to show, and await polls a suspend read while idling the main looper so
 * background writes and UI updates land. scrollTo, click and type reach rows that may lie off
 * screen in the scrolling list. Some tests seed rows through the repository before launch, others
 * go only through the UI, and the worker tests drive WorkManager's unique work directly.
 */
package com.sytetro.lite.ui

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.unit.dp
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.sytetro.lite.MainActivity
import com.sytetro.lite.data.ExpenseLineItemEntity
import com.sytetro.lite.data.LedgerRepository
import com.sytetro.lite.data.ensureDefaultExpenseBudget
import com.sytetro.lite.data.setCategoryAutoFill
import com.sytetro.lite.declareRoomServiceUnbindable
import com.sytetro.lite.semantic.AskScheduler
import com.sytetro.lite.semantic.AutoFillWorker
import com.sytetro.lite.semantic.scheduleDaily
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Budget tab's jobs, each from MainActivity: budgets, expenses, history, recurring, auto-fill. */
@RunWith(RobolectricTestRunner::class)
class BudgetJobsTest {
    /**
     * An empty rule, because the content comes from the launched activity, not from setContent.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * Each access builds a new LedgerRepository over AskScheduler.open, so the seeding blocks copy
     * it into a local once.
     */
    private val repository get() = LedgerRepository(AskScheduler.open(context))
    /**
     * Tells a tab apart from another node with the same text, such as the History tab and the
     * non-tab History node used in the recurring test.
     */
    private val isTab = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)

    @Before fun setUp() {
        declareRoomServiceUnbindable()
    }

    private fun launchBudget(): ActivityScenario<MainActivity> {
        // The activity is started the way the launcher starts it; a missing launch intent fails
        // the test here.
        val intent = requireNotNull(context.packageManager.getLaunchIntentForPackage(context.packageName))
        val scenario = ActivityScenario.launch<MainActivity>(intent)
        openTab(AppTab.BUDGET)
        // The budget is loaded once the draft's buttons take input.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Food")).fetchSemanticsNodes().isNotEmpty() }
        return scenario
    }

    private fun openTab(tab: AppTab) {
        // Matched as a tab so that a button or heading with the same label is not clicked.
        compose.onNode(hasText(tab.label) and isTab).performClick()
    }

    /** Waits (main looper and background threads both running) until [read] gives a value. */
    private fun <T : Any> await(read: suspend () -> T?): T {
        var value: T? = null
        // Each poll first idles the main looper so work posted there runs, then reads once; after
        // 15 seconds waitUntil fails the test.
        compose.waitUntil(15_000) {
            shadowOf(Looper.getMainLooper()).idle()
            value = runBlocking { read() }
            value != null
        }
        // The value is non-null here, since the wait ends only once a read has returned one.
        return value!!
    }

    private fun scrollTo(text: String) {
        // Starting from the top each time means the search does not depend on where an earlier
        // step left the list.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text, substring = true))
    }

    /**
     * Clicks through the node's action: on the small test screen a row may lie under the tab bar.
     * (A taller screen set by qualifiers makes Robolectric's dialogs with text fields hang.)
     */
    private fun click(text: String, substring: Boolean = false) {
        scrollTo(text)
        compose.onNodeWithText(text, substring).performSemanticsAction(SemanticsActions.OnClick)
    }

    private fun type(label: String, value: String) {
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasSetTextAction() and hasText(label))
        // Replaces the whole field, so repeated calls overwrite the text rather than append to it.
        field(label).performTextReplacement(value)
    }

    /** A menu item, clicked through its action: the menu may open past the small test screen. */
    private fun pick(text: String) {
        compose.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
    }

    /**
     * Dialog fields are left out so a page field is not confused with a dialog field of the same
     * label, such as Amount.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label) and !hasAnyAncestor(isDialog()))

    /**
     * Polls until a category of that name exists in any set, then returns the first match.
     */
    private fun categoryId(name: String): Long = await {
        repository.allExpenseSetsWithCategories().flatMap { it.categories }.firstOrNull { it.name == name }?.id
    }

    /**
     * Midnight today in the device's default zone, used as the effective and occurred time for
     * seeded rows.
     */
    private fun today(): Long = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()

    /**
     * Expense descriptions start with "Budget jobs" so that a lookup by description matches only
     * rows the test wrote.
     */
    private fun line(description: String): ExpenseLineItemEntity? =
        runBlocking { repository.allExpenseLineItems().firstOrNull { it.description == description } }

    @Test fun setUpABudgetRenameItAndSaveIt() {
        // A category without a set, as the local API makes one (POST /api/v1/categories without set_id).
        val pets = runBlocking { repository.createExpenseCategory(null, "Pets", 0L, today()) }
        launchBudget().use { scenario ->
            var model: LedgerViewModel? = null
            // The view model is captured so the test can see when a save has finished.
            scenario.onActivity { model = ViewModelProvider(it)[LedgerViewModel::class.java] }
            // Loaded with the Unassigned group that holds it, so the draft below is not replaced by the load.
            compose.waitUntil(15_000) { compose.onAllNodes(hasText("Pets")).fetchSemanticsNodes().isNotEmpty() }
            click("Add set")
            type("Set name", "Travel fund")
            click("Add category")
            type("Category name", "Flights")
            type("Monthly amount", "250")
            compose.onNodeWithText("Save changes").performSemanticsAction(SemanticsActions.OnClick)
            // The Save changes button going away marks the draft as saved.
            compose.waitUntil(15_000) { compose.onAllNodesWithText("Save changes").fetchSemanticsNodes().isEmpty() }
            val flights = await {
                repository.allExpenseSetsWithCategories().firstOrNull { it.set.name == "Travel fund" }
                    ?.categories?.firstOrNull { it.name == "Flights" }
            }
            // The typed 250 is stored as 25,000 cents and is active now.
            assertEquals(25_000L, runBlocking { repository.activeBudgetForCategory(flights.id, System.currentTimeMillis()) }?.amountCents)
            // The save ends (and clears the selection) after the rows are written.
            compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); model!!.uiState.value.budget.saveStatus == BudgetSaveStatus.IDLE }

            click("Flights")
            type("Category name", "Airfare")
            compose.onNodeWithText("Save changes").performSemanticsAction(SemanticsActions.OnClick)
            // The rename keeps the category's id.
            await { runBlocking { repository.allExpenseSetsWithCategories() }.flatMap { it.categories }.firstOrNull { it.id == flights.id && it.name == "Airfare" } }
            // Saving the budget leaves the set-less Pets category unarchived.
            assertFalse(runBlocking { AskScheduler.open(context).expenseCategoryDao().getById(pets)!!.isArchived })
            compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); model!!.uiState.value.budget.saveStatus == BudgetSaveStatus.IDLE }

            // Undo after more than twenty edits steps back one edit.
            compose.waitUntil(15_000) { compose.onAllNodesWithText("Save changes").fetchSemanticsNodes().isEmpty() }
            click("Airfare")
            // Twenty-one edits from $1 to $21 in the Monthly amount field; one Undo from $21
            // leaves $20.00.
            for (dollars in 1..21) type("Monthly amount", "$dollars")
            click("Undo")
            compose.onNodeWithText("$20.00").assertExists()
        }
    }

    @Test fun draggingASetsHandleMovesItOnePlaceEachStep() {
        launchBudget().use { scenario ->
            var model: LedgerViewModel? = null
            scenario.onActivity { model = ViewModelProvider(it)[LedgerViewModel::class.java] }
            scrollTo("Food")
            // A step is 40 dp of travel: 120 dp past the touch slop make two, the rows reordering after the first.
            compose.onNode(hasContentDescription("Drag to reorder") and hasParent(hasAnyDescendant(hasText("Food"))), useUnmergedTree = true)
                .performTouchInput { down(center); repeat(8) { moveBy(Offset(0f, 15.dp.toPx())) }; up() }
            // Food, first in the default order, ends third after moving down two places.
            assertEquals(listOf("Housing", "Transport", "Food"), model!!.uiState.value.budget.sets.map { it.name }.take(3))
        }
    }

    @Test fun logAnExpenseAfterAMalformedAmountIsRefused() {
        launchBudget().use {
            // Waits until the default Groceries category exists before the form is used.
            categoryId("Groceries")
            click("Log expense")
            // "12,5.0" is not an amount the form accepts.
            type("Amount", "12,5.0")
            type("Description (optional)", "Budget jobs bread")
            click("Save expense")
            compose.waitForIdle()
            scrollTo("Enter an amount")
            compose.onNodeWithText("Enter an amount such as 12.50.").assertExists()
            // The refused form wrote no row.
            assertNull(line("Budget jobs bread"))

            click("Choose a category")
            // Menu items read as "set / category".
            pick("Food / Groceries")
            type("Amount", "12.50")
            click("Save expense")
            val saved = await { line("Budget jobs bread") }
            // 12.50 is stored as 1,250 cents in Groceries and dated today by default.
            assertEquals(1_250L, saved.amountCents)
            assertEquals(categoryId("Groceries"), saved.categoryId)
            assertEquals(LocalDate.now(), LedgerDates.toLocalDate(saved.occurredAtEpochMs))
        }
    }

    @Test fun logARefundListedUnderTheRefundFilter() {
        launchBudget().use {
            click("Log expense")
            click("Choose a category")
            pick("Food / Groceries")
            type("Amount", "12.00")
            // The Refund toggle beside the Amount field, not the Refund filter clicked later.
            compose.onNode(hasText("Refund") and hasAnySibling(hasSetTextAction() and hasText("Amount"))).performSemanticsAction(SemanticsActions.OnClick)
            type("Description (optional)", "Budget jobs kettle returned")
            click("Save expense")
            // A refund of 12.00 is stored as -1,200 cents.
            assertEquals(-1_200L, await { line("Budget jobs kettle returned") }.amountCents)
            click("Refund")
            // The log reloads after the row is written.
            await { runCatching { scrollTo("Budget jobs kettle returned") }.getOrNull() }
        }
    }

    @Test fun editDeleteAndFilterTheExpenseLog() {
        val groceries = runBlocking {
            val repository = repository
            // These rows are seeded before launch, so the default budget must be created here for
            // Groceries to exist.
            repository.ensureDefaultExpenseBudget()
            val id = repository.allExpenseSetsWithCategories().flatMap { it.categories }.first { it.name == "Groceries" }.id
            repository.recordExpense(id, today(), 300L, "Budget jobs apples")
            repository.recordExpense(id, today(), 450L, "Budget jobs latte")
            // A category deleted from the budget after its expense was logged.
            val kites = repository.createExpenseCategory(repository.allExpenseSetsWithCategories().first().set.id, "Budget jobs kites", 0L, today())
            repository.recordExpense(kites, today(), 900L, "Budget jobs kite")
            // The category is archived after its expense was logged, and the log must still list
            // that expense.
            repository.archiveCategory(AskScheduler.open(context).expenseCategoryDao().getById(kites)!!, today(), today())
            id
        }
        launchBudget().use {
            scrollTo("Budget jobs kite")
            // Only the latte row should match the search.
            type("Search descriptions", "latte")
            scrollTo("Budget jobs latte")
            compose.onNodeWithText("Budget jobs apples", substring = true).assertDoesNotExist()
            click("Clear")

            click("Budget jobs apples", substring = true)
            // The dialog's Amount field, not the page's field of the same label.
            compose.onNode(hasSetTextAction() and hasText("Amount") and hasAnyAncestor(isDialog())).performTextReplacement("3.75")
            compose.onNode(hasText("Save") and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
            // 3.75 is stored as 375 cents; the poll waits for the edited value, not just for the
            // row.
            await { line("Budget jobs apples")?.takeIf { it.amountCents == 375L } }
            // Editing the amount leaves the category unchanged.
            assertEquals(groceries, line("Budget jobs apples")!!.categoryId)

            click("Budget jobs latte", substring = true)
            compose.onNode(hasText("Delete") and hasAnyAncestor(isDialog())).performClick()
            // await needs a non-null value, so Unit stands for the row being gone.
            await { if (line("Budget jobs latte") == null) Unit else null }
        }
    }

    @Test fun historyShowsPlannedAgainstActualForACategory() {
        runBlocking {
            val repository = repository
            repository.ensureDefaultExpenseBudget()
            val setId = repository.allExpenseSetsWithCategories().first().set.id
            val monthStart = YearMonth.now().atDay(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
            val books = repository.createExpenseCategory(setId, "Budget jobs books", 0L, monthStart)
            // A budget of 123.00 from the month's start, with 45.60 spent, leaves the 77.40
            // checked below.
            repository.updateExpenseCategoryBudget(books, 12_300L, monthStart)
            repository.recordExpense(books, today(), 4_560L, null)
            // A category without a set (the Unassigned group) is in the History too.
            val pets = repository.createExpenseCategory(null, "Budget jobs pets", 5_000L, monthStart)
            // The 5,000 cents given at creation, less 2,000 spent, is the $30.00 left checked
            // below.
            repository.recordExpense(pets, today(), 2_000L, null)
        }
        launchBudget().use {
            compose.onNode(hasText("History") and isTab).performClick()
            scrollTo("Budget jobs books")
            // The item's row and its set's row (no other item of the set is budgeted or spent).
            compose.onAllNodesWithText("$45.60 spent \u00b7 $77.40 left").assertCountEquals(2)
            scrollTo("Budget jobs pets")
            // Again the item's row and its group's row.
            compose.onAllNodesWithText("$20.00 spent \u00b7 $30.00 left").assertCountEquals(2)
        }
    }

    @Test fun historyOfAMonthBeforeTheBudgetWasCreatedFollowsItsTargetsAndExpenses() {
        val previous = YearMonth.now().minusMonths(1)
        launchBudget().use {
            // Steps the budget view back one month before Groceries is given a target of 300.
            compose.onNode(hasContentDescription("Previous month")).performClick()
            click("Groceries")
            type("Monthly amount", "300")
            compose.onNodeWithText("Save changes").performSemanticsAction(SemanticsActions.OnClick)
            compose.waitUntil(15_000) { compose.onAllNodesWithText("Save changes").fetchSemanticsNodes().isEmpty() }
            // 142.10 + 171.35 = 313.45 against the 300.00 target, which is 13.45 over.
            for ((amount, cents) in listOf("142.10" to 14_210L, "171.35" to 17_135L)) {
                click("Log expense")
                click("Choose a category")
                pick("Food / Groceries")
                type("Amount", amount)
                // Each expense is dated the 10th of last month, in ISO form.
                type("Date", previous.atDay(10).toString())
                click("Save expense")
                // Each expense is awaited before the next one is logged.
                await { runBlocking { repository.allExpenseLineItems() }.firstOrNull { it.amountCents == cents } }
            }
            compose.onNode(hasText("History") and isTab).performClick()
            scrollTo("Groceries")
            // The item's row and its set's row, once the second expense is in.
            compose.waitUntil(15_000) { compose.onAllNodesWithText("$313.45 spent \u00b7 $13.45 over").fetchSemanticsNodes().size == 2 }
        }
    }

    @Test fun recurringExpenseIsDraftedByTheWorkerConfirmedPausedAndDeleted() {
        launchBudget().use {
            compose.onNode(hasText("Recurring") and isTab).performClick()
            type("Recurring description", "Budget jobs rent")
            type("Recurring amount", "1200")
            click("Recurring category")
            pick("Housing / Rent/Mortgage")
            click("Add recurring expense")
            // The template that the Add button wrote.
            val template = await { repository.recurrenceDao.all().firstOrNull { it.description == "Budget jobs rent" } }

            // MainActivity's daily RecurrenceWorker ran at launch, before the template; scheduled
            // afresh, it runs now and drafts the rent due today.
            WorkManager.getInstance(context).cancelUniqueWork("voice-ledger-recurring-expenses").result.get()
            scheduleDaily(context)
            val draft = await { line("Budget jobs rent")?.takeIf { it.isDraft } }
            assertEquals(template.id, draft.recurrenceId)
            // The typed 1200 becomes 120,000 cents.
            assertEquals(120_000L, draft.amountCents)

            // Opening the tab again shows the draft for review; confirming makes it an expense.
            openTab(AppTab.NOTES)
            openTab(AppTab.BUDGET)
            compose.waitUntil(15_000) { compose.onAllNodesWithText("Needs review").fetchSemanticsNodes().isNotEmpty() }
            // With its History open, the draft confirmed at a new amount asks to update the
            // template, and the History lists the confirmed expense.
            scrollTo("History")
            // The History control inside the tab, not the History tab itself.
            compose.onNode(hasText("History") and !isTab).performSemanticsAction(SemanticsActions.OnClick)
            scrollTo("Needs review")
            compose.onNode(hasContentDescription("Edit")).performSemanticsAction(SemanticsActions.OnClick)
            // 1250 replaces the drafted 1200.
            compose.onNode(hasSetTextAction() and hasText("Amount") and hasAnyAncestor(isDialog())).performTextReplacement("1250")
            compose.onNode(hasText("Confirm") and hasAnyAncestor(isDialog())).performClick()
            await { line("Budget jobs rent")?.takeIf { !it.isDraft } }
            // Waits for the prompt that offers to update the template to the new amount.
            await { compose.onAllNodesWithText("Update to $1,250.00").fetchSemanticsNodes().firstOrNull() }
            compose.onNodeWithText("Update to $1,250.00").performClick()
            // The template now holds 125,000 cents.
            await { repository.recurrenceDao.getById(template.id)?.takeIf { it.amountCents == 125_000L } }
            // The History row reads as today's date and the confirmed amount.
            await { runCatching { scrollTo("${LedgerDates.date(LocalDate.now())} \u00b7 $1,250.00") }.getOrNull() }

            click("Pause")
            // Pause marks the template inactive, and the button then reads Resume.
            await { runBlocking { repository.recurrenceDao.getById(template.id) }?.takeIf { !it.isActive } }
            compose.waitUntil(15_000) { compose.onAllNodesWithText("Resume").fetchSemanticsNodes().isNotEmpty() }
            // The page's Delete, not a dialog's.
            compose.onNode(hasText("Delete") and !hasAnyAncestor(isDialog())).performSemanticsAction(SemanticsActions.OnClick)
            // Unit stands for the template being gone.
            await { if (runBlocking { repository.recurrenceDao.getById(template.id) } == null) Unit else null }
        }
    }

    @Test fun autoFillWorkerFillsTheMonthAndSchedulesItsNextRun() {
        val internet = runBlocking {
            val repository = repository
            repository.ensureDefaultExpenseBudget()
            val id = repository.allExpenseSetsWithCategories().flatMap { it.categories }.first { it.name == "Internet" }.id
            val monthStart = YearMonth.now().atDay(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
            // Internet is budgeted 60.00 from this month's start and set to auto-fill.
            repository.updateExpenseCategoryBudget(id, 6_000L, monthStart)
            repository.setCategoryAutoFill(id, true, monthStart)
            id
        }
        launchBudget().use {
            val workManager = WorkManager.getInstance(context)
            // MainActivity queued the run for the 1st of next month; this runs the worker now.
            val first = workManager.getWorkInfosForUniqueWork("voice-ledger-scheduled-auto-fill").get().single()
            // A plain one-time request outside the unique name, so it runs with no delay and
            // leaves the scheduled run in place.
            workManager.enqueue(OneTimeWorkRequestBuilder<AutoFillWorker>().build())
            val filled = await {
                repository.allExpenseLineItems().firstOrNull { it.categoryId == internet && it.source == "AUTO_FILL" }
            }
            // The fill uses the budget amount of 6,000 cents and is dated in the current month.
            assertEquals(6_000L, filled.amountCents)
            assertEquals(YearMonth.now(), YearMonth.from(LedgerDates.toLocalDate(filled.occurredAtEpochMs)))
            // The worker queues its own next run under the same unique name, with a new id.
            val next = await {
                workManager.getWorkInfosForUniqueWork("voice-ledger-scheduled-auto-fill").get()
                    .firstOrNull { it.id != first.id && it.state == WorkInfo.State.ENQUEUED }
            }
            // The next run is scheduled in the future.
            assertTrue(next.nextScheduleTimeMillis > System.currentTimeMillis())
            assertFalse(next.id == first.id)
        }
    }
}
