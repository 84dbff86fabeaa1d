/*
 * Runs as a WorkManager coroutine job that re-renders every placed QuickCaptureWidget through
 * Glance's updateAll, then reports success; it reads no input data from its parameters.
 */
package com.sytetro.lite.widget

import android.content.Context
import androidx.glance.appwidget.updateAll
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters

class QuickCaptureUndoFinalizeWorker(
  appContext: Context,
  params: WorkerParameters,
) : CoroutineWorker(appContext, params) {
  override suspend fun doWork(): Result {
    // Re-render all widget instances so the undo state is cleared.
    QuickCaptureWidget().updateAll(applicationContext)
    return Result.success()
  }
}
