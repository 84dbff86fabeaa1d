package com.sytetro.lite.semantic

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.multiprocess.RemoteCoroutineWorker
import com.sytetro.lite.MainActivity
import com.sytetro.lite.data.AskHistoryScope
import com.sytetro.lite.data.LedgerRepository
import com.sytetro.lite.data.SettingsStore
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class AskWorker(
    appContext: Context,
    params: WorkerParameters,
) : RemoteCoroutineWorker(appContext, params) {
    override suspend fun doRemoteWork(): Result = withContext(Dispatchers.IO) {
        // Without a supplied id a fresh one is used, so the result file and history entry still
        // share a key.
        val runId = inputData.getString("run_id") ?: UUID.randomUUID().toString()
        val query = inputData.getString("query").orEmpty().trim()
        // A missing or unknown mode falls back to SEMANTIC instead of failing.
        val mode = runCatching { AskMode.valueOf(inputData.getString("mode").orEmpty()) }
            .getOrDefault(AskMode.SEMANTIC)
        val labelIds = inputData.getLongArray("label_ids")?.toSet() ?: emptySet()
        // A blank query succeeds with no output data, so no result_file is returned.
        if (query.isBlank()) return@withContext Result.success()

        // Kept outside the try so the cancellation path can clean up history; it stays null if
        // cancellation lands before the database opens.
        var openedRepository: LedgerRepository? = null
        try {
            setForegroundAsync(progressForegroundInfo("Preparing Ask")).get()
            val db = AskScheduler.open(applicationContext)
            val repository = LedgerRepository(db)
            openedRepository = repository
            val settingsStore = SettingsStore(applicationContext)
            val aggregationCoordinator = LocalAggregationCoordinator(applicationContext, repository, settingsStore)
            val response = when (mode) {
                AskMode.SEMANTIC -> {
                    setForegroundAsync(progressForegroundInfo("Choosing the best route through time")).get()
                    aggregationCoordinator.search(query, labelIds)
                }

                AskMode.BROAD_SCAN -> {
                    setForegroundAsync(progressForegroundInfo("Scanning notes")).get()
                    val params = AskScheduler.broadScanParams(inputData)
                    aggregationCoordinator.searchBroadScan(query, labelIds, params)
                }

                AskMode.BUDGET_BROAD_SCAN -> {
                    setForegroundAsync(progressForegroundInfo("Scanning budget and expenses")).get()
                    aggregationCoordinator.searchBudgetBroadScan(query)
                }
            }

            setForegroundAsync(progressForegroundInfo("Saving answer")).get()
            // These checkpoints make a Stop press after this point take the discard path instead
            // of saving history or posting the completion notification.
            currentCoroutineContext().ensureActive()
            // Read again for every mode so the stored result records its time window, even for
            // modes that did not scan by range.
            val params = AskScheduler.broadScanParams(inputData)

            val runResult = AskRunResult(
                query = query,
                response = response,
                mode = mode,
                eventIds = labelIds,
                fromEpochMs = params.fromEpochMs,
                toEpochMs = params.toEpochMs,
            )
            val store = AskResultStore(applicationContext)
            val resultFile = store.write(runId, runResult)
            currentCoroutineContext().ensureActive()
            // History is written only when there is an answer; the result file is written either
            // way.
            response.answer?.let { answer ->
                repository.saveAskHistory(
                    query = query,
                    answer = answer,
                    scope = when (mode) {
                        AskMode.BUDGET_BROAD_SCAN -> AskHistoryScope.BUDGET
                        AskMode.SEMANTIC, AskMode.BROAD_SCAN -> AskHistoryScope.NOTES
                    },
                    externalRunId = runId,
                    payloadJson = AskResultStore.json.encodeToString(AskRunResult.serializer(), runResult),
                )
            }
            currentCoroutineContext().ensureActive()
            // Drop stored results older than a week, keeping this run's.
            runCatching { store.prune(setOf(runId), System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000) }
            if (settingsStore.load().askCompletionNotificationEnabled) {
                postCompletionNotification(runId)
            }
            Result.success(Data.Builder().putString("result_file", resultFile).build())
        } catch (throwable: Throwable) {
            // Cancellation discards partial output, then is rethrown so WorkManager records the
            // work as cancelled rather than as failed. Every other error becomes a failure result
            // carrying a message.
            if (throwable is CancellationException) {
                discardCancelledAskRun(
                    repository = openedRepository,
                    store = AskResultStore(applicationContext),
                    runId = runId,
                )
                throw throwable
            }
            // A blank message falls back to the class name, e.g. "IllegalStateException (no
            // details available)".
            val detail = throwable.message?.takeIf { it.isNotBlank() }
                ?: "${throwable::class.java.simpleName} (no details available)"
            Result.failure(Data.Builder().putString("error_message", detail).build())
        }
    }

    private fun progressForegroundInfo(message: String): ForegroundInfo {
        val data = Data.Builder().putString("progress_message", message).build()
        // Progress is also published as work data, so observers see the same stage text as the
        // notification.
        setProgressAsync(data).get()
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (notificationManager.getNotificationChannel("voice_ledger_ask") == null) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    "voice_ledger_ask",
                    "Ask searches",
                    NotificationManager.IMPORTANCE_LOW,
                ).apply { description = "Runs Ledger Lite Ask searches in the background." },
            )
        }
        val notification = NotificationCompat.Builder(applicationContext, "voice_ledger_ask")
            .setSmallIcon(android.R.drawable.stat_notify_sync)
            .setContentTitle("Ledger Lite Ask is running")
            .setContentText(message)
            .setContentIntent(openResultIntent(id.toString()))
            .addAction(
                android.R.drawable.ic_delete,
                "Stop",
                WorkManager.getInstance(applicationContext).createCancelPendingIntent(id),
            )
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setProgress(0, 0, true)
            .build()
        // The fixed id means each stage replaces the same ongoing notification; completion uses a
        // different id so it outlives the foreground notification.
        return ForegroundInfo(
            1103,
            notification,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            } else {
                0
            },
        )
    }

    private fun postCompletionNotification(runId: String) {
        // On Android 13 and later, without notification permission the completion notice is
        // silently skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (notificationManager.getNotificationChannel("voice_ledger_ask_complete") == null) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    "voice_ledger_ask_complete",
                    "Ask results",
                    NotificationManager.IMPORTANCE_DEFAULT,
                ).apply { description = "Notifies when an Ask search finishes." },
            )
        }
        val notification = NotificationCompat.Builder(applicationContext, "voice_ledger_ask_complete")
            .setSmallIcon(android.R.drawable.stat_notify_sync_noanim)
            .setContentTitle("Ask complete")
            .setContentText("Your answer is ready.")
            .setContentIntent(openResultIntent(runId))
            .setAutoCancel(true)
            .build()
        // A fixed id means a newer completion replaces an older unread one.
        notificationManager.notify(1104, notification)
    }

    fun openResultIntent(runId: String): PendingIntent {
        // The action carries the run id because PendingIntent matching ignores extras; without it,
        // FLAG_UPDATE_CURRENT would let one run's intent overwrite another's ask_run_id.
        val intent = Intent(applicationContext, MainActivity::class.java)
            .setAction("com.sytetro.lite.ASK_RESULT.$runId")
            .putExtra("target_section", "ask")
            .putExtra("ask_run_id", runId)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        return PendingIntent.getActivity(applicationContext, runId.hashCode(), intent, flags)
    }
}
