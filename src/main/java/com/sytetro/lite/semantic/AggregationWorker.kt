/*
 * doRemoteWork reads an optional rebuild start from the input and runs LocalAggregationCoordinator
 * over a fresh LedgerRepository. It relays each progress message to WorkManager under
 * progress_message. Whether the run succeeds, fails with error_message or is cancelled, it ends by
 * scheduling the next run from the loaded settings.
 */
package com.sytetro.lite.semantic

import android.content.Context
import androidx.work.Data
import androidx.work.WorkerParameters
import androidx.work.multiprocess.RemoteCoroutineWorker
import com.sytetro.lite.data.LedgerRepository
import com.sytetro.lite.data.SettingsStore
import java.util.concurrent.CancellationException

/**
 * The scheduled summary run (see scheduleDaily): builds the rollups and re-embeds, publishing each
 * step as progress, then queues the next scheduled run.
 */
class AggregationWorker(
    appContext: Context,
    params: WorkerParameters,
) : RemoteCoroutineWorker(appContext, params) {
    override suspend fun doRemoteWork(): Result {
        val settingsStore = SettingsStore(applicationContext)
        // Data cannot hold a null Long, so a separate flag marks whether rebuild_from_epoch_ms was
        // set. Without the flag the coordinator gets null.
        val rebuildFrom = if (inputData.getBoolean("has_rebuild_from_epoch_ms", false)) {
            inputData.getLong("rebuild_from_epoch_ms", 0L)
        } else {
            null
        }
        return try {
            val coordinator = LocalAggregationCoordinator(
                applicationContext, LedgerRepository(AskScheduler.open(applicationContext)), settingsStore,
            )
            coordinator.aggregate(rebuildFrom) { message ->
                setProgress(Data.Builder().putString("progress_message", message).build())
            }
            Result.success()
        } catch (cancelled: CancellationException) {
            // Rethrown so that WorkManager sees the cancellation rather than a failure result.
            throw cancelled
        } catch (error: Throwable) {
            // The failure output carries the error's message, or its class name when the message
            // is null.
            Result.failure(Data.Builder().putString("error_message", error.message ?: error.javaClass.simpleName).build())
        } finally {
            // Placed in finally, so a failed or cancelled run still queues the next one.
            scheduleNextFromWorker(applicationContext, settingsStore.load())
        }
    }
}
