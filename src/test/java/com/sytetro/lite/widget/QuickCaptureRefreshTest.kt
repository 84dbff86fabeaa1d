package com.sytetro.lite.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.os.Looper
import androidx.datastore.preferences.core.Preferences
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.sytetro.lite.data.ExpenseCategoryEntity
import com.sytetro.lite.data.ExpenseLineItemEntity
import com.sytetro.lite.declareRoomServiceUnbindable
import com.sytetro.lite.semantic.AskScheduler
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The widget refresh as the app's own Application schedules it (the manifest's application). */
@RunWith(RobolectricTestRunner::class)
class QuickCaptureRefreshTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before fun roomServiceUnbindable() = declareRoomServiceUnbindable()

    @Test fun theApplicationSchedulesTheRefreshEveryThirtyMinutesAndChecksTheApi() {
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("quick_capture_refresh").get().single()
        assertEquals(TimeUnit.MINUTES.toMillis(30), work.periodicityInfo!!.repeatIntervalMillis)
        // ensureRunning ran at start: it settles the caller-key default before reading "enabled".
        assertTrue(context.getSharedPreferences("ledger_api_settings", Context.MODE_PRIVATE).contains("require_caller_keys"))
    }

    @Test fun theRefreshWorkerReplacesAStaleTotalWithToday() = runBlocking {
        // A widget id no other test places, so no live Glance session of it holds the old content.
        val appWidgetId = 7
        val info = AppWidgetProviderInfo().apply { provider = ComponentName(context, QuickCaptureWidgetReceiver::class.java) }
        shadowOf(AppWidgetManager.getInstance(context)).apply { addInstalledProvider(info); addBoundWidget(appWidgetId, info) }
        val glanceId = GlanceAppWidgetManager(context).getGlanceIdBy(appWidgetId)
        updateAppWidgetState(context, glanceId) { it[QuickCaptureState.TodayTotalCents] = -1L }

        val db = AskScheduler.open(context)
        val category = db.expenseCategoryDao().insert(
            ExpenseCategoryEntity(name = "Fuel", normalizedName = "fuel", setId = null, sortOrder = 0, isSystem = false, isEnabled = true, createdAtEpochMs = 0L),
        )
        val now = System.currentTimeMillis()
        db.expenseLineItemDao().insert(ExpenseLineItemEntity(category, 4321L, null, now, now, now, "TEST"))
        val zone = ZoneId.systemDefault()
        val expected = db.expenseLineItemDao().byDateRange(
            LocalDate.now().atStartOfDay(zone).toInstant().toEpochMilli(),
            LocalDate.now().plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli(),
        ).sumOf { it.amountCents }

        val run = OneTimeWorkRequest.from(QuickCaptureRefreshWorker::class.java)
        WorkManager.getInstance(context).enqueue(run).result.get()
        val deadline = System.currentTimeMillis() + 20_000
        while (WorkManager.getInstance(context).getWorkInfoById(run.id).get()!!.state != WorkInfo.State.SUCCEEDED ||
            QuickCaptureWidget().getAppWidgetState<Preferences>(context, glanceId)[QuickCaptureState.TodayTotalCents] != expected) {
            check(System.currentTimeMillis() < deadline) { "the widget's total never became $expected" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
