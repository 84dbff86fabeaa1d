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
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.sytetro.lite.MainActivity
import com.sytetro.lite.declareRoomServiceUnbindable
import com.sytetro.lite.semantic.AskScheduler
import com.sytetro.lite.data.CalorieEntryEntity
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
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before fun roomServiceUnbindable() = declareRoomServiceUnbindable()

    private fun launcherIntent(): Intent = requireNotNull(context.packageManager.getLaunchIntentForPackage(context.packageName))

    private fun openHealth() =
        compose.onNode(hasText(AppTab.HEALTH.label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()

    @Test fun readSensorAddsTheStepsSinceTheLastReadingToToday() {
        val sensors = shadowOf(context.getSystemService(SensorManager::class.java))
        val counterSensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)
        sensors.addSensor(counterSensor)
        val dao = AskScheduler.open(context).stepsDao()
        ActivityScenario.launch<MainActivity>(launcherIntent()).use {
            openHealth()
            compose.onNodeWithText("Edit").performClick()
            for (counter in listOf(1000f, 1250f)) {
                compose.onNodeWithText("Read sensor").performClick()
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counterSensor, floatArrayOf(counter)).build())
                compose.waitUntil(10_000) { runBlocking { dao.getSensorState() }?.lastSensorValue == counter.toLong() }
            }
            // The first reading is the baseline; the second adds the 250 steps since.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("250 steps", substring = true)).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(hasText("250")).assertExists()
        }
    }

    @Test fun unsavedCalorieEntriesEachGetTheirOwnId() = runBlocking {
        val dao = AskScheduler.open(context).calorieEntryDao()
        val entry = CalorieEntryEntity(localDate = "2026-03-14", mealType = "LUNCH", description = "soup", totalCalories = 300, source = "MANUAL", createdAtEpochMs = 0L, updatedAtEpochMs = 0L)
        val first = dao.insert(entry)
        val second = dao.insert(entry.copy(description = "bread"))
        assertNotEquals(first, second)
        assertEquals(listOf("soup", "bread"), dao.listByLocalDate("2026-03-14").sortedBy { it.id }.map { it.description })
    }
}
