/*
 * Robolectric tests drive MainActivity through a receipt scan, from a drawn image to a saved
 * expense. setUp starts a local StandInModelServer, saves settings that send receipt scans to it
 * as an Ollama provider, and seeds one enabled "Groceries" category. All of this must be in place
 * before the activity launches. receiptPng draws text lines onto a white bitmap saved as a PNG,
 * and scanFromGallery opens the Budget tab and answers the image picker's request with that file.
 * The first test follows the draft through review, reopening and saving, and then reads the stored
 * row. The others check how readReceiptCents parses amounts and that a blank image shows an error
 * dialog.
 */
package com.sytetro.lite.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.mlkit.common.internal.CommonComponentRegistrar
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.google.mlkit.vision.common.internal.VisionCommonRegistrar
import com.sytetro.lite.MainActivity
import com.sytetro.lite.data.ExpenseCategoryEntity
import com.sytetro.lite.data.SettingsStore
import com.sytetro.lite.data.TextGenerationProvider
import com.sytetro.lite.declareRoomServiceUnbindable
import com.sytetro.lite.semantic.AskScheduler
import com.sytetro.lite.semantic.readReceiptCents
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.model.StandInModelServer

/** Receipt scanning from the Budget tab: the photo's text is read by tesseract in ML Kit's place. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowTextRecognition::class, ShadowImagesMedia::class], instrumentedPackages = ["com.google.mlkit.vision.text"])
class ReceiptScanTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Opened lazily on first use, which is setUp's insert, so the seeding and the later reads of
     * saved expenses go through the same handle.
     */
    private val db by lazy { AskScheduler.open(context) }

    private val model = StandInModelServer()

    @Before fun setUp() {
        declareRoomServiceUnbindable()
        // Registers ML Kit's common and vision components on the test context before the app asks
        // for a text recognizer.
        MlKitContext.initializeIfNeeded(context, listOf(CommonComponentRegistrar(), VisionCommonRegistrar()))
        model.startServer()
        val store = SettingsStore(context)
        // The provider, base URL and model name are saved here, so the scan in each test talks to
        // the local server started just above.
        store.save(store.load().copy(receiptScanProvider = TextGenerationProvider.OLLAMA, ollamaBaseUrl = model.baseUrl, ollamaTextModel = "receipts"))
        runBlocking {
            // Inserted under runBlocking so the category is stored before any test launches the
            // activity.
            db.expenseCategoryDao().insert(ExpenseCategoryEntity(name = "Groceries", normalizedName = "groceries", setId = null, sortOrder = 0, isSystem = false, isEnabled = true, createdAtEpochMs = 0L))
        }
    }

    @After fun stopModel() = model.stop()

    private fun receiptPng(vararg lines: String): File {
        // The height grows by 70 px per line: four lines give 640×400, and no lines give a blank
        // 640×120 image.
        val bitmap = Bitmap.createBitmap(640, 120 + 70 * lines.size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap).apply { drawColor(Color.WHITE) }
        val paint = Paint().apply { color = Color.BLACK; textSize = 40f; isAntiAlias = true }
        // Baselines start at 90 and step by 70, so four lines sit at y = 90, 160, 230 and 300, all
        // inside the bitmap.
        lines.forEachIndexed { i, line -> canvas.drawText(line, 40f, 90f + 70f * i, paint) }
        // Each call writes to the same cache file, replacing the previous image; PNG is lossless,
        // so the quality argument has no effect.
        return File(context.cacheDir, "receipt.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    private fun scanFromGallery(png: File, scenario: ActivityScenario<MainActivity>) {
        // Matching on Role.Tab as well as the label picks the tab itself rather than any other
        // node showing the same text.
        compose.onNode(hasText(AppTab.BUDGET.label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
        compose.onNodeWithText("Scan receipt").performClick()
        compose.onNodeWithText("Choose image").performClick()
        // "Choose image" starts an activity for a result; the shadow pulls out that request and
        // returns RESULT_OK with the PNG's file Uri, as a picker would.
        scenario.onActivity { activity ->
            val request = shadowOf(activity).nextStartedActivityForResult.intent
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        }
    }

    private fun launcherIntent(): Intent = requireNotNull(context.packageManager.getLaunchIntentForPackage(context.packageName))

    @Test fun receiptPhotoBecomesADraftAndIsConfirmedIntoAnExpense() {
        val png = receiptPng("CORNER MARKET", "03/14/2026", "MILK 3.45", "TOTAL 23.45")
        ActivityScenario.launch<MainActivity>(launcherIntent()).use { scenario ->
            scanFromGallery(png, scenario)
            // The long wait covers text recognition plus the round trip to the model server before
            // the review sheet appears.
            compose.waitUntil(60_000) { compose.onAllNodes(hasText("Review receipt")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(hasText("23.45")).assertExists()
            compose.onNode(hasText("03/14/2026")).assertExists()
            // The merchant corrected in the review is kept when it is closed and opened again.
            compose.onNode(hasSetTextAction() and hasText("CORNER MARKET")).performTextReplacement("CORNER SHOP")
            // The OnClick semantics action closes the sheet through its content description.
            compose.onNode(hasContentDescription("Close sheet")).performSemanticsAction(SemanticsActions.OnClick)
            compose.waitUntil(10_000) {
                // The main looper is idled on each poll so the work posted by closing the sheet
                // runs before the list is checked.
                shadowOf(Looper.getMainLooper()).idle()
                compose.onAllNodes(hasText("Review receipt")).fetchSemanticsNodes().isEmpty() &&
                    compose.onAllNodesWithText("CORNER SHOP").fetchSemanticsNodes().isNotEmpty()
            }
            // Tapping the saved draft by its corrected merchant reopens the review sheet.
            compose.onNodeWithText("CORNER SHOP").performClick()
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("Review receipt")).fetchSemanticsNodes().isNotEmpty() }
            // Scrolled into view first, because the button can sit below the visible part of the
            // sheet.
            compose.onNodeWithText("Save expense").performScrollTo().performClick()
            // The save completes asynchronously, so the database is polled until a line item
            // exists.
            compose.waitUntil(10_000) { runBlocking { db.expenseLineItemDao().all() }.isNotEmpty() }
            val expense = runBlocking { db.expenseLineItemDao().all() }.single()
            // "TOTAL 23.45" becomes 2345 cents, and "03/14/2026" is read as month/day/year and
            // stored as "2026-03-14".
            assertEquals(2345L, expense.amountCents)
            assertEquals("2026-03-14", expense.occurredLocalDate)
            assertEquals("CORNER SHOP", expense.description)
        }
    }

    @Test fun theModelsAmountIsReadAsDollarsWithAPointAndAsCentsWithout() {
        // "$12.99" has a decimal point, so it is read as dollars: 12.99 → 1299; "$1,299" has none,
        // so the digits 1299 are taken as cents, with the comma dropped.
        assertEquals(1299L, readReceiptCents(JsonPrimitive("$12.99")))
        assertEquals(1299L, readReceiptCents(JsonPrimitive("$1,299")))
    }

    @Test fun photoWithoutTextGivesTheScanErrorDialog() {
        // With no lines, the image is a blank white 640×120 picture with no text to read.
        val png = receiptPng()
        ActivityScenario.launch<MainActivity>(launcherIntent()).use { scenario ->
            scanFromGallery(png, scenario)
            compose.waitUntil(60_000) { compose.onAllNodes(hasText("Receipt scan failed")).fetchSemanticsNodes().isNotEmpty() }
            // Substring matching lets the dialog's message carry more text around this phrase.
            compose.onNode(hasText("No text was found", substring = true)).assertExists()
        }
    }
}
