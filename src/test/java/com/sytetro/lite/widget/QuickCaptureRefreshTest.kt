package com.sytetro.lite.widget

import android.content.Context
import androidx.work.WorkManager
import com.sytetro.lite.declareRoomServiceUnbindable
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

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
}
