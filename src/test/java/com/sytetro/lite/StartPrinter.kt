package com.sytetro.lite

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Not a test: starts the app from its launcher intent under Robolectric and prints the text of its
 * first screen's semantics tree, one line per text or content description.
 * Run it with `mvn -B -o test -Dtest=StartPrinter` (its name keeps it out of the normal test run).
 */
@RunWith(RobolectricTestRunner::class)
class StartPrinter {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun printFirstScreen() {
        declareRoomServiceUnbindable()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val launch = requireNotNull(context.packageManager.getLaunchIntentForPackage(context.packageName))
        ActivityScenario.launch<MainActivity>(launch).use {
            compose.waitForIdle()
            val nodes = compose.onAllNodes(SemanticsMatcher("any node") { true }, useUnmergedTree = true)
                .fetchSemanticsNodes()
            println("=== First screen ===")
            nodes.forEach { node ->
                node.config.getOrNull(SemanticsProperties.Text)?.filter { it.isNotBlank() }?.forEach { println(it.text) }
                node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { println("[$it]") }
            }
        }
    }
}
