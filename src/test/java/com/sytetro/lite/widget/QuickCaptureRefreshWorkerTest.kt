/*
 * Runs the quick-capture widget's refresh worker directly and checks that it replaces a widget's
 * stored total with today's expense sum. The test places widget 7 with a stale total in its Glance
 * state and seeds one expense at the current time. It computes the expected sum through the same
 * DAO over today's local-day window, builds WorkerParameters by hand and calls doWork. It then
 * polls the widget's Glance state until the stored total equals that sum or twenty seconds pass.
 */
package com.sytetro.lite.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.datastore.preferences.core.Preferences
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.sytetro.lite.data.ExpenseCategoryEntity
import com.sytetro.lite.data.ExpenseLineItemEntity
import com.sytetro.lite.declareRoomServiceUnbindable
import com.sytetro.lite.semantic.AskScheduler
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/**
 * The refresh worker's effect on a placed widget. WorkManager and Glance keep their sessions in
 * statics that outlive a test, so this test runs in a sandbox of its own (its own looper mode).
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class QuickCaptureRefreshWorkerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before fun roomServiceUnbindable() = declareRoomServiceUnbindable()

    @Test fun theRefreshWorkerReplacesAWidgetsStaleTotal() = runBlocking {
        // The app's own periodic run is kept out of the way: this test runs the worker itself.
        WorkManager.getInstance(context).cancelUniqueWork("quick_capture_refresh").result.get()
        // Widget 7 holds the total its last, ended session wrote; removing widget 9 tells Glance of
        // the receiver without rendering widget 7.
        val info = AppWidgetProviderInfo().apply { provider = ComponentName(context, QuickCaptureWidgetReceiver::class.java) }
        // The installed provider and the bound widget 7 make app widget 7 known, so Glance can
        // give it an id.
        shadowOf(AppWidgetManager.getInstance(context)).apply { addInstalledProvider(info); addBoundWidget(7, info) }
        val glanceId = GlanceAppWidgetManager(context).getGlanceIdBy(7)
        // -1 is the stale value, so the poll below cannot pass before the worker writes the total.
        updateAppWidgetState(context, glanceId) { it[QuickCaptureState.TodayTotalCents] = -1L }
        context.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(context, QuickCaptureWidgetReceiver::class.java)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(9)),
        )

        val db = AskScheduler.open(context)
        val category = db.expenseCategoryDao().insert(
            ExpenseCategoryEntity(name = "Fuel", normalizedName = "fuel", setId = null, sortOrder = 0, isSystem = false, isEnabled = true, createdAtEpochMs = 0L),
        )
        val now = System.currentTimeMillis()
        // The expense is dated now, so it falls inside today's window below.
        db.expenseLineItemDao().insert(ExpenseLineItemEntity(category, 4321L, null, now, now, now, "TEST"))
        val zone = ZoneId.systemDefault()
        // The window runs from the start of today to the start of tomorrow in the system zone. The
        // sum covers every expense in it, which here is at least the 4321 cents just added.
        val expected = db.expenseLineItemDao().byDateRange(
            LocalDate.now().atStartOfDay(zone).toInstant().toEpochMilli(),
            LocalDate.now().plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli(),
        ).sumOf { it.amountCents }

        val executor = Executors.newSingleThreadExecutor()
        // Run attempt 1 and generation 0 with no input or tags. The two lambdas are the progress
        // and foreground updaters, and each throws, so the test fails if the worker reports
        // progress or asks to run in the foreground.
        val parameters = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 1, 0, executor, Dispatchers.Default,
            WorkManagerTaskExecutor(executor), Configuration.Builder().build().workerFactory,
            { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") },
        )
        // doWork is called directly inside runBlocking and must return success.
        assertEquals(ListenableWorker.Result.success(), QuickCaptureRefreshWorker(context, parameters).doWork())
        // The fresh Glance session writes the total on WorkManager's threads.
        val deadline = System.currentTimeMillis() + 20_000
        // Reads the widget's stored state, not its rendered view, every 50 ms.
        while (QuickCaptureWidget().getAppWidgetState<Preferences>(context, glanceId)[QuickCaptureState.TodayTotalCents] != expected) {
            // check throws IllegalStateException with the expected total in its message once
            // twenty seconds have passed.
            check(System.currentTimeMillis() < deadline) { "the widget's total never became $expected" }
            Thread.sleep(50)
        }
    }
}
