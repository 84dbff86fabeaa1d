/*
 * A WorkManager job that redraws every placed quick-capture widget and reports success. Any
 * exception thrown by updateAll is not caught here.
 */
package com.sytetro.lite.widget

import android.content.Context
import androidx.glance.appwidget.updateAll
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * Refreshes every quick-capture widget.
 */
class QuickCaptureRefreshWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        QuickCaptureWidget().updateAll(applicationContext)
        return Result.success()
    }
}
