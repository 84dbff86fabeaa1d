/*
 * Robolectric and Compose UI tests for the Health tab, covering step readings and meal logging.
 * Most tests launch MainActivity through the package's launcher intent, open Health by its tab
 * node and drive the screen by visible text. The step test registers a shadow step-counter sensor
 * and follows progress through the steps DAO from AskScheduler.open. The meal tests log, edit,
 * delete and estimate entries on the Nutrition section and wait for the totals text. Rows written
 * straight through calorieEntryDao before launch show how the screen reads stored entries, and the
 * waits poll for up to 10 seconds because the UI updates after background work.
 */
package com.sytetro.lite.ui

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.sytetro.lite.MainActivity
import com.sytetro.lite.declareRoomServiceUnbindable
import com.sytetro.lite.semantic.AskScheduler
import com.sytetro.lite.data.CalorieEntryEntity
import java.time.LocalDate
import com.sytetro.lite.data.LocalAiSettings
import com.sytetro.lite.data.SettingsStore
import com.sytetro.lite.data.TextGenerationProvider
import standin.model.StandInModelServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder

@RunWith(RobolectricTestRunner::class)
class HealthTest {
    /**
     * An empty rule holds no activity of its own, so each test launches MainActivity through
     * ActivityScenario and the rule only finds and drives the Compose nodes on screen.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Runs declareRoomServiceUnbindable before every test, ahead of any launch or DAO access.
     */
    @Before fun roomServiceUnbindable() = declareRoomServiceUnbindable()

    /**
     * requireNotNull fails the test at once if the package manager reports no launcher activity
     * for the app's package, rather than launching with a null intent.
     */
    private fun launcherIntent(): Intent = requireNotNull(context.packageManager.getLaunchIntentForPackage(context.packageName))

