package com.sytetro.lite.semantic

import android.content.Context
import android.content.Intent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.sytetro.lite.MainActivity
import com.sytetro.lite.data.AskHistoryScope
import com.sytetro.lite.data.ExpenseSetEntity
import com.sytetro.lite.data.LedgerRepository
import com.sytetro.lite.data.LocalAiSettings
import com.sytetro.lite.data.RollupGranularity
import com.sytetro.lite.data.SettingsStore
import com.sytetro.lite.data.TextGenerationProvider
import com.sytetro.lite.data.saveAskHistory
import com.sytetro.lite.declareRoomServiceUnbindable
import com.sytetro.lite.ui.AppTab
import com.sytetro.lite.ui.LedgerViewModel
import com.sytetro.lite.ui.cleanComposeBody
import com.sytetro.lite.ui.label
import java.io.File
import java.net.ServerSocket
import java.time.YearMonth
import java.time.ZoneId
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.model.StandInModelServer

/** The Ask and AI jobs, from MainActivity, against the stand-in model server on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class AskJobsTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val server = StandInModelServer().startServer()
    private val repository by lazy { LedgerRepository(AskScheduler.open(context)) }
    private val isTab = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
    private val isButton = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)

    /**
     * WorkManager is a process-wide singleton made with the first test's application (its workers
     * would read that app's settings and files): each test here gets its own, and the tests after
     * these get theirs back. declareRoomServiceUnbindable lets go the database likewise.
     */
    private val singletons = listOf(
        androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField("sDelegatedInstance") to null,
        androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance") to null,
    ).onEach { (field, _) -> field.isAccessible = true }
    private lateinit var saved: List<Any?>

    @Before fun setUp() {
        declareRoomServiceUnbindable()
        saved = singletons.map { (field, owner) -> field.get(owner).also { field.set(owner, null) } }
    }

    @After fun tearDown() {
        server.close()
        singletons.zip(saved).forEach { (singleton, value) -> singleton.first.set(singleton.second, value) }
    }

    private fun awaitFinished(id: java.util.UUID): WorkInfo {
        val workManager = WorkManager.getInstance(context)
        val deadline = System.currentTimeMillis() + 20_000
        // The main looper is run while waiting: work posts to it.
        while (!workManager.getWorkInfoById(id).get()!!.state.isFinished && System.currentTimeMillis() < deadline) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return workManager.getWorkInfoById(id).get()!!
    }


    private fun useOllama(baseUrl: String = server.baseUrl) = SettingsStore(context).save(
        LocalAiSettings(preferredTextGenerationProvider = TextGenerationProvider.OLLAMA, ollamaBaseUrl = baseUrl, ollamaTextModel = "standin"),
    )

    private fun launch(): ActivityScenario<MainActivity> =
        ActivityScenario.launch(requireNotNull(context.packageManager.getLaunchIntentForPackage(context.packageName)))

    private fun waitForText(text: String, substring: Boolean = false) = compose.waitUntil(20_000) {
        compose.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun ask(question: String, budget: Boolean = false) {
        compose.onNode(hasText(AppTab.ASK.label) and isTab).performClick()
        // The Ask tab's own section row comes before the bottom bar's Budget tab.
        if (budget) compose.onAllNodes(hasText("Budget") and isTab).onFirst().performClick()
        compose.onNode(hasText(if (budget) "Ask about your budget" else "Ask about your notes")).performTextReplacement(question)
        compose.onNode(hasText("Ask") and isButton).performClick()
    }

    @Test fun aiConnectionIsSavedTestedAndABadUrlRefused() {
        launch().use {
            compose.onNode(hasText(AppTab.SETUP.label) and isTab).performClick()
            compose.onNode(hasText("AI") and isTab).performClick()
            compose.onNodeWithText("AI engine").performClick()
            // The first row of chips picks the text engine, the second the receipt engine.
            compose.onAllNodes(hasText("Computer \u00b7 Ollama")).onFirst().performClick()
            compose.onNode(hasText("Ollama URL")).performTextInput(server.baseUrl)
            compose.onNode(hasText("Text model")).performTextInput("standin")
            compose.onNodeWithText("Apply").performClick()
            compose.onNodeWithText("Test connection").performClick()
            waitForText("Connection status: verified")
            assertEquals(server.baseUrl, SettingsStore(context).load().ollamaBaseUrl)
            // A URL that is not http(s) is marked and cannot be applied.
            compose.onNode(hasText(server.baseUrl)).performTextReplacement("ftp://127.0.0.1/")
            compose.onAllNodes(hasText("Server URL must begin with http:// or https://.")).fetchSemanticsNodes().isNotEmpty().let(::assertTrue)
            compose.onNodeWithText("Apply").assertIsNotEnabled()
        }
        assertEquals(server.baseUrl, SettingsStore(context).load().ollamaBaseUrl)
    }

    @Test fun questionOverNotesIsAnsweredCitingTheNote() {
        useOllama()
        runBlocking {
            // As the Write tab's editor stores it: HTML with its entities.
            repository.saveNote(null, "Pets", "<p>My dog is called Rex&period; He likes long walks&period;</p>", System.currentTimeMillis(), emptyList())
            repository.saveNote(null, "Work", "The quarterly meeting moved to Friday.", System.currentTimeMillis(), emptyList())
        }
        launch().use { scenario ->
            lateinit var model: LedgerViewModel
            scenario.onActivity { model = ViewModelProvider(it)[LedgerViewModel::class.java] }
            ask("what is my dog called?")
            // Answered while another tab is shown, the answer is unseen until the Ask tab opens again.
            compose.onNode(hasText(AppTab.HEALTH.label) and isTab).performClick()
            compose.waitUntil(20_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); model.uiState.value.askCompletedUnseen }
            compose.onNode(hasText(AppTab.ASK.label) and isTab).performClick()
            assertTrue(!model.uiState.value.askCompletedUnseen)
            waitForText("[1] Pets")
            waitForText("Rex", substring = true)
            // The model is given the note's text, not the editor's markup.
            assertTrue(server.prompts.none { "<p>" in it || "&period;" in it })
            // The answer is saved in the notes history.
            assertEquals(AskHistoryScope.NOTES.name, runBlocking { repository.database.askHistoryDao().all() }.single().scope)
        }
    }

    @Test fun budgetQuestionIsAnsweredByTheLocalCalculationCitingTheBudget() {
        useOllama()
        val monthStart = YearMonth.now().atDay(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        runBlocking {
            val set = ExpenseSetEntity(name = "Home", sortOrder = 1, createdAtEpochMs = monthStart)
            val setId = repository.database.expenseSetDao().insert(set)
            repository.recordSetRevision(set.copy(id = setId), monthStart, monthStart)
            val groceries = repository.createExpenseCategory(setId, "Groceries", 40_000, monthStart)
            repository.recordExpense(groceries, System.currentTimeMillis(), 12_550, "Market")
        }
        launch().use {
            ask("How much is remaining in Groceries?", budget = true)
            waitForText("Local calculation")
            waitForText("274.50", substring = true)
            waitForText("Budget: Home / Groceries", substring = true)
            // No phrase of the local rules matches: the model plans it ("utilization").
            ask("What percentage of the Groceries budget have I used?", budget = true)
            waitForText("(31%)", substring = true)
            // A month named at the end of the question is that month, not all time.
            val lastMonth = YearMonth.now().minusMonths(1)
            ask("How much did I spend in ${lastMonth.month.getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.US)}?", budget = true)
            waitForText(lastMonth.format(java.time.format.DateTimeFormatter.ofPattern("MMMM uuuu", java.util.Locale.US)), substring = true)
        }
    }

    @Test fun stopCancelsTheRunningAsk() {
        // A server that accepts and never answers keeps the run going until it is stopped.
        ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress()).use { silent ->
            useOllama("http://127.0.0.1:${silent.localPort}")
            runBlocking { repository.saveNote(null, "Pets", "My dog is called Rex.", System.currentTimeMillis(), emptyList()) }
            launch().use { scenario ->
                ask("what is my dog called?")
                waitForText("Stop")
                // The running notification is posted by WorkManager's foreground service, which the app declares with the work's data-sync type.
                val started = { org.robolectric.Shadows.shadowOf(context as android.app.Application).allStartedServices
                    .lastOrNull { it.component?.className == androidx.work.impl.foreground.SystemForegroundService::class.java.name } }
                compose.waitUntil(20_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); started() != null }
                val declared = context.packageManager.resolveService(started()!!, 0)?.serviceInfo
                assertTrue(declared != null && declared.foregroundServiceType and android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC != 0)
                // Tapping the running notification (its intent reaches the open activity) shows no missing result.
                scenario.onActivity { androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(
                    it, Intent(it.intent).putExtra("target_section", "ask").putExtra("ask_run_id", AskScheduler.activeRunId(context))) }
                compose.waitForIdle()
                val missingShown = compose.onAllNodes(hasText("result is missing", substring = true)).fetchSemanticsNodes().isNotEmpty()
                // The app bar shows a Stop of its own while an Ask runs; either stops it.
                compose.onAllNodes(hasText("Stop") and isButton).onFirst().performClick()
                waitForText("Ask stopped.")
                assertTrue(!missingShown)
                val run = WorkManager.getInstance(context).getWorkInfosForUniqueWork("voice-ledger-ask").get().single()
                assertEquals(WorkInfo.State.CANCELLED, run.state)
                assertTrue(runBlocking { repository.database.askHistoryDao().all() }.isEmpty())
            }
        }
    }

    @Test fun anAskStillRunningWhenTheAppOpensAgainShowsAsRunningAndStops() {
        ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress()).use { silent ->
            useOllama("http://127.0.0.1:${silent.localPort}")
            runBlocking { repository.saveNote(null, "Pets", "My dog is called Rex.", System.currentTimeMillis(), emptyList()) }
            launch().use {
                ask("what is my dog called?")
                waitForText("Stop")
            }
            // Opened again (a new activity and view model), the app shows the run still going and can stop it.
            launch().use {
                compose.onNode(hasText(AppTab.ASK.label) and isTab).performClick()
                waitForText("Stop")
                compose.onAllNodes(hasText("Stop") and isButton).onFirst().performClick()
                waitForText("Ask stopped.")
            }
        }
    }

    @Test fun savedAnswerIsListedAndOpensAgain() {
        val answer = GeneratedAnswer("Your dog is Rex [1].", "ollama:standin", 1,
            citations = listOf(AnswerCitation(1, "Pets", "note:1", listOf("1"))))
        val result = AskRunResult("what is my dog called?", SemanticSearchResponse(listOf("SEMANTIC"), emptyList(), answer))
        runBlocking {
            repository.saveAskHistory("what is my dog called?", answer, AskHistoryScope.NOTES, "run-1",
                AskResultStore.json.encodeToString(AskRunResult.serializer(), result))
        }
        launch().use {
            compose.onNode(hasText(AppTab.ASK.label) and isTab).performClick()
            waitForText("History")
            compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("what is my dog called?"))
            compose.onNodeWithText("what is my dog called?").performClick()
            waitForText("[1] Pets")
        }
    }

    @Test fun summaryRunBuildsRollupsFromTheNotes() {
        useOllama()
        val noteTime = System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000
        runBlocking { repository.saveNote(null, "Garden", "<p>Planted tomatoes and basil today&period;</p>", noteTime, emptyList()) }
        // The daily run is scheduled with a delay; the same work is run here at once.
        scheduleDaily(context, SettingsStore(context).load(), ExistingWorkPolicy.REPLACE)
        val workManager = WorkManager.getInstance(context)
        assertEquals(WorkInfo.State.ENQUEUED, workManager.getWorkInfosForUniqueWork("voice-ledger-scheduled-aggregation").get().single().state)
        val now = OneTimeWorkRequest.Builder(AggregationWorker::class.java).setInputData(remoteInputData(context, true, false, null)).build()
        workManager.enqueue(now)
        val done = awaitFinished(now.id)
        assertEquals(done.outputData.keyValueMap.toString(), WorkInfo.State.SUCCEEDED, done.state)
        val days = runBlocking { repository.rollupsByGranularity(RollupGranularity.DAY) }
        assertTrue(days.single().overview.contains("Planted tomatoes"))
        assertTrue(server.prompts.none { "<p>" in it || "&period;" in it })
    }

    @Test fun noteIsCleanedUpByInstruction() {
        useOllama()
        launch().use { scenario ->
            lateinit var model: LedgerViewModel
            scenario.onActivity { model = ViewModelProvider(it)[LedgerViewModel::class.java] }
            model._uiState.update { it.copy(composeBody = "My dog is Rex.", composeInstruction = "replace Rex with Max") }
            model.cleanComposeBody()
            compose.waitUntil(20_000) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
                model.uiState.value.let { it.cleanedBodyDraft != null || it.errorMessage != null }
            }
            assertEquals(null, model.uiState.value.errorMessage)
            assertEquals("My dog is Max.", model.uiState.value.cleanedBodyDraft)
        }
    }

    @Test fun onDeviceModelIsReportedMissingAndABrokenOneFailsAsTheEngineSays() {
        SettingsStore(context).save(LocalAiSettings(preferredTextGenerationProvider = TextGenerationProvider.LITERT))
        // enqueue waits for a network this host does not report; the same worker runs here without it.
        val check = OneTimeWorkRequest.Builder(ModelProvisioningWorker::class.java).build()
        WorkManager.getInstance(context).enqueue(check)
        val done = awaitFinished(check.id)
        val summary = artifactStatusFromData(done.outputData, "summary", "", "")
        assertEquals(LocalModelInstallState.MISSING, summary.state)
        // Without a model file nothing is generated; with one the engine cannot load, generation
        // throws (here the engine's classes do not even load on this JVM; on a device every
        // backend fails and LiteRtEngineCache says so).
        val request = TextGenerationRequest("Hello", TextGenerationPurpose.ANSWER, 0f, 1, 8)
        assertEquals(null, runBlocking { TextGenerationClientFactory(context).create(SettingsStore(context).load()).generate(request) })
        File(LedgerMiniAppGeneration.modelDirectory(context), LedgerMiniAppGeneration.SUMMARY_MODEL_FILE).apply {
            parentFile!!.mkdirs()
            writeText("not a model")
        }
        val client = TextGenerationClientFactory(context).create(SettingsStore(context).load())
        assertTrue(runCatching { runBlocking { client.generate(request) } }.isFailure)
    }
}
