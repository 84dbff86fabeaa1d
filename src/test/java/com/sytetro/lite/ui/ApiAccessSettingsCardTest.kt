package com.sytetro.lite.ui

import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.test.core.app.ApplicationProvider
import com.sytetro.lite.api.ApiSettings
import com.sytetro.lite.secrets.CallerKeys
import com.sytetro.lite.secrets.CallerStore
import com.sytetro.lite.secrets.SecretsDatabase
import kotlinx.coroutines.runBlocking
import com.sytetro.lite.declareRoomServiceUnbindable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// The app's own Application class is not in the build yet; the card is taller than the default screen.
@Config(application = android.app.Application::class, qualifiers = "h1200dp")
class ApiAccessSettingsCardTest {
    @get:Rule(order = 0) val register = RegisterComponentActivity()
    @get:Rule(order = 1) val rule = createComposeRule()

    @Before fun setUp() = declareRoomServiceUnbindable()

    @Test fun mintsACallerKeyShownOnce() {
        val store = CallerStore(SecretsDatabase.getInstance(ApplicationProvider.getApplicationContext()).callerDao())
        rule.setContent { ApiCallersCard(store) }

        rule.onNodeWithText("Name (lowercase, digits, dashes — e.g. muse-vm)").performTextInput("muse-vm")
        rule.onNodeWithText("Create caller").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Key for muse-vm").fetchSemanticsNodes().isNotEmpty() }

        // The whole key is on screen once, in the dialog; the store keeps only its hash.
        val key = rule.onAllNodesWithText(CallerKeys.PREFIX, substring = true).fetchSemanticsNodes()
            .flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }
            .map { it.text }.single { it.length == 47 }
        val caller = runBlocking { store.findByKeyHash(CallerKeys.hash(key)) }!!
        assertEquals("muse-vm", caller.name)

        rule.onNodeWithText("Done").performClick()
        rule.waitForIdle()
        assertTrue(rule.onAllNodesWithText(key).fetchSemanticsNodes().isEmpty())
        // The list reloads after the key is shown.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("${key.take(11)}…").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun turningTheLocalApiOnSavesItAndStartsTheService() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val settings = ApiSettings(context)
        rule.setContent { ApiAccessSettingsCard(settings) }

        // API read and write (the second and third switches) show what the server does unset: on.
        rule.onAllNodes(isToggleable())[1].assertIsOn()
        rule.onAllNodes(isToggleable())[2].assertIsOn()
        // The first switch of the card is the local API one.
        rule.onAllNodes(isToggleable()).onFirst().performClick()
        rule.waitForIdle()
        assertTrue(settings.prefs.getBoolean("enabled", false))
        val started = shadowOf(context as android.app.Application).nextStartedService
        assertEquals("com.sytetro.lite.api.LedgerApiService", started.component?.className)
    }
}
