/*
 * Robolectric tests of the secrets vault, opened in MainActivity through a launch intent that
 * carries the target_section extra. setUp installs AndroidKeyStoreStandIn, resets the shared
 * unlock time so each test starts locked, and marks the device as secure. openVault checks that
 * launching starts a device-credential confirmation while "Secrets are locked." is shown, feeds
 * back the chosen result, and then runs the test body inside the live scenario. The tests cover
 * the secure window flag and unlocking again after a cancel, creating secrets with name checks and
 * encrypted storage, and revealing, replacing, editing and deleting a secret. The store is checked
 * directly against what the UI did.
 */
package com.sytetro.lite.ui

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.view.WindowManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.sytetro.lite.MainActivity
import com.sytetro.lite.declareRoomServiceUnbindable
import com.sytetro.lite.secrets.SecretsDatabase
import com.sytetro.lite.secrets.SecretsStore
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
import standin.keystore.AndroidKeyStoreStandIn

/** Notes › Secrets in the app, reached by the `target_section=secrets` deep link. */
@RunWith(RobolectricTestRunner::class)
class SecretsScreenTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A getter, so each access builds a new SecretsStore over the database from
     * SecretsDatabase.getInstance.
     */
    private val store get() = SecretsStore(SecretsDatabase.getInstance(context).secretDao())

    @Before fun setUp() {
        declareRoomServiceUnbindable()
        AndroidKeyStoreStandIn.install()
        // SecretsUnlockState holds the time of the last unlock; setting it to 0 keeps an unlock
        // from an earlier test from opening the vault.
        SecretsUnlockState.unlockedAtEpochMs = 0L
        // With the keyguard reporting a secure device, opening the vault asks for
        // device-credential confirmation, which openVault expects to find.
        shadowOf(context.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
    }

    /**
     * Polls up to 15 s for any node containing the text, so partial matches and slow reloads both
     * pass.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** Opens the vault from the deep link and answers the device-credential request with [result]. */
    private fun openVault(result: Int = Activity.RESULT_OK, block: (Activity) -> Unit) {
        // The extra makes the launch open the secrets section directly.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!.putExtra("target_section", "secrets")
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            compose.waitForIdle()
            lateinit var activity: Activity
            // The activity is taken out of onActivity because the shadow calls below need it
            // outside the callback.
            scenario.onActivity { activity = it }
            val confirm = shadowOf(activity).nextStartedActivityForResult
            assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, confirm.intent.action)
            compose.onNodeWithText("Secrets are locked.").assertExists()
            // The confirmation result goes back with no data; only the result code decides whether
            // the vault opens.
            shadowOf(activity).receiveResult(confirm.intent, result, null)
            compose.waitForIdle()
            block(activity)
        }
    }

    @Test fun theVaultIsSecureAndOpensOnlyOnTheUnlockResult() {
        openVault(Activity.RESULT_CANCELED) { activity ->
            assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
            compose.onNodeWithText("Secrets are locked.").assertExists()
            // Unlock starts a new confirmation request, which is answered with RESULT_OK this
            // time.
            compose.onNodeWithText("Unlock").performClick()
            val again = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(again.intent, Activity.RESULT_OK, null)
            waitForText("Add secret")
        }
    }

    @Test fun aSecretIsCreatedListedAndStoredAsCiphertextAndABadNameIsRefused() {
        openVault {
            waitForText("Add secret")
            compose.onNodeWithText("Add secret").performClick()
            compose.onNodeWithText("Name").performTextInput("DB pass")
            compose.onNodeWithText("Value").performTextInput("hunter2")
            // "DB pass" has an uppercase letter and a space, so saving is refused and nothing
            // reaches the store.
            compose.onNodeWithText("Save").performClick()
            // A name outside ^[a-z0-9-]+$ is refused in the form.
            compose.onNodeWithText("Invalid name").assertExists()
            assertTrue(runBlocking { store.listMetadata() }.isEmpty())
            // The Name field is found by its current text and replaced with the valid name
            // "db-pass".
            compose.onNodeWithText("DB pass").performTextReplacement("db-pass")
            compose.onNodeWithText("Save").performClick()
            // The form is titled "New secret", so its disappearing means the save went through.
            compose.waitUntil(15_000) { compose.onAllNodesWithText("New secret").fetchSemanticsNodes().isEmpty() }
            // The list reloads after the form closes.
            waitForText("db-pass")
            val stored = runBlocking { store.getByName("db-pass")!! }
            assertFalse(stored.ciphertext.contains("hunter2"))
            // The stored ciphertext must not contain the plain value, while decrypting it with the
            // stored IV must give "hunter2" back.
            assertEquals("hunter2", store.crypto.decrypt(stored.ciphertext, stored.iv))
            // A second secret under a taken name is refused in the form.
            compose.onNodeWithText("Add secret").performClick()
            compose.onNodeWithText("Name").performTextInput("db-pass")
            compose.onNodeWithText("Value").performTextInput("other")
            compose.onNodeWithText("Save").performClick()
            // The duplicate is refused in the form, and the store still holds exactly one secret.
            waitForText("the name may already be taken")
            assertEquals(1, runBlocking { store.listMetadata() }.size)
        }
    }

    @Test fun aSecretIsRevealedChangedAuditedAndDeleted() {
        val id = runBlocking {
            // The secret is created with an empty hint, and one fetch with the result FETCH_OK is
            // recorded against it as the audit history.
            store.create("db-pass", "PASSWORD", "", "hunter2", null, "IN_APP").id
                .also { store.recordFetch(it, "db-pass", "127.0.0.1", "FETCH_OK", 1_000L, "agent") }
        }
        openVault {
            waitForText("db-pass")
            compose.onNodeWithText("db-pass").performClick()
            compose.onNodeWithText("Reveal").performClick()
            waitForText("hunter2")

            compose.onNodeWithText("Replace").performClick()
            compose.onNodeWithText("New value").performTextInput("s3cret")
            // Several Save nodes exist at this point, so the last one, in the open form, is
            // clicked.
            compose.onAllNodesWithText("Save").onLast().performClick()
            // The wait ends once the old revealed value is gone, so the reveal below shows the new
            // value.
            compose.waitUntil(15_000) { compose.onAllNodesWithText("hunter2").fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText("Reveal").performClick()
            waitForText("s3cret")

            compose.onNodeWithText("Edit").performClick()
            compose.onNodeWithText("Hint / preview length").performTextInput("prod")
            compose.onAllNodesWithText("Save").onLast().performClick()
            // Text input appends to the hint field; because the hint started empty, the stored
            // hint becomes exactly "prod".
            compose.waitUntil(15_000) { runBlocking { store.listMetadata().single().hint } == "prod" }

            compose.onNodeWithText("Delete").performClick()
            // The second Delete is the confirmation.
            compose.onAllNodesWithText("Delete").onLast().performClick()
            waitForText("No secrets yet.")
            assertTrue(runBlocking { store.listMetadata() }.isEmpty())
            // Exactly the seeded FETCH_OK entry remains. The reveals, edits and the delete added
            // no audit rows, and the entry is still there after its secret is deleted.
            assertEquals(listOf("FETCH_OK"), runBlocking { store.auditForSecret(id) }.map { it.result })
        }
    }
}
