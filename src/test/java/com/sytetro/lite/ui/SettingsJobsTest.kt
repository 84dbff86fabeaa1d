/*
 * Drives MainActivity under Robolectric through the Settings screens and checks what each job
 * leaves behind: database rows, stored settings, queued WorkManager work, started or stopped
 * services and caller keys. The Data tests share one path. openData reaches the transfer card.
 * export or import registers a content URI with the shadow content resolver and calls pick. pick
 * clicks a button and answers the document picker's started-for-result intent with that URI.
 * waitForMessage then steps the held Compose clock until the snackbar text appears. The schedule
 * and API tests instead read SettingsStore, ApiSettings preferences, WorkManager and the shadow
 * application's service records after each click.
 */
package com.sytetro.lite.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.sytetro.lite.MainActivity
import com.sytetro.lite.data.AskHistoryEntity
import com.sytetro.lite.data.CalorieEntryEntity
import com.sytetro.lite.api.ApiContentValidation
import com.sytetro.lite.data.ExpenseCategoryEntity
import com.sytetro.lite.data.ExpenseLineItemEntity
import com.sytetro.lite.data.ExpenseSetEntity
import com.sytetro.lite.data.LedgerDatabase
import com.sytetro.lite.data.LedgerRepository
import com.sytetro.lite.data.currentMonthStartEpochMs
import com.sytetro.lite.data.SettingsStore
import com.sytetro.lite.api.ApiSettings
import com.sytetro.lite.api.LedgerApiService
import com.sytetro.lite.semantic.AskResultStore
import com.sytetro.lite.secrets.CallerKeys
import com.sytetro.lite.secrets.CallerStore
import com.sytetro.lite.secrets.SecretsDatabase
import com.sytetro.lite.declareRoomServiceUnbindable
import com.sytetro.lite.semantic.AskScheduler
import com.sytetro.lite.semantic.nextScheduledDelay
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.background.systemjob.SystemJobService
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Settings jobs from MainActivity: the Data section's transfers through the document pickers, the daily update, the API access card. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class SettingsJobsTest {
    /**
     * An empty rule owns no activity: it attaches to whatever activity the test starts, so each
     * test launches MainActivity itself through launch().
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The one context shared by the database, the shadow content resolver, the settings stores and
     * WorkManager, so what the activity writes is what the assertions read.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Tab labels such as "Data" or "General" can also appear as plain text, so the tab itself is
     * matched by its Tab role as well as its text.
     */
    private val isTab = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
    private lateinit var db: LedgerDatabase
    private lateinit var repository: LedgerRepository

    @Before fun setUp() {
        declareRoomServiceUnbindable()
        // The tests seed rows through this database and expect the activity to export or clear
        // them, so they rely on both sides reading the same data.
        db = AskScheduler.open(app)
        repository = LedgerRepository(db)
    }

    /**
     * Starts the activity from the package's launch intent, as a launcher would; the !! fails the
     * test at once if no launch intent resolves.
     */
    private fun launch(): ActivityScenario<MainActivity> =
        ActivityScenario.launch<MainActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** Opens Settings › Data and its card. */
    private fun openData() {
        // Setup tab, then the Data sub-tab, which may sit off screen and is scrolled to first,
        // then the card whose text contains "Back up or transfer".
        compose.onNode(hasText(AppTab.SETUP.label) and isTab).performClick()
        compose.onNode(hasText("Data") and isTab).performScrollTo().performClick()
        compose.onNodeWithText("Back up or transfer", substring = true).performClick()
        // Lets the opened card compose, so its buttons exist before the caller looks them up by
        // text.
        compose.waitForIdle()
    }

    /** Clicks [button] (the [index]th of that text) and answers the picker it opens with [uri]. */
    private fun pick(scenario: ActivityScenario<MainActivity>, button: String, uri: Uri, index: Int = 0): Intent {
        // A dialog's button has no scrolling parent.
        compose.onAllNodesWithText(button)[index].apply { if (button != "Import") performScrollTo() }.performClick()
        // Lets the click run, so the started-for-result intent is recorded before the shadow
        // activity is asked for it.
        compose.waitForIdle()
        // The clock stays frozen after pick returns, so each pick must be followed by
        // waitForMessage, or by turning autoAdvance back on, before other waits that need frames.
        compose.mainClock.autoAdvance = false
        lateinit var request: Intent
        scenario.onActivity { activity ->
            request = shadowOf(activity).nextStartedActivityForResult.intent
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
        }
        return request
    }

    /** The bytes an export writes into the document the picker created. */
    private fun export(scenario: ActivityScenario<MainActivity>, button: String, index: Int = 0): ByteArrayOutputStream {
        // Button text and index make the URI distinct, so two exports in one test never share a
        // stream.
        val uri = Uri.parse("content://picker/export-$button-$index")
        val out = ByteArrayOutputStream()
        // Whatever the app writes to this URI through the content resolver lands in out, which the
        // caller reads only after the export's message appears.
        shadowOf(app.contentResolver).registerOutputStream(uri, out)
        pick(scenario, button, uri, index)
        return out
    }

    /** Picks a document holding [text] for an import. */
    private fun import(scenario: ActivityScenario<MainActivity>, button: String, text: String, index: Int = 0) {
        val uri = Uri.parse("content://picker/import-$button-$index")
        // The supplier builds a new stream on each open, so the same URI can be read more than
        // once. Kotlin's toByteArray encodes the text as UTF-8.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(text.toByteArray()) }
        pick(scenario, button, uri, index)
    }

    /**
     * Waits for [text] in the snackbar. The clock is held from the pick on and moved a frame at a
     * time, so the snackbar cannot come and go between two looks.
     */
    private fun waitForMessage(text: String) {
        // At most 500 looks with a 20 ms sleep each, so a missing message fails after at least ten
        // seconds.
        repeat(500) {
            // fetchSemanticsNodes is used instead of an assertion so a look that finds nothing
            // just loops again.
            if (compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()) {
                // Returns the clock to normal so later waitForIdle and waitUntil calls in the test
                // advance frames by themselves.
                compose.mainClock.autoAdvance = true
                return
            }
            Thread.sleep(20)
            // Runs work posted to the main looper, such as a job's result, then moves the clock
            // one frame. Stepping one frame at a time means the snackbar cannot appear and vanish
            // within a single look.
            shadowOf(Looper.getMainLooper()).idle()
            compose.mainClock.advanceTimeByFrame()
        }
        throw AssertionError("No message: $text")
    }

    /**
     * Seeds one set "Home", its category "Rent" and one 120 000-cent expense dated 2026-03-01,
     * with no budget set. The exports below show these values as "Home,Rent,0.00" and "1200.00".
     * The runBlocking value is the last insert's result.
     */
    private fun seedBudget(): Long = runBlocking {
        val setId = db.expenseSetDao().insert(ExpenseSetEntity(name = "Home", sortOrder = 0, createdAtEpochMs = 0L))
        val rentId = db.expenseCategoryDao().insert(
            ExpenseCategoryEntity(name = "Rent", normalizedName = "rent", setId = setId, sortOrder = 0, isSystem = false, isEnabled = true, createdAtEpochMs = 0L),
        )
        db.expenseLineItemDao().insert(
            ExpenseLineItemEntity(
                id = 0, categoryId = rentId, amountCents = 120_000, description = "March rent", occurredAtEpochMs = 0L,
                recordedAtEpochMs = 0L, createdAtEpochMs = 0L, source = "MANUAL", notes = null, occurredLocalDate = "2026-03-01",
            ),
        )
    }

    @Test fun notesCorpusJsonExportsAndImportsBack() {
        // One note with the label "travel", so the round trip also has to restore labels.
        runBlocking { repository.saveNote(null, "Trip plan", "Pack the tent.", 1_700_000_000_000L, listOf("travel")) }
        launch().use { scenario ->
            openData()
            // The first "Export CSV" on the card is the notes export; the tests below reach the
            // budget template at index 1 and the expense history at index 2.
            val file = export(scenario, "Export CSV")
            waitForMessage("Notes exported.")
            assertTrue(file.toString().contains("Pack the tent."))
            // Imported again while the note is stored, the note is found as a duplicate.
            import(scenario, "Import CSV", file.toString())
            // This checks the import's count of skipped rows: the note that is still stored is not
            // added twice.
            waitForMessage("skipped 1 duplicates")

            // single() also fails if the first import had added a copy, so deleting here leaves no
            // note for the second import to find.
            runBlocking { db.noteDao().deleteById(db.noteDao().allWithLabelsAscending().single().note.id) }
            import(scenario, "Import CSV", file.toString())
            waitForMessage("Imported 1 notes")
            val restored = runBlocking { db.noteDao().allWithLabelsAscending() }.single()
            assertEquals("Trip plan", restored.note.title)
            // The label list comes back with the note, not only the title.
            assertEquals(listOf("travel"), restored.labels.map { it.name })
        }
    }

    @Test fun budgetArchiveJsonExportsVersion3AndImportsTheExpensesBack() {
        seedBudget()
        // Rent's budget set twice this month: the later amount is the one in force.
        val rent = runBlocking { db.expenseCategoryDao().all().single { it.name == "Rent" }.id }
        // Both budgets take effect at the start of the current month, first 0 and then 130 000
        // cents, so the later write has to win after the round trip.
        runBlocking { listOf(0L, 130_000L).forEach { repository.updateExpenseCategoryBudget(rent, it, currentMonthStartEpochMs()) } }
        launch().use { scenario ->
            openData()
            val file = export(scenario, "Export JSON")
            waitForMessage("Budget archive exported.")
            // Checks for the compact key:value form with no space, so the archive must be written
            // without pretty-printing.
            assertTrue(file.toString().contains("\"schemaVersion\":3"))

            // Only the expense rows are removed; the set, the category and its budgets stay, so
            // the import has to add just the expense back.
            runBlocking { db.expenseLineItemDao().all().forEach { db.expenseLineItemDao().deleteById(it.id) } }
            import(scenario, "Import JSON", file.toString())
            waitForMessage("and 1 expenses")
            assertEquals(listOf("March rent"), runBlocking { db.expenseLineItemDao().all() }.map { it.description })
            // After the import, the budget in force for Rent is still the 130 000-cent one set
            // last, not the earlier 0.
            assertEquals(130_000L, runBlocking { repository.activeBudgetForCategory(rent, System.currentTimeMillis()) }?.amountCents)
        }
    }

    @Test fun budgetTemplateCsvExportsAndImportsAfterConfirming() {
        seedBudget()
        launch().use { scenario ->
            openData()
            val file = export(scenario, "Export CSV", index = 1)
            waitForMessage("Budget template exported.")
            // Row 0 is the header. Row 1 is set, category and budget, and Rent has no budget, so
            // its amount prints as 0.00.
            assertEquals("Home,Rent,0.00", file.toString().lines()[1])

            // The second "Import CSV" belongs to the budget template. It opens a confirmation
            // dialog first rather than the picker, which opens only from the dialog's "Import"
            // button.
            compose.onAllNodesWithText("Import CSV")[1].performClick()
            compose.onNodeWithText("Importing replaces the current budget.").assertExists()
            import(scenario, "Import", file.toString() + "Home,Water,30.00\n")
            waitForMessage("Budget imported")
            val names = runBlocking { db.expenseCategoryDao().all() }.map { it.name }
            // The appended row adds Water under Home, and Rent from the exported rows is kept, so
            // both names must be present.
            assertTrue(names.containsAll(listOf("Rent", "Water")))
        }
    }

    @Test fun expenseHistoryCsvExportsAndImportsBack() {
        seedBudget()
        launch().use { scenario ->
            openData()
            val file = export(scenario, "Export CSV", index = 2)
            waitForMessage("Expense history exported.")
            // Row 1 holds date, set, category, amount, description and a trailing field. The
            // amount of 120 000 cents prints as 1200.00.
            assertEquals("2026-03-01,Home,Rent,1200.00,March rent,0", file.toString().lines()[1])

            runBlocking { db.expenseLineItemDao().all().forEach { db.expenseLineItemDao().deleteById(it.id) } }
            import(scenario, "Import CSV", file.toString(), index = 2)
            waitForMessage("Imported 1 expenses")
            // The imported amount is parsed back to 120 000 cents, the value seedBudget stored.
            assertEquals(listOf(120_000L), runBlocking { db.expenseLineItemDao().all() }.map { it.amountCents })
        }
    }

    @Test fun fullBackupZipExportsAndRestoresAfterThePreview() {
        seedBudget()
        // A meal logged through the API is stored under the meal type the app's own form saves, which the backup checks.
        runBlocking { db.calorieEntryDao().insert(CalorieEntryEntity(localDate = "2026-03-01", mealType = ApiContentValidation.parseMealType("lunch"), description = "soup", totalCalories = 300, source = "api", createdAtEpochMs = 0L, updatedAtEpochMs = 0L)) }
        launch().use { scenario ->
            openData()
            // Only the backup export is asserted here; its bytes are checked by restoring them
            // below.
            val zip = export(scenario, "Export ZIP")
            waitForMessage("Backup exported.")

            runBlocking { db.expenseLineItemDao().all().forEach { db.expenseLineItemDao().deleteById(it.id) } }
            // Both kinds of rows are removed, so only a real restore can bring back the expense
            // and the meal.
            runBlocking { db.calorieEntryDao().getAll().forEach { db.calorieEntryDao().deleteById(it.id) } }
            val uri = Uri.parse("content://picker/backup.zip")
            // The zip bytes are registered directly rather than through import(), which takes text
            // and would re-encode them.
            shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(zip.toByteArray()) }
            pick(scenario, "Import ZIP", uri)
            // pick froze the clock, and the preview dialog needs frames to appear, so the clock
            // runs while waiting for its button.
            compose.mainClock.autoAdvance = true
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Replace all app data").fetchSemanticsNodes().isNotEmpty() }
            // Frozen again before confirming, so waitForMessage can catch the restore's snackbar
            // frame by frame.
            compose.mainClock.autoAdvance = false
            compose.onNodeWithText("Replace all app data").performClick()
            waitForMessage("Backup restored.")
            assertEquals(listOf("March rent"), runBlocking { db.expenseLineItemDao().all() }.map { it.description })
            assertEquals(listOf("soup"), runBlocking { db.calorieEntryDao().getAll() }.map { it.description })
        }
    }

    @Test fun aBackupTheRestoreCannotValidateIsRefusedWithItsMessage() {
        // A meal type the app does not know (a backup edited by hand) is refused.
        runBlocking { db.calorieEntryDao().insert(CalorieEntryEntity(localDate = "2026-03-01", mealType = "Brunch", description = "soup", totalCalories = 300, source = "api", createdAtEpochMs = 0L, updatedAtEpochMs = 0L)) }
        launch().use { scenario ->
            openData()
            // The export writes the unknown meal type out without complaint; only the restore
            // checks it.
            val zip = export(scenario, "Export ZIP")
            waitForMessage("Backup exported.")
            val uri = Uri.parse("content://picker/refused.zip")
            shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(zip.toByteArray()) }
            // Nothing is deleted first, and no preview is confirmed: the refusal message has to
            // come from reading the archive.
            pick(scenario, "Import ZIP", uri)
            waitForMessage("Backup could not be validated")
        }
    }

    @Test fun aMalformedArchiveIsRefusedWithItsMessage() {
        seedBudget()
        launch().use { scenario ->
            openData()
            import(scenario, "Import JSON", "{ not json")
            waitForMessage("Budget backup could not be read.")
            // The seeded expense is still the only row, so a failed read leaves the data
            // untouched.
            assertEquals(1, runBlocking { db.expenseLineItemDao().all() }.size)
        }
    }

    @Test fun askHistoryIsClearedOnlyOnceConfirmed() {
        runBlocking { db.askHistoryDao().insert(AskHistoryEntity(0, "what is my dog called?", "Rex.", "standin", 1, "NOTES", 0L, null, null)) }
        // A result file under "run-1" with "{}" in it, with its folder created first, so the test
        // can see whether clearing the history also removes it.
        val resultFile = AskResultStore(app).resultFile("run-1").apply { parentFile!!.mkdirs(); writeText("{}") }
        launch().use {
            openData()
            compose.onNodeWithText("Clear ask history").performScrollTo().performClick()
            compose.onNodeWithText("Clear Ask history?").assertExists()
            // The first attempt is cancelled; the row count just after shows that cancelling
            // deletes nothing.
            compose.onNodeWithText("Cancel").performClick()
            compose.waitForIdle()
            assertEquals(1, runBlocking { db.askHistoryDao().all() }.size)

            compose.onNodeWithText("Clear ask history").performScrollTo().performClick()
            // The confirm button's label differs from the card button's only in the capital A, and
            // from the dialog title only by the missing question mark. Exact, case-sensitive text
            // matching tells the three apart.
            compose.onNodeWithText("Clear Ask history").performClick()
            // Waits up to five seconds for the rows to go, since the delete runs in the
            // background.
            compose.waitUntil(5_000) { runBlocking { db.askHistoryDao().all() }.isEmpty() }
            // The result files go once the rows are gone, when the main looper runs again.
            repeat(100) { if (resultFile.exists()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
            // The file must be gone after the rows are cleared.
            assertFalse(resultFile.exists())
        }
    }

    private fun scheduledAggregation(): List<WorkInfo> =
        WorkManager.getInstance(app).getWorkInfosForUniqueWork("voice-ledger-scheduled-aggregation").get()

    @Test fun dailyUpdateTimeAndSwitchRescheduleTheAggregationWork() {
        launch().use {
            compose.onNode(hasText(AppTab.SETUP.label) and isTab).performClick()
            compose.onNode(hasText("General") and isTab).performClick()
            // Typing a new time into the field is enough to save it; no separate save button is
            // clicked.
            compose.onNodeWithText("Update time").performScrollTo().performTextReplacement("21:30")
            compose.waitForIdle()
            assertEquals("21:30", SettingsStore(app).load().backgroundProcessingTime)
            // single() fails unless exactly one enqueued request exists, so the new time replaced
            // the earlier request rather than adding a second.
            val work = scheduledAggregation().single { it.state == WorkInfo.State.ENQUEUED }
            // Taken after the work was queued, so it is at most a little shorter than the work's.
            val expected = nextScheduledDelay("21:30").toMillis()
            // The queued delay must lie between the freshly computed delay and a minute above it.
            assertTrue(work.initialDelayMillis in expected..expected + 60_000)
            // On a device JobScheduler runs the delayed work through WorkManager's job service, which the app declares.
            assertTrue(app.packageManager.resolveService(Intent(app, SystemJobService::class.java), 0) != null)

            // onNode fails unless the General tab shows exactly one switch, so this click is
            // certain to hit the daily-update switch.
            compose.onNode(isToggleable()).performScrollTo().performClick()
            compose.waitForIdle()
            assertEquals(false, SettingsStore(app).load().backgroundProcessingEnabled)
            // Turning the switch off both stores the choice and removes every enqueued request
            // under the unique name.
            assertTrue(scheduledAggregation().none { it.state == WorkInfo.State.ENQUEUED })
        }
    }

    /**
     * A new store over the secrets database's shared DAO on each call, so every check reads what
     * the screen has saved by then.
     */
    private fun callerStore() = CallerStore(SecretsDatabase.getInstance(app).callerDao())

    /**
     * Gathers every text piece of the nodes that contain the key prefix and keeps the one text
     * exactly 47 characters long. single() fails if none or several match.
     */
    private fun shownKey(): String = compose.onAllNodesWithText(CallerKeys.PREFIX, substring = true).fetchSemanticsNodes()
        .flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }.single { it.length == 47 }

    /** The card's switches in order: local API, read, write, secrets fetch/write, keys, provisioning, then the callers'. */
    private fun clickSwitch(index: Int) = compose.onAllNodes(isToggleable())[index].performScrollTo().performClick()

    @Test fun apiAccessCardRunsTheServiceAndManagesACaller() {
        launch().use {
            compose.onNode(hasText(AppTab.SETUP.label) and isTab).performClick()
            compose.onNode(hasText("Security") and isTab).performScrollTo().performClick()
            // The preferences are read directly to see exactly what each switch wrote.
            val prefs = ApiSettings(app).prefs

            // The port is changed before the service starts, so the stored 9090 is in place when
            // it is enabled.
            compose.onNodeWithText("Port (applies on restart)").performTextReplacement("9090")
            clickSwitch(0)
            compose.waitForIdle()
            assertEquals(9090, prefs.getInt("port", 0))
            // nextStartedService takes the start request the switch caused off the shadow's
            // record, so the stop below is checked on its own.
            assertEquals(LedgerApiService::class.java.name, shadowOf(app).nextStartedService.component?.className)
            clickSwitch(0)
            compose.waitForIdle()
            // true is the fallback here, so false proves the switch wrote "enabled".
            assertEquals(false, prefs.getBoolean("enabled", true))
            assertEquals(LedgerApiService::class.java.name, shadowOf(app).nextStoppedService.component?.className)

            // Switches 1 and 2 are the read and write switches, in the order clickSwitch lists.
            clickSwitch(1)
            clickSwitch(2)
            compose.waitForIdle()
            // API read and write start on, as the server reads them; a click turns each off.
            assertTrue(!prefs.getBoolean("read_enabled", true) && !prefs.getBoolean("write_enabled", true))

            compose.onNodeWithText("Name (lowercase, digits, dashes — e.g. muse-vm)").performScrollTo().performTextInput("muse-vm")
            compose.onNodeWithText("Create caller").performScrollTo().performClick()
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Key for muse-vm").fetchSemanticsNodes().isNotEmpty() }
            // The key is shown only in this dialog, so it is captured here for the hash lookups
            // below.
            val firstKey = shownKey()
            compose.onNodeWithText("Done").performClick()

            // The caller is listed once the list reloads after the key is shown.
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Rotate").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Rotate").performScrollTo().performClick()
            // The row's Rotate button stays on screen under the dialog, so the dialog's Rotate is
            // the second node with that text.
            compose.onAllNodesWithText("Rotate")[1].performClick()
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Key for muse-vm").fetchSemanticsNodes().isNotEmpty() }
            val rotatedKey = shownKey()
            compose.onNodeWithText("Done").performClick()
            // The store is searched by the hash of the key, and the old key's hash finds no caller
            // any more, so rotating replaced it.
            assertEquals(null, runBlocking { callerStore().findByKeyHash(CallerKeys.hash(firstKey)) })
            assertEquals("muse-vm", runBlocking { callerStore().findByKeyHash(CallerKeys.hash(rotatedKey)) }?.name)

            // The card's own switches take indexes 0 to 6, so 7 is the only caller's switch.
            clickSwitch(7)
            // Waits until the stored caller is disabled, since the change is saved in the
            // background.
            compose.waitUntil(5_000) { runBlocking { callerStore().list() }.single().enabled.not() }

            compose.onNodeWithText("Permissions").performScrollTo().performClick()
            // A scope name the store refuses leaves the dialog open (before, the app crashed).
            compose.onNodeWithText("Allowed secret names, comma separated").performTextReplacement("DB pass")
            compose.onNodeWithText("Save").performClick()
            // There is no condition to wait for when the dialog should stay open, so ten
            // idle-and-sleep rounds give the save attempt time to finish first.
            repeat(10) { compose.waitForIdle(); Thread.sleep(20) }
            // The dialog is still shown, so the refused names were not saved and the dialog did
            // not close.
            compose.onNodeWithText("Permissions for muse-vm").assertExists()
            compose.onNodeWithText("Allowed secret names, comma separated").performTextReplacement("")
            // Blank secret names pass, and the date uses the field's YYYY-MM-DD form.
            compose.onNodeWithText("Expiry YYYY-MM-DD; blank for none").performTextReplacement("2030-01-02")
            compose.onNodeWithText("Save").performClick()
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Expires", substring = true).fetchSemanticsNodes().isNotEmpty() }
            // Only that an expiry is stored is checked, not its exact epoch value.
            assertTrue(runBlocking { callerStore().list() }.single().expiresAtEpochMs != null)

            compose.onNodeWithText("Delete").performScrollTo().performClick()
            // As with Rotate, the dialog's confirming Delete is the second node with that text.
            compose.onAllNodesWithText("Delete")[1].performClick()
            compose.waitUntil(5_000) { runBlocking { callerStore().list() }.isEmpty() }
        }
    }
}
