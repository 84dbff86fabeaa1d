/*
 * Bundles several zero-argument callbacks into one class whose four untyped slots are cast
 * according to classId each time invoke() runs. Ids 0, 2, 3 and 4 drive expense-log and budget
 * screen state through captured lambdas and MutableState holders. Id 1 moves a running WorkManager
 * job to the foreground and posts its notification to SystemForegroundService. Id 5 copies a
 * reference field to the clipboard, and any other id launches a coroutine with a SecretsStore.
 * Slot types are not checked up front, so a caller that passes a mismatched object for its id
 * fails with ClassCastException only when invoke() runs.
 */
package com.sytetro.lite.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.core.content.ContextCompat
import androidx.glance.session.`TimerScopeKt$withTimer$2$1`
import androidx.work.ForegroundInfo
import androidx.work.Logger
import androidx.work.impl.Processor
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.foreground.SystemForegroundDispatcher
import androidx.work.impl.foreground.SystemForegroundService
import androidx.work.impl.model.generationalId
import androidx.work.impl.utils.WakeLocks
import androidx.work.impl.utils.WorkForegroundUpdater
import com.sytetro.lite.data.ReferenceFieldEntity
import com.sytetro.lite.secrets.SecretMetadata
import com.sytetro.lite.secrets.SecretsStore
import java.time.YearMonth
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Shared action holder; classId selects which captured action runs on invoke().
class ExpenseLogAction(private val function: Any?, private val arg1: Any?, private val function2: Any?, private val state: Any?, private val classId: Int) : () -> Any? {

    /**
     * Budget-screen form that fixes classId to 2 and reorders its arguments: function1 goes into
     * the second slot and state into the third, which is where case 2 reads them back.
     */
    constructor(
        function: Function1<Any?, Any?>,
        state: BudgetUiState,
        function1: Function1<Any?, Any?>,
        state1: MutableState<Any?>
    ) : this(function, function1, state, state1, 2)

