/*
 * Starts MainActivity under Robolectric from its launcher intent and checks what it shows. The
 * tests cover the tab bar, the tab and section that a target_section extra opens, and whether a
 * chosen colour theme is saved and read back at the next start. Each test first calls
 * declareRoomServiceUnbindable, so the app's database can bind and earlier tests' databases are
 * let go.
 */
package com.sytetro.lite

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.sytetro.lite.ui.AppTab
import com.sytetro.lite.ui.ThemeManager
import com.sytetro.lite.ui.label
import com.sytetro.lite.ui.topLevelNavigationTabs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
// Native graphics, so a captured node shows the colours the theme drew.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Matching on Role.Tab keeps bar and section tabs apart from other text with the same label.
     */
    private val isTab = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)

    @Before fun roomServiceUnbindable() = declareRoomServiceUnbindable()

    private fun launcherIntent(): Intent {
        val context = ApplicationProvider.getApplicationContext<Context>()
        return requireNotNull(context.packageManager.getLaunchIntentForPackage(context.packageName))
    }

    @Test fun launcherIntentOpensTheTabBar() {
        ActivityScenario.launch<MainActivity>(launcherIntent()).use {
            // The startup error screen has no tabs, so each bar tab being there means the app started.
            topLevelNavigationTabs.forEach { tab ->
                compose.onNode(hasText(tab.label) and isTab).assertExists()
            }
        }
    }

    /**
     * The secrets target must select both the Notes tab and, inside it, the Secrets section.
     */
    @Test fun secretsShortcutOpensNotesOnSecrets() {
        ActivityScenario.launch<MainActivity>(launcherIntent().putExtra("target_section", "secrets")).use {
            compose.onNode(hasText(AppTab.NOTES.label) and isTab and isSelected()).assertExists()
            compose.onNode(hasText("Secrets") and isSelected()).assertExists()
        }
    }

    /**
     * With an ask_run_id present, only the Ask tab's selection is checked.
     */
    @Test fun askNotificationOpensTheAskTab() {
        val intent = launcherIntent().putExtra("target_section", "ask").putExtra("ask_run_id", "run-1")
        ActivityScenario.launch<MainActivity>(intent).use {
            compose.onNode(hasText(AppTab.ASK.label) and isTab and isSelected()).assertExists()
        }
    }

    // Draws the window and reads the selected chip's fill, just inside its right edge.
    private fun chipColor(scenario: ActivityScenario<MainActivity>, title: String): Int {
        // The match needs a Selected property, so only the chip with this title is found and not
        // plain text of the same words. The pixel is read 3 px inside its right edge at mid
        // height, clear of the label.
        val bounds = compose.onNode(hasText(title) and SemanticsMatcher.keyIsDefined(SemanticsProperties.Selected))
            .fetchSemanticsNode().boundsInWindow
        var color = 0
        // color is set inside onActivity, which returns once the block has run, so the value is in
        // place when it is returned.
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            color = bitmap.getPixel(bounds.right.toInt() - 3, bounds.center.y.toInt())
        }
        return color
    }

    @Test fun themeChoiceIsSavedAndReadAtTheNextStart() {
        ActivityScenario.launch<MainActivity>(launcherIntent()).use { scenario ->
            compose.onNode(hasText(AppTab.SETUP.label) and isTab).performClick()
            compose.onNodeWithText("General").performClick()
            // The Ledger chip's fill is read before the switch, so the comparison after Classic is
            // chosen shows the new theme was drawn.
            val ledgerChip = chipColor(scenario, "Ledger")
            compose.onNodeWithText("Classic").performClick()
            compose.onNodeWithText("Color theme: Classic").assertExists()
            // The selected chip is filled with the theme's secondary container colour.
            assertNotEquals(ledgerChip, chipColor(scenario, "Classic"))
        }
        // A new process starts from the default; the saved choice must come back from settings.
        ThemeManager._theme.value = "ledger"
        // The in-memory theme was reset to ledger before this launch, so a classic value here can
        // only come from saved settings.
        ActivityScenario.launch<MainActivity>(launcherIntent()).use {
            assertEquals("classic", ThemeManager.theme.value)
        }
    }
}
