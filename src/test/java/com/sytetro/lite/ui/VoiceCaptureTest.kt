/*
 * Drives MainActivity's voice capture under Robolectric. Each test taps a record or speak button,
 * fires results or an error on the latest shadow speech recognizer, and checks both the screen and
 * the LedgerViewModel's state. The setup grants RECORD_AUDIO and registers a service that answers
 * the RecognitionService intent, so the app finds a speech service on the device. The refusal test
 * revokes the grant and answers the permission request itself.
 */
package com.sytetro.lite.ui

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.sytetro.lite.MainActivity
import com.sytetro.lite.declareRoomServiceUnbindable
import com.sytetro.lite.voice.VoicePhase
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer

@RunWith(RobolectricTestRunner::class)
class VoiceCaptureTest {
    /**
     * An empty rule attaches to the activity each test starts through ActivityScenario.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Application>()

    /**
     * The microphone is granted, and the device has a speech service: SpeechRecognizer finds one
     * by its intent, and ShadowSpeechRecognizer stands in for it.
     */
    @Before fun grantMicrophoneAndDeclareSpeechService() {
        declareRoomServiceUnbindable()
        // With the permission granted, a tap on Record starts listening at once instead of asking
        // first.
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val service = ServiceInfo().apply { packageName = "standin.speech"; name = "standin.speech.RecognitionService" }
        // A ResolveInfo that carries only serviceInfo is enough for a query on the
        // RecognitionService intent to find a match.
        shadowOf(context.packageManager).addResolveInfoForIntent(
            Intent(RecognitionService.SERVICE_INTERFACE), ResolveInfo().apply { serviceInfo = service },
        )
    }

    /**
     * One hypothesis under RESULTS_RECOGNITION, which is where a recognition listener reads the
     * recognised text.
     */
    private fun heard(text: String) = Bundle().apply {
        putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(text))
    }

    /** The recogniser of the capture just started, once its listener is set. */
    private fun recognizer(): ShadowSpeechRecognizer {
        // Lets the tap's work run, so the new recognizer exists and has its listener before a
        // result or error is fired.
        compose.waitForIdle()
        // Each capture makes a new recognizer, so the latest one belongs to the capture just
        // started.
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
    }

    @Test fun dictatesIntoTheNoteAndTheMealText() {
        val intent = requireNotNull(context.packageManager.getLaunchIntentForPackage(context.packageName))
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            var model: LedgerViewModel? = null
            // The provider is keyed to the same activity as the screen, so this is the model
            // instance the screen updates.
            scenario.onActivity { model = ViewModelProvider(it)[LedgerViewModel::class.java] }
            compose.onNodeWithContentDescription("Record").performClick()
            // While listening, the button's description switches to "Stop recording"; the result
            // below switches it back.
            compose.onNodeWithContentDescription("Stop recording").assertExists()
            recognizer().triggerOnResults(heard("buy milk"))
            compose.onNodeWithContentDescription("Record").assertExists()
            compose.onNodeWithText("buy milk").assertExists()
            // The heard text is shown and also stored in the compose body.
            assertEquals("buy milk", model!!.uiState.value.composeBody)

            // A recogniser error leaves the note as it was.
            compose.onNodeWithContentDescription("Record").performClick()
            recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH)
            compose.waitForIdle()
            // The error moves the voice phase to ERROR.
            assertEquals(VoicePhase.ERROR, model!!.uiState.value.voice.phase)
            // The error does not touch the compose body.
            assertEquals("buy milk", model!!.uiState.value.composeBody)

            compose.onNode(hasText(AppTab.HEALTH.label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
            compose.onNodeWithText("Nutrition").performClick()
            // Matches the editable field labelled Meal rather than any other text reading "Meal".
            val meal = compose.onNode(hasSetTextAction() and hasText("Meal"))
            // The field starts with "lunch", so the dictation is appended: "lunch" plus "12
            // dollars" gives "lunch 12 dollars".
            meal.performTextReplacement("lunch")
            compose.onNodeWithContentDescription("Speak the meal").performSemanticsAction(SemanticsActions.OnClick)
            // While the meal is being heard, its button reads "Stop listening".
            compose.onNodeWithContentDescription("Stop listening").assertExists()
            recognizer().triggerOnResults(heard("12 dollars"))
            meal.assert(hasText("lunch 12 dollars"))
        }
    }

    @Test fun saysSoWhenTheMicrophoneIsRefused() {
        // With the permission denied, the tap has to ask for it, and no capture starts.
        shadowOf(context).denyPermissions(Manifest.permission.RECORD_AUDIO)
        val intent = requireNotNull(context.packageManager.getLaunchIntentForPackage(context.packageName))
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            compose.onNodeWithContentDescription("Record").performClick()
            scenario.onActivity {
                val request = shadowOf(it).lastRequestedPermission
                // Robolectric shows no prompt, so the test answers the recorded request with its
                // own code and permissions and a denial.
                it.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
            }
            // The denial is reported on screen in words.
            compose.onNodeWithText("Microphone not allowed").assertExists()
        }
    }
}
