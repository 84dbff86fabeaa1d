/*
 * Exercises the quick-capture widget without rendering it, calling its Glance pieces straight from
 * the test thread. placeWidget readies WorkManager and binds widget id 1 to
 * QuickCaptureWidgetReceiver in Robolectric's AppWidgetManager, so GlanceAppWidgetManager can turn
 * that id into the GlanceId that every action and state read uses. One test runs the action
 * callbacks in order (keypad, category, save, repeated save, undo) and reads the widget's
 * Preferences after each step. The other inserts an item, sends the receiver an update broadcast
 * and polls the state until today's total includes that item.
 */
package com.sytetro.lite.widget

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.datastore.preferences.core.Preferences
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.sytetro.lite.data.ExpenseCategoryEntity
import com.sytetro.lite.data.ExpenseLineItemEntity
import com.sytetro.lite.semantic.AskScheduler
import kotlinx.coroutines.runBlocking
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.sytetro.lite.declareRoomServiceUnbindable
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The widget's jobs through Glance: its state store, its action callbacks, its receiver and WorkManager. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuickCaptureWidgetTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so AskScheduler.open runs at each use rather than once when the test object is
     * built.
     */
    private val db get() = AskScheduler.open(context)
    private val appWidgetId = 1

    @Before fun roomServiceUnbindable() = declareRoomServiceUnbindable()

    @Before fun placeWidget() {
        // WorkManager.initialize throws if WorkManager is already set up in this process, hence
        // the check.
        if (!WorkManager.isInitialized()) WorkManager.initialize(context, Configuration.Builder().build())
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        val info = AppWidgetProviderInfo().apply { provider = ComponentName(context, QuickCaptureWidgetReceiver::class.java) }
        manager.addInstalledProvider(info)
        manager.addBoundWidget(appWidgetId, info)
    }

    private suspend fun category(name: String) = db.expenseCategoryDao().insert(
        ExpenseCategoryEntity(name = name, normalizedName = name.lowercase(), setId = null, sortOrder = 0, isSystem = false, isEnabled = true, createdAtEpochMs = 0L),
    )

    private suspend fun state() =
        QuickCaptureWidget().getAppWidgetState<Preferences>(context, GlanceAppWidgetManager(context).getGlanceIdBy(appWidgetId))

    @Test fun keypadCategoryAndSaveRecordAnExpenseThatUndoRemoves() = runBlocking {
        val food = category("Food")
        val glanceId = GlanceAppWidgetManager(context).getGlanceIdBy(appWidgetId)
        // The seven presses end with U+232B; the check below expects "12.5" after all of them, the
        // text the save then turns into 1250 cents.
        listOf("1", "2", ".", "5", "0", "9", "\u232b").forEach {
            PressPadKeyAction().onAction(context, glanceId, actionParametersOf(PressPadKeyAction.KeyLabel to it))
        }
        SelectCategoryAction().onAction(context, glanceId, actionParametersOf(SelectCategoryAction.CategoryIdKey to food))
        assertEquals("12.5", state()[QuickCaptureState.AmountText])

        // The save gets the amount and category read back from the widget's state rather than
        // literals.
        val save = actionParametersOf(
            SaveExpenseAction.AmountTextKey to state()[QuickCaptureState.AmountText]!!,
            SaveExpenseAction.CategoryIdKey to state()[QuickCaptureState.SelectedCategoryId]!!,
        )
        SaveExpenseAction().onAction(context, glanceId, save)
        val saved = db.expenseLineItemDao().all().single { it.categoryId == food }
        assertEquals(1250L, saved.amountCents)
        // The same save again is held back as a possible duplicate.
        SaveExpenseAction().onAction(context, glanceId, save)
        assertEquals(1, db.expenseLineItemDao().all().count { it.categoryId == food })
        // The refused repeat leaves the first save as the pending expense, and its expiry is what
        // the undo call below is given.
        assertEquals(saved.id, state()[QuickCaptureState.PendingExpenseId])

        UndoSaveAction().onAction(context, glanceId, actionParametersOf(
            UndoSaveAction.ExpenseIdKey to saved.id,
            UndoSaveAction.ExpiryMsKey to state()[QuickCaptureState.PendingExpenseExpiryMs]!!,
        ))
        assertTrue(db.expenseLineItemDao().all().none { it.categoryId == food })
        assertNull(state()[QuickCaptureState.PendingExpenseId])
    }

    @Test fun receiverLoadsTodaysTotal() = runBlocking {
        val rent = category("Rent")
        val now = System.currentTimeMillis()
        // Items already in the table count toward the expected total, so it is their sum plus 1250
        // rather than 1250 alone.
        val before = db.expenseLineItemDao().all().sumOf { it.amountCents }
        db.expenseLineItemDao().insert(ExpenseLineItemEntity(rent, 1250L, null, now, now, now, "TEST"))
        // setClass addresses the update broadcast to the receiver alone, and the broadcast carries
        // only widget id 1.
        context.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(context, QuickCaptureWidgetReceiver::class.java)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(appWidgetId)),
        )
        awaitTotal(before + 1250L)
    }

    /** The session that writes the total runs on WorkManager's threads and the main looper. */
    private suspend fun awaitTotal(expected: Long) {
        // Gives up after 20 seconds; check then throws IllegalStateException naming the expected
        // total.
        val deadline = System.currentTimeMillis() + 20_000
        while (state()[QuickCaptureState.TodayTotalCents] != expected) {
            check(System.currentTimeMillis() < deadline) { "today's total never became $expected" }
            // Idling runs what is queued on the main looper; the sleep leaves time for the other
            // threads between reads.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
