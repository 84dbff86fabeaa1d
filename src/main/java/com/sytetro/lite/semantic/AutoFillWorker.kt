/*
 * Runs a WorkManager job on the IO dispatcher that auto-fills the ledger for the current month
 * through LedgerRepository and then queues the next run through AskScheduler.
 */
package com.sytetro.lite.semantic

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.sytetro.lite.data.LedgerRepository
import com.sytetro.lite.data.runAutoFillForMonth
import java.time.YearMonth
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
            LedgerRepository(AskScheduler.open(context)).runAutoFillForMonth(YearMonth.now())
            // The next run is queued for the 1st of the following month.
            AskScheduler.scheduleNext(context)
            Result.success()
        }.getOrElse {
            // Non-cancellation failures retry while runAttemptCount is 0, 1 or 2. Cancellation or
            // a fourth failure reports success, so the job ends instead of being marked failed.
            if (it !is CancellationException && runAttemptCount < 3) Result.retry()
            else Result.success()
        }
    }
}
