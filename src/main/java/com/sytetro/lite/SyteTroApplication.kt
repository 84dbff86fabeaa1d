package com.sytetro.lite

import android.app.Application
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.sytetro.lite.api.LedgerApiService
import com.sytetro.lite.semantic.LiteRtEngineCache
import com.sytetro.lite.semantic.embedder
import com.sytetro.lite.semantic.loadedPath
import com.sytetro.lite.semantic.lock
import com.sytetro.lite.widget.QuickCaptureRefreshWorker
import java.util.concurrent.TimeUnit

/**
 * Application entry point: installs the crash logger, schedules the
 * widget refresh and starts the local API service.
 */
class SyteTroApplication : Application(), Configuration.Provider {

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        // Install a process-wide uncaught-exception handler that writes the
        // stack trace synchronously to a file BEFORE delegating to the
        // previously installed handler.
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The write is wrapped in runCatching so that a failure to log, such as an IO error, still
        // lets the previous handler run.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            runCatching {
                val crashFile = java.io.File(filesDir, "crash_log.txt")
                val msg = buildString {
                    append("===== Crash at ${java.time.Instant.now()} =====\n")
                    append("Thread: ${thread.name}\n")
                    append(android.util.Log.getStackTraceString(throwable))
                    append('\n')
                }
                // appendText keeps the entries from earlier crashes, so the file grows with each
                // crash.
                crashFile.appendText(msg)
                android.util.Log.e("SyteTro", "Uncaught exception on ${thread.name}", throwable)
            }
            // Always re-raise so the OS still kills us cleanly.
            previousHandler?.uncaughtException(thread, throwable)
        }
        // Periodic refresh of the Quick Capture home-screen widget, every
        // 30 minutes, as unique periodic work.
        val refreshRequest = PeriodicWorkRequest.Builder(
            QuickCaptureRefreshWorker::class.java,
            30, TimeUnit.MINUTES,
        ).build()
        // KEEP leaves an already scheduled request in place, so relaunching the app does not
        // restart the 30-minute period.
        WorkManager.getInstance(applicationContext).enqueueUniquePeriodicWork(
            "quick_capture_refresh",
            ExistingPeriodicWorkPolicy.KEEP,
            refreshRequest,
        )

        // Start the local HTTP API service if it should be running.
        LedgerApiService.ensureRunning(this, forceRestart = false)
    }

    /**
     * Release idle engine caches and the cached text embedder when Android
     * is reclaiming memory.
     */
    @Suppress("DEPRECATION")
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_BACKGROUND and above also covers MODERATE and COMPLETE. RUNNING_LOW and
        // RUNNING_CRITICAL have lower values, so they are listed separately, and RUNNING_MODERATE
        // and UI_HIDDEN return early.
        val idleOrLowMemory = level >= TRIM_MEMORY_BACKGROUND ||
            level == TRIM_MEMORY_RUNNING_LOW ||
            level == TRIM_MEMORY_RUNNING_CRITICAL
        if (!idleOrLowMemory) return

        synchronized(LiteRtEngineCache.lock) {
            LiteRtEngineCache.closeIdleEntries()
        }
        synchronized(lock) {
            // runCatching lets a failing close still clear both fields, so embedder and loadedPath
            // are always reset together under the lock.
            runCatching { embedder?.close() }
            embedder = null
            loadedPath = null
        }
    }
}
