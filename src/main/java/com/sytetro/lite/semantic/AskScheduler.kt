/*
 * Runs the app's background Ask work and its monthly auto-fill job through WorkManager, and hands
 * out one shared Room database. enqueue packs a query and its filters into input Data, saves the
 * run ID in shared preferences, and then replaces any earlier Ask under one unique work name.
 * broadScanParams reads the date range and sort order back out of that Data. The WorkInfo helpers
 * all go through mostRelevantWork, so they read the same entry. activeRunId and forgetRun read and
 * clear the saved run ID.
 */
package com.sytetro.lite.semantic

import android.content.ComponentName
import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.multiprocess.RemoteWorkerService

import com.sytetro.lite.data.LedgerDatabase

import java.time.Duration
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.ZoneId
import java.util.UUID

object AskScheduler {
    const val ACTIVE_WORK_PREFERENCES = "ask_active_work"
    const val KEY_ACTIVE_RUN_ID = "active_run_id"
    const val KEY_RUN_ID = "run_id"
    const val KEY_QUERY = "query"
    const val KEY_LABEL_IDS = "label_ids"
    const val KEY_MODE = "mode"
    const val KEY_SORT_ORDER = "sort_order"
    const val KEY_HAS_FROM_EPOCH_MS = "has_from_epoch_ms"
    const val KEY_FROM_EPOCH_MS = "from_epoch_ms"
    const val KEY_HAS_TO_EPOCH_MS = "has_to_epoch_ms"
    const val KEY_TO_EPOCH_MS = "to_epoch_ms"
    const val KEY_PROGRESS_MESSAGE = "progress_message"
    const val KEY_RESULT_FILE = "result_file"
    const val KEY_ERROR_MESSAGE = "error_message"

    private const val ARGUMENT_PACKAGE_NAME =
        "androidx.work.impl.workers.RemoteListenableWorker.ARGUMENT_PACKAGE_NAME"
    private const val ARGUMENT_CLASS_NAME =
        "androidx.work.impl.workers.RemoteListenableWorker.ARGUMENT_CLASS_NAME"

    /**
     * Holds the cached database. It is marked volatile so the unlocked check in open sees a fully
     * published value from other threads.
     */
    @Volatile
    private var instance: LedgerDatabase? = null

    /**
     * Double-checked locking. The fast path returns the cached database without a lock. Inside the
     * lock the check runs again, so two callers racing here build only one database.
     */
    fun open(context: Context): LedgerDatabase {
        instance?.let { return it }
        return synchronized(this) {
            instance ?: build(context).also { instance = it }
        }
    }

    /**
     * Every call builds a new database; only open caches one. Multi-instance invalidation lets
     * changes written by another process, such as the remote worker, notify observers in this
     * process. The migrations chain each step from version 2 to 21.
     */
    fun build(context: Context): LedgerDatabase = Room.databaseBuilder(
        context.applicationContext,
        LedgerDatabase::class.java,
        "voice_ledger_lite.db"
    )
        // Keeps the built-in scratch label present.
        .addCallback(LedgerDatabaseFactoryBuildCallback())
        .enableMultiInstanceInvalidation()
        .addMigrations(
            LedgerDatabase.MIGRATION_2_3,
            LedgerDatabase.MIGRATION_3_4,
            LedgerDatabase.MIGRATION_4_5,
            LedgerDatabase.MIGRATION_5_6,
            LedgerDatabase.MIGRATION_6_7,
            LedgerDatabase.MIGRATION_7_8,
            LedgerDatabase.MIGRATION_8_9,
            LedgerDatabase.MIGRATION_9_10,
            LedgerDatabase.MIGRATION_10_11,
            LedgerDatabase.MIGRATION_11_12,
            LedgerDatabase.MIGRATION_12_13,
            LedgerDatabase.MIGRATION_13_14,
            LedgerDatabase.MIGRATION_14_15,
            LedgerDatabase.MIGRATION_15_16,
            LedgerDatabase.MIGRATION_16_17,
            LedgerDatabase.MIGRATION_17_18,
            LedgerDatabase.MIGRATION_18_19,
            LedgerDatabase.MIGRATION_19_20,
            LedgerDatabase.MIGRATION_20_21,
        )
        .build()

