/*
 * Generates the recurrence instances due as of today's date in the background on the IO
 * dispatcher, and reports success to WorkManager once that attempt ends.
 */
package com.sytetro.lite.semantic

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.sytetro.lite.data.RecurrenceManager
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Background worker for recurrences; its work runs on [Dispatchers.IO].
 */
class RecurrenceWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // runCatching drops any exception from opening the scheduler or generating instances, so
        // the worker never returns failure or retry.
        runCatching { RecurrenceManager(AskScheduler.open(applicationContext)).generateDueInstances(LocalDate.now()) }
        Result.success()
    }
}
