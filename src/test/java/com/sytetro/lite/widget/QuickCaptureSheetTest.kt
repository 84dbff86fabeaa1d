/*
 * Runs QuickCaptureSheetActivity under Robolectric against the app database opened through
 * AskScheduler.open. It seeds six categories, opens the sheet, picks Taxi from the category menu
 * and presses Save twice. The first press has no amount, so the error text must show and no item
 * may exist for Taxi. The second follows entering an amount and a description, and an item with
 * Taxi's id and that description must then appear.
 */
package com.sytetro.lite.widget

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.sytetro.lite.data.ExpenseCategoryEntity
import com.sytetro.lite.semantic.AskScheduler
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import com.sytetro.lite.declareRoomServiceUnbindable
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuickCaptureSheetTest {
    /**
     * An empty rule starts no activity of its own; the ActivityScenario launched in the test
     * supplies the content its node finders search.
     */
    @get:Rule val rule = createEmptyComposeRule()

    @Before fun roomServiceUnbindable() = declareRoomServiceUnbindable()

    @Test fun saveWithoutAnAmountIsRefusedAndWithOneKeepsTheDescription() {
        val db = AskScheduler.open(RuntimeEnvironment.getApplication())
        // The block's value is the result of the Taxi insert, its last expression, and it is
        // matched against categoryId below.
        val taxi = runBlocking {
            // Five categories rank before Taxi (unused, names first); the sheet offers the top ten.
            listOf("Bus", "Coffee", "Fuel", "Lunch", "Parking").forEach {
                db.expenseCategoryDao().insert(ExpenseCategoryEntity(name = it, normalizedName = it.lowercase(), setId = null, sortOrder = 0, isSystem = false, isEnabled = true, createdAtEpochMs = 0L))
            }
            db.expenseCategoryDao().insert(ExpenseCategoryEntity(name = "Taxi", normalizedName = "taxi", setId = null, sortOrder = 0, isSystem = false, isEnabled = true, createdAtEpochMs = 0L))
        }
        ActivityScenario.launch(QuickCaptureSheetActivity::class.java)
        rule.onNodeWithText("Category (top 10)").performClick()
        // Clicked through its action: the menu may open past the small test screen.
        rule.onNodeWithText("Taxi").performSemanticsAction(SemanticsActions.OnClick)
        rule.onNodeWithText("Save").performClick()
        rule.onNodeWithText("Enter an amount greater than zero.").assertExists()
        assertTrue(runBlocking { db.expenseLineItemDao().all() }.none { it.categoryId == taxi })

        rule.onNodeWithText("Amount").performTextInput("23.60")
        rule.onNodeWithText("Description").performTextInput("airport long-stay")
        rule.onNodeWithText("Save").performClick()
        // Polls the table for up to 5000 ms instead of checking once, so a write that lands after
        // the click still counts; waitUntil throws if it never does.
        rule.waitUntil(5_000) { runBlocking { db.expenseLineItemDao().all() }.any { it.categoryId == taxi && it.description == "airport long-stay" } }
    }
}