    /**
     * INSERT OR IGNORE skips the row on a constraint conflict instead of failing, so calling this
     * again does not throw. The timestamp is taken at call time.
     */
    internal fun ensureScratchTag(database: SupportSQLiteDatabase) {
        database.execSQL(
            """
            INSERT OR IGNORE INTO `labels` (`name`, `normalized_name`, `created_at_epoch_ms`)
            VALUES ('scratch', 'scratch', ${System.currentTimeMillis()})
            """.trimIndent()
        )
    }

    fun enqueue(
        context: Context,
        query: String,
        labelIds: Set<Long>,
        mode: AskMode,
        fromEpochMs: Long? = null,
        toEpochMs: Long? = null,
        sortOrder: BroadScanSortOrder = BroadScanSortOrder.SIMILARITY,
    ): String {
        // The run ID is also used as the WorkRequest ID, so WorkInfo.id can be matched against the
        // saved run ID.
        val runId = UUID.randomUUID().toString()
        // Lets the worker run in the remote worker service process.
        val remoteWorkerService = ComponentName(context, RemoteWorkerService::class.java)
        val request = OneTimeWorkRequestBuilder<AskWorker>()
            .setId(UUID.fromString(runId))
            .setInputData(
                Data.Builder()
                    .putString(KEY_RUN_ID, runId)
                    .putString(KEY_QUERY, query)
                    .putLongArray(KEY_LABEL_IDS, labelIds.toLongArray())
                    .putString(KEY_MODE, mode.name)
                    .putString(KEY_SORT_ORDER, sortOrder.name)
                    .putString(ARGUMENT_PACKAGE_NAME, remoteWorkerService.packageName)
                    .putString(ARGUMENT_CLASS_NAME, remoteWorkerService.className)
                    .apply {
                        // Data cannot hold a null long, so each optional bound is stored as a flag
                        // plus a value. For example, if toEpochMs is null, neither key is written,
                        // and broadScanParams sees the flag as false and returns null.
                        if (fromEpochMs != null) {
                            putBoolean(KEY_HAS_FROM_EPOCH_MS, true)
                            putLong(KEY_FROM_EPOCH_MS, fromEpochMs)
                        }
                        if (toEpochMs != null) {
                            putBoolean(KEY_HAS_TO_EPOCH_MS, true)
                            putLong(KEY_TO_EPOCH_MS, toEpochMs)
                        }
                    }
                    .build()
            )
            .build()
        val storedRunId = runCatching { UUID.fromString(runId).toString() }
            .getOrElse { throw IllegalArgumentException("Invalid Ask run ID.") }
        // commit writes synchronously and reports success, so the ID is saved before the work is
        // queued. If the write fails, an exception is thrown and nothing is enqueued.
        val remembered = context.getSharedPreferences(ACTIVE_WORK_PREFERENCES, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_ACTIVE_RUN_ID, storedRunId)
            .commit()
        if (!remembered) {
            throw IllegalStateException("Could not remember this Ask request. Try again.")
        }
        // REPLACE cancels any pending or running Ask under this name, so only the newest request
        // continues. The ID saved just above points to that request.
        WorkManager.getInstance(context).enqueueUniqueWork(
            "voice-ledger-ask",
            ExistingWorkPolicy.REPLACE,
            request
        )
        return storedRunId
    }

    fun activeRunId(context: Context): String? = context
        .getSharedPreferences(ACTIVE_WORK_PREFERENCES, Context.MODE_PRIVATE)
        .getString(KEY_ACTIVE_RUN_ID, null)

    /**
     * The entry is cleared only while it still holds this ID. This stops an older run that
     * finishes late from erasing the ID of the newer run that replaced it. apply saves
     * asynchronously.
     */
    fun forgetRun(context: Context, runId: String) {
        val preferences = context.getSharedPreferences(ACTIVE_WORK_PREFERENCES, Context.MODE_PRIVATE)
        if (preferences.getString(KEY_ACTIVE_RUN_ID, null) == runId) {
            preferences.edit().remove(KEY_ACTIVE_RUN_ID).apply()
        }
    }

