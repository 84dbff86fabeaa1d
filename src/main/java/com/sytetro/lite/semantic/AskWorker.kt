package com.sytetro.lite.semantic

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.multiprocess.RemoteCoroutineWorker
import androidx.work.multiprocess.RemoteWorkerService
import androidx.work.workDataOf
import com.sytetro.lite.MainActivity
import com.sytetro.lite.data.AskHistoryScope
import com.sytetro.lite.data.LedgerRepository
import com.sytetro.lite.data.LocalAiSettings
import com.sytetro.lite.data.RollupGranularity
import com.sytetro.lite.data.SettingsStore
import com.sytetro.lite.data.saveAskHistory
import com.sytetro.lite.data.TextGenerationProvider
import com.sytetro.lite.data.isValidBackgroundProcessingTime
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URI
import java.net.UnknownHostException
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLHandshakeException
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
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
                selectedLabelIds = labelIds.mapTo(linkedSetOf()) { it.toString() },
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

/*
 * Shared top-level helpers for the Ask, aggregation, model-provisioning and recurring-expense
 * background flows. Some build WorkManager requests: model downloads, a daily recurrence job, and
 * a delayed aggregation run whose input data points at the multiprocess remote worker service.
 * toWorkData and artifactStatusFromData turn provisioning status into WorkManager Data and back,
 * using prefixed keys that both must keep in step. Other helpers format cents, dates, byte counts
 * and diagnostics as user-facing text and check server URLs.
 */

/**
 * Ranks states by relevance for a descending sort: RUNNING 5, ENQUEUED 4, BLOCKED 3, FAILED 2,
 * SUCCEEDED 1, CANCELLED 0, so live work sorts ahead of finished work.
 */
internal fun WorkInfo.State.askSortOrder(): Int = when (this) {
    WorkInfo.State.ENQUEUED -> 4
    WorkInfo.State.RUNNING -> 5
    WorkInfo.State.SUCCEEDED -> 1
    WorkInfo.State.FAILED -> 2
    WorkInfo.State.BLOCKED -> 3
    WorkInfo.State.CANCELLED -> 0
}

/**
 * Gives the same ranking as askSortOrder. mostRelevantImmediateWork sorts by this one.
 */
internal fun WorkInfo.State.sortOrder(): Int = when (this) {
    WorkInfo.State.ENQUEUED -> 4
    WorkInfo.State.RUNNING -> 5
    WorkInfo.State.SUCCEEDED -> 1
    WorkInfo.State.FAILED -> 2
    WorkInfo.State.BLOCKED -> 3
    WorkInfo.State.CANCELLED -> 0
}

internal fun WorkInfo.State.provisioningSortOrder(): Int = when (this) {
    WorkInfo.State.ENQUEUED -> 4
    WorkInfo.State.RUNNING -> 5
    WorkInfo.State.SUCCEEDED -> 1
    WorkInfo.State.FAILED -> 2
    WorkInfo.State.BLOCKED -> 3
    WorkInfo.State.CANCELLED -> 0
}

/**
 * Turns an enum name into a title-case label, so MONTH becomes "Month". Locale.ROOT keeps the
 * casing the same on every device locale.
 */
internal fun RollupGranularity.displayLabel(): String =
    name.lowercase(Locale.ROOT).replaceFirstChar { it.uppercase(Locale.ROOT) }

/**
 * Both DAY and WEEK buckets show a full date. MONTH drops the day and YEAR shows only the year.
 */
internal fun formatBucketLabel(epochMs: Long, granularity: RollupGranularity): String {
    val formatter = when (granularity) {
        RollupGranularity.DAY -> DateTimeFormatter.ofPattern("MMM d, yyyy")
        RollupGranularity.WEEK -> DateTimeFormatter.ofPattern("MMM d, yyyy")
        RollupGranularity.MONTH -> DateTimeFormatter.ofPattern("MMM yyyy")
        RollupGranularity.YEAR -> DateTimeFormatter.ofPattern("yyyy")
    }
    // Formats in the device's current time zone, so the same epoch can get a different label after
    // the zone changes.
    return formatter.withZone(ZoneId.systemDefault()).format(Instant.ofEpochMilli(epochMs))
}

/**
 * Uses binary units, so 1_572_864 bytes gives "1.5 MB". Anything under 1_048_576 stays in raw
 * bytes, so 2048 gives "2048 B". The decimal separator follows the default locale.
 */
internal fun formatBytes(bytes: Long): String {
    val value = bytes.toDouble()
    return when {
        value >= 1_073_741_824.0 -> "%.2f GB".format(value / 1_073_741_824.0)
        value >= 1_048_576.0 -> "%.1f MB".format(value / 1_048_576.0)
        else -> "$bytes B"
    }
}

