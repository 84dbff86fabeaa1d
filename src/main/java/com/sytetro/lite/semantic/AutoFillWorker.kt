package com.sytetro.lite.semantic

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AutoFillWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        runCatching {
            val context = applicationContext
            val settings = LocalAiSettingsStore(context).load()
            val result = LocalAiFillProcessor.from(context).processBatch(settings)
            if (result.announceCompletion) {
                LocalAiFillNotifier(context).notifyCompleted()
            }
            Result.success()
        }.getOrElse {
            // Cancellation, or failure on the fourth attempt (runAttemptCount 3), reports success
            // so the job ends instead of retrying forever. Earlier failures retry, giving at most
            // four runs.
            if (it !is CancellationException && runAttemptCount < 3) Result.retry()
            else Result.success()
        }
    }
}