    /**
     * Matching on Role.Tab as well as the label keeps a heading or button with the same text from
     * being clicked instead of the tab.
     */
    private fun openHealth() =
        compose.onNode(hasText(AppTab.HEALTH.label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()

    @Test fun readSensorAddsTheStepsSinceTheLastReadingToToday() {
        // The shadow SensorManager lets the test add a sensor and push events to whatever
        // listeners the app has registered.
        val sensors = shadowOf(context.getSystemService(SensorManager::class.java))
        val counterSensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)
        sensors.addSensor(counterSensor)
        // The DAO is read directly, so each loop pass can wait for the stored reading instead of
        // the screen.
        val dao = AskScheduler.open(context).stepsDao()
        ActivityScenario.launch<MainActivity>(launcherIntent()).use {
            openHealth()
            compose.onNodeWithText("Edit").performClick()
            for (counter in listOf(1000f, 1250f)) {
                // Read sensor is pressed before the event goes out, since
                // sendSensorEventToListeners only reaches listeners already registered.
                compose.onNodeWithText("Read sensor").performClick()
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counterSensor, floatArrayOf(counter)).build())
                // Waiting until the stored lastSensorValue equals this counter keeps the second
                // event from arriving before the first is saved: 1000f must be stored as 1000L,
                // then 1250f as 1250L.
                compose.waitUntil(10_000) { runBlocking { dao.getSensorState() }?.lastSensorValue == counter.toLong() }
            }
            // The first reading is the baseline; the second adds the 250 steps since.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("250 steps", substring = true)).fetchSemanticsNodes().isNotEmpty() }
            // Beyond the substring wait, a node whose text is exactly 250 must exist: 1250 minus
            // the 1000 baseline.
            compose.onNode(hasText("250")).assertExists()
        }
    }

    /**
     * Runs on the DAO alone, with no activity. The copy keeps every field of the first entity
     * except the description, so two different insert results show that each row receives its own
     * id.
     */
    @Test fun unsavedCalorieEntriesEachGetTheirOwnId() = runBlocking {
        val dao = AskScheduler.open(context).calorieEntryDao()
        val entry = CalorieEntryEntity(localDate = "2026-03-14", mealType = "LUNCH", description = "soup", totalCalories = 300, source = "MANUAL", createdAtEpochMs = 0L, updatedAtEpochMs = 0L)
        val first = dao.insert(entry)
        val second = dao.insert(entry.copy(description = "bread"))
        assertNotEquals(first, second)
        // Sorting by id before mapping makes the check independent of the order listByLocalDate
        // returns; it expects soup's id to sort before bread's.
        assertEquals(listOf("soup", "bread"), dao.listByLocalDate("2026-03-14").sortedBy { it.id }.map { it.description })
    }

    /**
     * Every Nutrition test enters through Health first, then its Nutrition section.
     */
    private fun openNutrition() {
        openHealth()
        compose.onNodeWithText("Nutrition").performClick()
    }

    /**
     * Requiring a set-text action picks the input whose label carries this text, not a plain text
     * node with the same words.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    /**
     * Substring matching lets a line such as Today: 300 kcal be found inside a longer text.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    // The form outgrows the test screen, so its buttons are pressed through their click action.
    private fun SemanticsNodeInteraction.press() = performSemanticsAction(SemanticsActions.OnClick)

    /**
     * The save argument lets an edit press Save changes instead of Save. Both fields are replaced
     * rather than appended to, so text left over from an edit never mixes in.
     */
    private fun logMeal(meal: String, calories: String, save: String = "Save") {
        field("Meal").performTextReplacement(meal)
        field("Calories").performTextReplacement(calories)
        compose.onNodeWithText(save).press()
    }

    /**
     * Totals traced: soup at 300 gives 300; editing soup to 250 and adding bread at 200 gives 450;
     * deleting one entry leaves a single row.
     */
    @Test fun mealsAreLoggedEditedAndDeletedAndTodayTotalsThem() {
        ActivityScenario.launch<MainActivity>(launcherIntent()).use {
            openNutrition()
            logMeal("soup", "300")
            waitForText("Today: 300 kcal")
            compose.onNodeWithText("Edit").press()
            logMeal("soup", "250", "Save changes")
            waitForText("soup: 250 kcal")
            logMeal("bread", "200")
            waitForText("Today: 450 kcal")
            // Presses the first of the two row Delete buttons.
            compose.onAllNodesWithText("Delete")[0].press()
            // Counting Delete buttons down to one confirms the delete reached the list before the
            // total is checked.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Delete").fetchSemanticsNodes().size == 1 }
            // Either remaining total is accepted, since the test doesn't fix which row comes
            // first: 450 minus 200 is 250, and 450 minus 250 is 200.
            compose.onNode(hasText("Today: 250 kcal") or hasText("Today: 200 kcal")).assertExists()
        }
    }

    @Test fun aMealLoggedThroughTheApiOpensForEditing() {
        // As the local API stored a meal before it saved the MealType names.
        val entry = CalorieEntryEntity(localDate = LocalDate.now().toString(), mealType = "Lunch", description = "api soup", totalCalories = 330, source = "api", createdAtEpochMs = 0L, updatedAtEpochMs = 0L)
        // Inserted before launch with today's date, so the entry is already listed when Nutrition
        // opens. Its meal type Lunch and source api differ in case from the LUNCH and MANUAL of
        // the DAO test.
        runBlocking { AskScheduler.open(context).calorieEntryDao().insert(entry) }
        ActivityScenario.launch<MainActivity>(launcherIntent()).use {
            openNutrition()
            waitForText("api soup: 330 kcal")
            compose.onNodeWithText("Edit").press()
            waitForText("Edit entry")
            // The edit form must carry the stored 330 in its Calories field.
            field("Calories").assert(hasText("330"))
        }
    }

    /**
     * No model server is started and no text-generation settings are saved in this test.
     */
    @Test fun estimateFillsTheCaloriesOfACommonFood() {
        ActivityScenario.launch<MainActivity>(launcherIntent()).use {
            openNutrition()
            field("Meal").performTextReplacement("banana")
            compose.onNodeWithText("Estimate").press()
            waitForText("Banana: 105 kcal")
            // The estimate also fills the Calories field with its 105.
            field("Calories").assert(hasText("105"))
        }
    }

    /**
     * The server is started before the settings point Ollama at its baseUrl with the model name
     * standin. The use block closes the server once the activity scenario has ended.
     */
    @Test fun estimateOfAnUncommonMealAsksTheTextModel() = StandInModelServer().startServer().use { server ->
        SettingsStore(context).save(
            LocalAiSettings(preferredTextGenerationProvider = TextGenerationProvider.OLLAMA, ollamaBaseUrl = server.baseUrl, ollamaTextModel = "standin"),
        )
        ActivityScenario.launch<MainActivity>(launcherIntent()).use {
            openNutrition()
            // The meal text two steak is what Estimate works on; the test then waits for an
            // Estimate line rather than a named food.
            field("Meal").performTextReplacement("two steak")
            compose.onNodeWithText("Estimate").press()
            waitForText("Estimate: 540 kcal")
        }
        // The trailing Unit keeps the expression-bodied test returning Unit, which JUnit requires
        // of a test method.
        Unit
    }
}