/**
 * Uses integer arithmetic, so there is no floating-point rounding. -1205 gives "-$12.05" and 7
 * gives "$0.07", because the remainder is padded to two digits.
 */
internal fun Long.formatCentsForAsk(): String {
    val absolute = abs(this)
    val sign = if (this < 0L) "-\$" else "\$"
    return sign + (absolute / 100) + "." + (absolute % 100).toString().padStart(2, '0')
}

/**
 * Produces an ISO yyyy-MM-dd date in the device's time zone.
 */
internal fun Long.formatDateForAsk(): String =
    DateTimeFormatter.ISO_LOCAL_DATE.withZone(ZoneId.systemDefault()).format(Instant.ofEpochMilli(this))

/**
 * Every granularity is capped at 8 sources, so 12 available gives 8 and 3 gives 3. The when is
 * exhaustive, so a new granularity will not compile until it gets a limit.
 */
internal fun summarySourceLimit(granularity: RollupGranularity, available: Int): Int = when (granularity) {
    RollupGranularity.DAY,
    RollupGranularity.WEEK,
    RollupGranularity.MONTH,
    RollupGranularity.YEAR -> available.coerceAtMost(8)
}

internal fun LocalAiSettings.aiConnectionFields(): AiConnectionFields = AiConnectionFields(
    provider = preferredTextGenerationProvider,
    ollamaBaseUrl = ollamaBaseUrl,
    ollamaTextModel = ollamaTextModel,
    openAiBaseUrl = openAiBaseUrl,
    openAiTextModel = openAiTextModel,
    openAiApiKey = openAiApiKey,
    rolyCodeBaseUrl = rolyCodeBaseUrl,
    rolyCodeTextModel = rolyCodeTextModel,
    rolyCodeApiKey = rolyCodeApiKey,
)

fun LocalAiSettings.aiConnectionProblem(): String? {
    listOf(openAiBaseUrl to openAiApiKey, rolyCodeBaseUrl to rolyCodeApiKey)
        .forEach { (url, apiKey) ->
            if (!apiKey.isNullOrBlank() && !url.trim().startsWith("https://", ignoreCase = true)) {
                return "An API key requires an HTTPS server URL. Update the URL or remove the key."
            }
        }
    // Only the active provider's endpoint is checked further. The on-device model has no
    // endpoint, so the result is null and no problem is reported.
    val endpoint = when (preferredTextGenerationProvider) {
        TextGenerationProvider.LITERT -> null
        TextGenerationProvider.OLLAMA -> ollamaBaseUrl
        TextGenerationProvider.OPENAI -> openAiBaseUrl
        TextGenerationProvider.ROLYCODE -> rolyCodeBaseUrl
    }
    return endpoint?.let(::remoteEndpointValidationError)
}

fun artifactStatusFromData(
    data: Data,
    prefix: String,
    defaultDisplayName: String,
    defaultFileName: String,
): LocalModelArtifactStatus {
    // A missing or unknown state name falls back to CHECKING instead of throwing.
    val state = data.getString("${prefix}_state")?.let { raw ->
        runCatching { LocalModelInstallState.valueOf(raw) }.getOrDefault(LocalModelInstallState.CHECKING)
    } ?: LocalModelInstallState.CHECKING
    return LocalModelArtifactStatus(
        displayName = data.getString("${prefix}_display_name") ?: defaultDisplayName,
        fileName = data.getString("${prefix}_file_name") ?: defaultFileName,
        state = state,
        detail = data.getString("${prefix}_detail") ?: "Checking local installation.",
        installedPath = data.getString("${prefix}_installed_path"),
        modelLabel = data.getString("${prefix}_model_label"),
        downloadedBytes = data.getLong("${prefix}_downloaded_bytes", -1L).takeIf { it >= 0L },
        totalBytes = data.getLong("${prefix}_total_bytes", -1L).takeIf { it >= 0L },
    )
}

fun containsAny(text: String, vararg needles: String): Boolean = needles.any { text.contains(it) }

/**
 * Malformed or mismatched JSON gives null instead of an exception.
 */
fun decode(value: String): AskRunResult? =
    runCatching { AskResultStore.json.decodeFromString(AskRunResult.serializer(), value) }.getOrNull()

// Runs outside the caller's cancellation so the cleanup always completes.
internal suspend fun discardCancelledAskRun(repository: LedgerRepository?, store: AskResultStore, runId: String) {
    // NonCancellable lets both deletions finish even if the calling coroutine is already
    // cancelled. The repository row is removed before the stored result.
    withContext(NonCancellable + Dispatchers.IO) {
        repository?.deleteAskRun(runId)
        store.remove(runId)
    }
}

