package com.sytetro.lite.ui

import android.app.Activity
import android.app.KeyguardManager
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.sytetro.lite.secrets.SecretsDatabase
import com.sytetro.lite.secrets.SecretsStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.keystore.AndroidKeyStoreStandIn

@RunWith(RobolectricTestRunner::class)
// The app's own Application class is not in the build yet.
@Config(application = android.app.Application::class)
class SecretsScreenTest {
    @get:Rule(order = 0) val register = RegisterComponentActivity()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<ComponentActivity>()

    @Before fun setUp() {
        AndroidKeyStoreStandIn.install()
        SecretsDatabase.instance = null
        SecretsUnlockState.unlockedAtEpochMs = 0L
    }

    @After fun tearDown() {
        SecretsDatabase.instance?.close()
        SecretsDatabase.instance = null
    }

    private fun waitForText(text: String) =
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test fun createsASecretRevealsItAfterTheUnlockResultAndDeletesIt() {
        val activity = rule.activity
        shadowOf(activity.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        val store = SecretsStore(SecretsDatabase.getInstance(activity).secretDao())
        rule.setContent { SecretsScreen(store = store) }

        // The screen asks for the device credential; until it answers, nothing of the vault shows.
        rule.waitForIdle()
        val confirm = shadowOf(activity).nextStartedActivityForResult
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, confirm.intent.action)
        assertTrue(rule.onAllNodesWithText("Add secret").fetchSemanticsNodes().isEmpty())
        shadowOf(activity).receiveResult(confirm.intent, Activity.RESULT_OK, null)

        waitForText("Add secret")
        rule.onNodeWithText("Add secret").performClick()
        rule.onNodeWithText("Name").performTextInput("DB pass")
        rule.onNodeWithText("Value").performTextInput("hunter2")
        rule.onNodeWithText("Save").performClick()
        // A name outside ^[a-z0-9-]+$ is refused in the form.
        rule.onNodeWithText("Invalid name").assertExists()
        rule.onNodeWithText("DB pass").performTextReplacement("db-pass")
        rule.onNodeWithText("Save").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("New secret").fetchSemanticsNodes().isEmpty() }
        val stored = runBlocking { store.getByName("db-pass")!! }
        assertTrue(!stored.ciphertext.contains("hunter2"))

        rule.onNodeWithText("db-pass").performClick()
        rule.onNodeWithText("Reveal").performClick()
        waitForText("hunter2")

        rule.onNodeWithText("Delete").performClick()
        rule.onAllNodesWithText("Delete").onLast().performClick()
        waitForText("No secrets yet.")
        assertTrue(runBlocking { store.listMetadata() }.isEmpty())
    }
}