    /**
     * A flag that is absent reads as false, which gives a null bound. A missing or unknown sort
     * name falls back to SIMILARITY; for example, a value of "FOO" makes valueOf throw, and the
     * default is used.
     */
    fun broadScanParams(params: Data): BroadScanParams = BroadScanParams(
        fromEpochMs = if (params.getBoolean(KEY_HAS_FROM_EPOCH_MS, false)) {
            params.getLong(KEY_FROM_EPOCH_MS, 0L)
        } else {
            null
        },
        toEpochMs = if (params.getBoolean(KEY_HAS_TO_EPOCH_MS, false)) {
            params.getLong(KEY_TO_EPOCH_MS, 0L)
        } else {
            null
        },
        sortOrder = params.getString(KEY_SORT_ORDER)?.let { name ->
            runCatching { BroadScanSortOrder.valueOf(name) }
                .getOrDefault(BroadScanSortOrder.SIMILARITY)
        } ?: BroadScanSortOrder.SIMILARITY,
    )

    fun scheduleNext(
        context: Context,
        zone: ZoneId = ZoneId.systemDefault(),
        policy: ExistingWorkPolicy = ExistingWorkPolicy.REPLACE,
    ) {
        // Example: at 06:00 on the 20th of a 30-day month, the next month starts in 10 days and 18
        // hours. Duration.between on LocalDateTime ignores daylight-saving shifts.
        val now = LocalDateTime.now(zone)
        val nextMonthStart = YearMonth.from(now)
            .plusMonths(1)
            .atDay(1)
            .atStartOfDay()
        val delay = Duration.between(now, nextMonthStart)
        val request = OneTimeWorkRequestBuilder<AutoFillWorker>()
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                    .build()
            )
            .setInitialDelay(delay)
            .build()
        // The default REPLACE restarts the countdown on every call. A caller can pass KEEP to
        // leave an existing schedule in place.
        WorkManager.getInstance(context).enqueueUniqueWork(
            "voice-ledger-scheduled-auto-fill",
            policy,
            request
        )
    }

    /**
     * Unfinished work sorts ahead of finished work. Ties are broken by the ID string, so the same
     * list always gives the same pick. An empty list gives null.
     */
    fun mostRelevantWork(workInfos: List<WorkInfo>): WorkInfo? = workInfos.sortedWith(
        compareByDescending<WorkInfo> { !it.state.isFinished }
            .thenBy { it.id.toString() }
    ).firstOrNull()

    /**
     * Returns false for an empty list or for work in any finished state.
     */
    fun isActive(workInfos: List<WorkInfo>): Boolean {
        val work = mostRelevantWork(workInfos)
        return work?.state == WorkInfo.State.ENQUEUED ||
            work?.state == WorkInfo.State.BLOCKED ||
            work?.state == WorkInfo.State.RUNNING
    }

    /**
     * Live progress is preferred. outputData is the fallback, which carries values once the work
     * has finished.
     */
    fun progressMessage(workInfos: List<WorkInfo>): String? {
        val work = mostRelevantWork(workInfos) ?: return null
        return work.progress.getString(KEY_PROGRESS_MESSAGE)
            ?: work.outputData.getString(KEY_PROGRESS_MESSAGE)
    }

    /**
     * Returns a result only when the chosen work is in a finished state. Because unfinished work
     * ranks first, that happens only when nothing in the list is still pending or running.
     */
    fun terminalResult(workInfos: List<WorkInfo>): AskTerminalResult? {
        val work = mostRelevantWork(workInfos) ?: return null
        val data = work.outputData
        return when (work.state) {
            WorkInfo.State.SUCCEEDED,
            WorkInfo.State.FAILED,
            WorkInfo.State.CANCELLED -> AskTerminalResult(
                workId = work.id.toString(),
                state = work.state,
                resultFile = data.getString(KEY_RESULT_FILE),
                message = when (work.state) {
                    // The error message is read only for failed or cancelled work. The result file
                    // is read for all three finished states.
                    WorkInfo.State.FAILED,
                    WorkInfo.State.CANCELLED -> data.getString(KEY_ERROR_MESSAGE)
                    else -> null
                },
            )
            else -> null
        }
    }

}