/**
 * Uses a fixed unique name, so repeated calls follow the given policy: KEEP leaves a pending
 * download in place and REPLACE restarts it. The download waits for a network connection and
 * enough storage, and retries back off exponentially starting at 30 seconds.
 */
fun enqueue(context: Context, policy: ExistingWorkPolicy) {
    val constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .setRequiresStorageNotLow(true)
        .build()
    val request = OneTimeWorkRequest.Builder(ModelProvisioningWorker::class.java)
        .setConstraints(constraints)
        .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30L, TimeUnit.SECONDS)
        .build()
    WorkManager.getInstance(context).enqueueUniqueWork("voice-ledger-model-provisioning", policy, request)
}

/**
 * Picks the highest-ranked state first and breaks ties by the fewest run attempts. A list with one
 * RUNNING and one ENQUEUED entry gives the RUNNING one, and an empty list gives null.
 */
fun mostRelevantImmediateWork(works: List<WorkInfo>): WorkInfo? =
    works.sortedWith(
        compareByDescending<WorkInfo> { it.state.sortOrder() }.thenBy { it.runAttemptCount },
    ).firstOrNull()

// Delay until the next occurrence of the configured time, falling back to 02:00.
fun nextScheduledDelay(value: String): Duration {
    // now is read once, so the past-or-future check and the returned Duration use the same
    // instant.
    val now = LocalDateTime.now()
    val time = LocalTime.parse(value.trim().takeIf { isValidBackgroundProcessingTime(it) } ?: "02:00")
    val today = now.toLocalDate().atTime(time)
    // An exact match counts as passed and moves to tomorrow. At 23:30 with a 02:00 setting,
    // today's 02:00 is already past, so the delay is 2h30m.
    val next = if (!today.isAfter(now)) today.plusDays(1L) else today
    return Duration.between(now, next)
}

// Earliest point notes must be reindexed from: the explicit request, else the earliest dirty
// checkpoint, else the fallback when no checkpoint has ever completed.
fun noteReindexFloor(requested: Long?, checkpoints: Collection<AggregationCheckpoint>, fallback: Long): Long? {
    // Takes the smallest dirtyFromEpochMs across all checkpoints, or null when none is dirty.
    val dirtyFloor = checkpoints.mapNotNull { it.dirtyFromEpochMs }.minOrNull()
    // A requested floor wins even if a dirty checkpoint is earlier. The fallback applies only when
    // no checkpoint has completed, which includes an empty collection. Otherwise the result is
    // null and there is no floor.
    return requested
        ?: dirtyFloor
        ?: fallback.takeIf { checkpoints.none { it.lastCompletedEndEpochMs != null } }
}

fun remoteInputData(
    context: Context,
    manualTrigger: Boolean,
    rebuildRequested: Boolean,
    rebuildFromEpochMs: Long?,
): Data {
    // Points at RemoteWorkerService in this app's package. The two argument keys below are the
    // ones the multiprocess library's remote worker reads to find the package and service class to
    // bind to.
    val componentName = ComponentName(context, RemoteWorkerService::class.java)
    val input = linkedMapOf<String, Any?>(
        "manual_trigger" to manualTrigger,
        "rebuild_requested" to rebuildRequested,
    )
    // Data cannot hold a null Long, so the optional epoch is written together with a flag that
    // readers check before reading the value.
    if (rebuildFromEpochMs != null) {
        input["has_rebuild_from_epoch_ms"] = true
        input["rebuild_from_epoch_ms"] = rebuildFromEpochMs
    }
    return Data.Builder()
        .putAll(Data.Builder().putAll(input).build())
        .putString(
            "androidx.work.impl.workers.RemoteListenableWorker.ARGUMENT_PACKAGE_NAME",
            componentName.packageName,
        )
        .putString(
            "androidx.work.impl.workers.RemoteListenableWorker.ARGUMENT_CLASS_NAME",
            componentName.className,
        )
        .build()
}

/**
 * Repeats once a day with no constraints. KEEP means later calls leave the existing schedule and
 * its timing unchanged.
 */
fun scheduleDaily(context: Context) {
    val request = PeriodicWorkRequest.Builder(RecurrenceWorker::class.java, 1L, TimeUnit.DAYS)
        .setConstraints(Constraints.Builder().build())
        .build()
    WorkManager.getInstance(context).enqueueUniquePeriodicWork(
        "voice-ledger-recurring-expenses",
        ExistingPeriodicWorkPolicy.KEEP,
        request,
    )
}