    /**
     * Returns Unit for every id except 1, which returns null.
     */
    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                @Suppress("UNCHECKED_CAST") val onResetQuickInputTagTarget = function as (String) -> Unit
                @Suppress("UNCHECKED_CAST") val onResetQuickInputDateWindow = arg1 as (String) -> Unit
                @Suppress("UNCHECKED_CAST") val onClearReportFilters = function2 as (String) -> Unit
                @Suppress("UNCHECKED_CAST") val onSelectLogTypeFilter = state as (ExpenseLogTypeFilter) -> Unit
                // Clears the three text filters with empty strings and then widens the log type
                // filter to ALL, so no filter is left narrowing the list.
                onResetQuickInputTagTarget("")
                onResetQuickInputDateWindow("")
                onClearReportFilters("")
                onSelectLogTypeFilter(ExpenseLogTypeFilter.ALL)
            }
            1 -> {
                val updater = function as WorkForegroundUpdater
                val uuid = arg1 as UUID
                val foregroundInfo = function2 as ForegroundInfo
                val context = state as Context
                // The UUID's string form is the key for both the DAO lookup and the Processor maps
                // below.
                val str = uuid.toString()
                val workSpecDao = updater.mWorkSpecDao
                val workSpec = workSpecDao.getWorkSpec(str)
                // A missing or already finished WorkSpec means the worker returned its Result
                // before this call ran, so the move is refused with an exception.
                if (workSpec == null || workSpec.state.isFinished()) {
                    throw IllegalStateException(
                        "Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.".toString()
                    )
                }
                val processor = updater.mForegroundProcessor as Processor
                // All Processor map and wake lock changes happen under mLock, so they cannot
                // interleave with other code holding that lock.
                synchronized(processor.mLock) {
                    Logger.LogcatLogger.get().info(Processor.TAG, "Moving WorkSpec ($str) to the foreground")
                    // Removing from the enqueued map and putting into the foreground map transfers
                    // the wrapper; if the id is not enqueued, nothing moves but the notify intent
                    // below is still sent.
                    val workerWrapper = processor.mEnqueuedWorkMap.remove(str) as WorkerWrapper?
                    if (workerWrapper != null) {
                        // At most one foreground wake lock is held; it is created and acquired
                        // only for the first worker moved while none is held.
                        if (processor.mForegroundLock == null) {
                            val acquire = WakeLocks.newWakeLock(processor.mAppContext)
                            processor.mForegroundLock = acquire
                            acquire.acquire()
                        }
                        processor.mForegroundWorkMap.put(str, workerWrapper)
                        ContextCompat.Api26Impl.startForegroundService(
                            processor.mAppContext,
                            SystemForegroundDispatcher.createStartForegroundIntent(
                                processor.mAppContext,
                                workerWrapper.workSpec.generationalId(),
                                foregroundInfo
                            )
                        )
                    }
                }
                // The notify intent carries the generation along with the id, so the service can
                // tell this run apart from other generations of the same WorkSpec.
                val generationalId = workSpec.generationalId()
                val str2 = SystemForegroundDispatcher.TAG
                val intent = Intent(context, SystemForegroundService::class.java)
                intent.setAction("ACTION_NOTIFY")
                intent.putExtra("KEY_NOTIFICATION_ID", foregroundInfo.mNotificationId)
                intent.putExtra("KEY_FOREGROUND_SERVICE_TYPE", foregroundInfo.mForegroundServiceType)
                intent.putExtra("KEY_NOTIFICATION", foregroundInfo.mNotification)
                intent.putExtra("KEY_WORKSPEC_ID", generationalId.workSpecId)
                intent.putExtra("KEY_GENERATION", generationalId.generation)
                context.startService(intent)
                return null
            }
            2 -> {
                @Suppress("UNCHECKED_CAST") val action = function as Function1<Any?, Unit>
                @Suppress("UNCHECKED_CAST") val onAddBudgetSet = arg1 as Function1<Any?, Unit>
                val budgetState = function2 as BudgetUiState
                @Suppress("UNCHECKED_CAST") val state2 = state as MutableState<Any?>
                // Prefers the selected set; with none selected it falls back to the first set's
                // id, and with an empty list it passes null to action.
                val setId = budgetState.selectedSetId ?: budgetState.sets.firstOrNull()?.setId
                action(setId)
                onAddBudgetSet(null)
                state2.value = BudgetEditorMode.NEW_ITEM
            }
            3 -> {
                val budgetState = function as BudgetUiState
                @Suppress("UNCHECKED_CAST") val onDone = arg1 as Function0<Any?>
                @Suppress("UNCHECKED_CAST") val writeCountState = function2 as MutableState<Any?>
                @Suppress("UNCHECKED_CAST") val dialogState = state as MutableState<Any?>
                // The write count is stored before the dialog helper and onDone run, so onDone
                // already sees the updated value.
                writeCountState.value = budgetState.completedWriteCount
                `BudgetScreen$lambda$28`(dialogState, true)
                onDone()
            }
            4 -> {
                @Suppress("UNCHECKED_CAST") val onSelectMonth = function as Function1<Any?, Unit>
                val str = arg1 as String
                @Suppress("UNCHECKED_CAST") val dialogState = function2 as MutableState<Any?>
                @Suppress("UNCHECKED_CAST") val monthState = state as MutableState<Any?>
                // Dialog and month state are cleared before parsing, so if str is not in ISO
                // year-month form, YearMonth.parse throws after these two updates have already
                // taken effect and onSelectMonth is never called.
                `BudgetScreen$lambda$28`(dialogState, false)
                monthState.value = null
                val parse = YearMonth.parse(str)
                onSelectMonth(parse)
            }
            5 -> {
                val entity = function as ReferenceFieldEntity
                val context = arg1 as Context
                val value = function2 as String
                val clipboardManager = state as ClipboardManager
                // Sensitive fields go through copy(context, value) instead of the Compose
                // ClipboardManager; all other fields are set as plain AnnotatedString text.
                if (entity.isSensitive) {
                    copy(context, value)
                } else {
                    clipboardManager.setText(AnnotatedString(value))
                }
                // Android 13+ shows its own clipboard confirmation.
                if (Build.VERSION.SDK_INT < 33) {
                    // The message joins the prefix with entity.label, so a label of Account shows
                    // "Copied Account".
                    Toast.makeText(context, "Copied " + entity.label, Toast.LENGTH_SHORT).show()
                }
                return Unit
            }
            else -> {
                val coroutineScope = function as CoroutineScope
                val store = arg1 as SecretsStore
                val metadata = function2 as SecretMetadata
                @Suppress("UNCHECKED_CAST") val secretState = state as MutableState<Any?>
                // The block is built from store, metadata and secretState; launch returns at once
                // and the block runs later on coroutineScope, so invoke() finishes before the
                // block does.
                @Suppress("UNCHECKED_CAST")
                val block = `TimerScopeKt$withTimer$2$1`(store, metadata, secretState, null, 19) as suspend CoroutineScope.() -> Unit
                coroutineScope.launch(block = block)
            }
        }
        return Unit
    }
}