fun scheduleNextFromWorker(context: Context, settings: LocalAiSettings) {
    // When background processing is turned off, pending work under both aggregation names is
    // cancelled and nothing new is scheduled.
    if (!settings.backgroundProcessingEnabled) {
        val workManager = WorkManager.getInstance(context)
        workManager.cancelUniqueWork("voice-ledger-periodic-aggregation")
        workManager.cancelUniqueWork("voice-ledger-scheduled-aggregation")
        return
    }
    val constraints = Constraints.Builder()
        .setRequiresBatteryNotLow(true)
        .build()
    // This is one-time work, so a later day's run is queued only when this is called again.
    // REPLACE resets any pending run to the next configured time.
    val request = OneTimeWorkRequest.Builder(AggregationWorker::class.java)
        .setInputData(remoteInputData(context, false, false, null))
        .setConstraints(constraints)
        .setInitialDelay(nextScheduledDelay(settings.backgroundProcessingTime))
        .build()
    WorkManager.getInstance(context).enqueueUniqueWork(
        "voice-ledger-scheduled-aggregation",
        ExistingWorkPolicy.REPLACE,
        request,
    )
}

/**
 * The prefix is the text before the first colon. The remainder is the text after it, or empty when
 * there is no colon. For example, "expense:42" gives EXPENSE with target "42".
 */
internal fun sourceDestination(sourceId: String, label: String, rollupKeys: List<String>): AskSourceDestination {
    val prefix = sourceId.substringBefore(':')
    val remainder = sourceId.substringAfter(':', "")
    val kind = when (prefix) {
        "budget-summary-set" -> AskSourceKind.BUDGET_SET
        "expense" -> AskSourceKind.EXPENSE
        "budget-set" -> AskSourceKind.BUDGET_SET
        "budget-period" -> AskSourceKind.BUDGET_PERIOD
        "note" -> AskSourceKind.NOTE
        "budget-summary-category" -> AskSourceKind.BUDGET_CATEGORY
        "budget-category" -> AskSourceKind.BUDGET_CATEGORY
        "budget-history" -> AskSourceKind.BUDGET_MONTH
        else -> if (rollupKeys.isNotEmpty()) AskSourceKind.ROLLUP else AskSourceKind.UNAVAILABLE
    }
    // Rollup ids keep everything after "rollup:", so "rollup:a:b" gives "a:b". An unknown prefix
    // with no rollup keys becomes UNAVAILABLE, and its target is still the remainder.
    val target = if (kind == AskSourceKind.ROLLUP) sourceId.removePrefix("rollup:") else remainder
    return AskSourceDestination(kind, target, label, rollupKeys)
}

/**
 * The keys must stay in step with artifactStatusFromData, using the "summary" and "embedding"
 * prefixes. Null byte counts are written as -1.
 */
fun toWorkData(status: LocalModelProvisioningStatus): Data {
    val summary = status.summary
    val embedding = status.embedding
    return workDataOf(
        "summary_display_name" to summary.displayName,
        "summary_state" to summary.state.name,
        "summary_detail" to summary.detail,
        "summary_file_name" to summary.fileName,
        "summary_installed_path" to summary.installedPath,
        "summary_model_label" to summary.modelLabel,
        "summary_downloaded_bytes" to (summary.downloadedBytes ?: -1L),
        "summary_total_bytes" to (summary.totalBytes ?: -1L),
        "embedding_display_name" to embedding.displayName,
        "embedding_state" to embedding.state.name,
        "embedding_detail" to embedding.detail,
        "embedding_file_name" to embedding.fileName,
        "embedding_installed_path" to embedding.installedPath,
        "embedding_model_label" to embedding.modelLabel,
        "embedding_downloaded_bytes" to (embedding.downloadedBytes ?: -1L),
        "embedding_total_bytes" to (embedding.totalBytes ?: -1L),
    )
}

/**
 * Unlike scheduleNextFromWorker, this ignores backgroundProcessingEnabled and uses the caller's
 * policy. With KEEP, a pending run keeps its original delay. The periodic aggregation name is
 * always cancelled first.
 */
fun scheduleDaily(context: Context, settings: LocalAiSettings, policy: ExistingWorkPolicy) {
    val constraints = Constraints.Builder()
        .setRequiresBatteryNotLow(true)
        .build()
    val request = OneTimeWorkRequest.Builder(AggregationWorker::class.java)
        .setInputData(remoteInputData(context, false, false, null))
        .setConstraints(constraints)
        .setInitialDelay(nextScheduledDelay(settings.backgroundProcessingTime))
        .build()
    val workManager = WorkManager.getInstance(context)
    workManager.cancelUniqueWork("voice-ledger-periodic-aggregation")
    workManager.enqueueUniqueWork("voice-ledger-scheduled-aggregation", policy, request)
}
