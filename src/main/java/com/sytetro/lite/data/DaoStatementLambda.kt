package com.sytetro.lite.data

import androidx.room.util.SQLiteStatementUtil
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkInfo
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.model.WorkTypeConverters
import androidx.work.impl.utils.NetworkRequestCompat

/**
 * Shared body for single-argument DAO statements; [classId] picks the statement and [id] is bound
 * as its only parameter.
 */
class DaoStatementLambda(
    val classId: Int,
    val id: Long,
) :
    Function1<SQLiteConnection, Any?> {
    /**
     * Runs the statement chosen by classId on the given connection and returns its result untyped.
     * The result is a single entity or null for the LIMIT 1 lookups, a MutableList for the
     * multi-row queries (empty when nothing matches, never null), or Unit for DELETE and UPDATE.
     * Callers must cast to the shape their classId produces.
     */
    public override fun invoke(_connection: SQLiteConnection): Any? {
        // Each branch prepares its own statement, binds id as parameter 1 and closes the statement
        // in finally, so nothing is kept between calls. Only the values 0 to 28 have their own
        // branch.
        when (classId) {
            1 -> {
                // In this branch id is not a row key. It is bound as an inclusive lower bound on
                // last_enqueue_time. For example, id = 1000 returns rows enqueued at 1000 and 1500
                // but not at 999. Rows come newest enqueue first. The state filter compares the
                // raw stored integers, the same column that intToState converts below.
                val _stmt: SQLiteStatement =
                        _connection.prepare("SELECT * FROM workspec WHERE last_enqueue_time >= ? AND state IN (2, 3, 5) ORDER BY last_enqueue_time DESC")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    // WorkSpec ids are read as text, unlike the Long keys of the app's own tables.
                    val _columnIndexOfId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfState: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "state")
                    val _columnIndexOfWorkerClassName: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "worker_class_name")
                    val _columnIndexOfInputMergerClassName: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "input_merger_class_name")
                    val _columnIndexOfInput: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "input")
                    val _columnIndexOfOutput: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "output")
                    val _columnIndexOfInitialDelay: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "initial_delay")
                    val _columnIndexOfIntervalDuration: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "interval_duration")
                    val _columnIndexOfFlexDuration: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "flex_duration")
                    val _columnIndexOfRunAttemptCount: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "run_attempt_count")
                    val _columnIndexOfBackoffPolicy: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "backoff_policy")
                    val _columnIndexOfBackoffDelayDuration: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "backoff_delay_duration")
                    val _columnIndexOfLastEnqueueTime: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_enqueue_time")
                    val _columnIndexOfMinimumRetentionDuration: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "minimum_retention_duration")
                    val _columnIndexOfScheduleRequestedAt: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "schedule_requested_at")
                    val _columnIndexOfRunInForeground: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "run_in_foreground")
                    val _columnIndexOfOutOfQuotaPolicy: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "out_of_quota_policy")
                    val _columnIndexOfPeriodCount: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "period_count")
                    val _columnIndexOfGeneration: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "generation")
                    val _columnIndexOfNextScheduleTimeOverride: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt,
                                    "next_schedule_time_override")
                    val _columnIndexOfNextScheduleTimeOverrideGeneration: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt,
                                    "next_schedule_time_override_generation")
                    val _columnIndexOfStopReason: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stop_reason")
                    val _columnIndexOfTraceTag: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trace_tag")
                    val _columnIndexOfBackoffOnSystemInterruptions: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt,
                                    "backoff_on_system_interruptions")
                    val _columnIndexOfRequiredNetworkType: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "required_network_type")
                    val _columnIndexOfRequiredNetworkRequest: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "required_network_request")
                    val _columnIndexOfRequiresCharging: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "requires_charging")
                    val _columnIndexOfRequiresDeviceIdle: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "requires_device_idle")
                    val _columnIndexOfRequiresBatteryNotLow: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "requires_battery_not_low")
                    val _columnIndexOfRequiresStorageNotLow: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "requires_storage_not_low")
                    val _columnIndexOfTriggerContentUpdateDelay: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trigger_content_update_delay")
                    val _columnIndexOfTriggerMaxContentDelay: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trigger_max_content_delay")
                    val _columnIndexOfContentUriTriggers: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content_uri_triggers")
                    // Rows are appended in ORDER BY order. No matching rows gives an empty list.
                    val _result: MutableList<WorkSpec> = ArrayList<WorkSpec>()
                    while (_stmt.step()) {
                        val _item: WorkSpec
                        val _tmpId: String
                        _tmpId = _stmt.getText(_columnIndexOfId)
                        val _tmpState: WorkInfo.State
                        val _tmp: Int
                        // The state is stored as an integer and converted through
                        // WorkTypeConverters after narrowing to Int.
                        _tmp = _stmt.getLong(_columnIndexOfState).toInt()
                        _tmpState = WorkTypeConverters.intToState(_tmp)
                        val _tmpWorkerClassName: String
                        _tmpWorkerClassName = _stmt.getText(_columnIndexOfWorkerClassName)
                        val _tmpInputMergerClassName: String
                        _tmpInputMergerClassName = _stmt.getText(_columnIndexOfInputMergerClassName)
                        val _tmpInput: Data
                        val _tmp_1: ByteArray
                        _tmp_1 = _stmt.getBlob(_columnIndexOfInput)
                        // The input and output blobs are decoded with Data.fromByteArray and read
                        // without an isNull check.
                        _tmpInput = Data.fromByteArray(_tmp_1)
                        val _tmpOutput: Data
                        val _tmp_2: ByteArray
                        _tmp_2 = _stmt.getBlob(_columnIndexOfOutput)
                        _tmpOutput = Data.fromByteArray(_tmp_2)
                        val _tmpInitialDelay: Long
                        _tmpInitialDelay = _stmt.getLong(_columnIndexOfInitialDelay)
                        val _tmpIntervalDuration: Long
                        _tmpIntervalDuration = _stmt.getLong(_columnIndexOfIntervalDuration)
                        val _tmpFlexDuration: Long
                        _tmpFlexDuration = _stmt.getLong(_columnIndexOfFlexDuration)
                        val _tmpRunAttemptCount: Int
                        // The Long-to-Int narrowing keeps only the low 32 bits, so a stored
                        // 4294967297 reads as 1. The same applies to every toInt() on a counter,
                        // order or enum column in this class.
                        _tmpRunAttemptCount = _stmt.getLong(_columnIndexOfRunAttemptCount).toInt()
                        val _tmpBackoffPolicy: BackoffPolicy
                        val _tmp_3: Int
                        _tmp_3 = _stmt.getLong(_columnIndexOfBackoffPolicy).toInt()
                        _tmpBackoffPolicy = WorkTypeConverters.intToBackoffPolicy(_tmp_3)
                        val _tmpBackoffDelayDuration: Long
                        _tmpBackoffDelayDuration = _stmt.getLong(_columnIndexOfBackoffDelayDuration)
                        val _tmpLastEnqueueTime: Long
                        _tmpLastEnqueueTime = _stmt.getLong(_columnIndexOfLastEnqueueTime)
                        val _tmpMinimumRetentionDuration: Long
                        _tmpMinimumRetentionDuration =
                                _stmt.getLong(_columnIndexOfMinimumRetentionDuration)
                        val _tmpScheduleRequestedAt: Long
                        _tmpScheduleRequestedAt = _stmt.getLong(_columnIndexOfScheduleRequestedAt)
                        val _tmpRunInForeground: Boolean
                        val _tmp_4: Int
                        _tmp_4 = _stmt.getLong(_columnIndexOfRunInForeground).toInt()
                        // Booleans are stored as integers, and any nonzero value reads as true. A
                        // stored 2 or -1 gives true; only 0 gives false.
                        _tmpRunInForeground = _tmp_4 != 0
                        val _tmpOutOfQuotaPolicy: OutOfQuotaPolicy
                        val _tmp_5: Int
                        _tmp_5 = _stmt.getLong(_columnIndexOfOutOfQuotaPolicy).toInt()
                        _tmpOutOfQuotaPolicy = WorkTypeConverters.intToOutOfQuotaPolicy(_tmp_5)
                        val _tmpPeriodCount: Int
                        _tmpPeriodCount = _stmt.getLong(_columnIndexOfPeriodCount).toInt()
                        val _tmpGeneration: Int
                        _tmpGeneration = _stmt.getLong(_columnIndexOfGeneration).toInt()
                        val _tmpNextScheduleTimeOverride: Long
                        _tmpNextScheduleTimeOverride =
                                _stmt.getLong(_columnIndexOfNextScheduleTimeOverride)
                        val _tmpNextScheduleTimeOverrideGeneration: Int
                        _tmpNextScheduleTimeOverrideGeneration =
                                _stmt.getLong(_columnIndexOfNextScheduleTimeOverrideGeneration).toInt()
                        val _tmpStopReason: Int
                        _tmpStopReason = _stmt.getLong(_columnIndexOfStopReason).toInt()
                        // trace_tag is the only nullable text column in this mapping.
                        val _tmpTraceTag: String?
                        if (_stmt.isNull(_columnIndexOfTraceTag)) {
                            _tmpTraceTag = null
                        } else {
                            _tmpTraceTag = _stmt.getText(_columnIndexOfTraceTag)
                        }
                        // This flag has three states, unlike the plain Boolean columns. NULL stays
                        // null, 0 gives false and any other value gives true.
                        val _tmpBackoffOnSystemInterruptions: Boolean?
                        val _tmp_6: Int?
                        if (_stmt.isNull(_columnIndexOfBackoffOnSystemInterruptions)) {
                            _tmp_6 = null
                        } else {
                            _tmp_6 = _stmt.getLong(_columnIndexOfBackoffOnSystemInterruptions).toInt()
                        }
                        val _tmp_7: Int?
                        _tmp_7 = _tmp_6
                        // The let runs only for a non-null value, so a NULL column never turns
                        // into false.
                        _tmpBackoffOnSystemInterruptions = _tmp_7?.let { it != 0 }
                        val _tmpRequiredNetworkType: NetworkType
                        val _tmp_8: Int
                        _tmp_8 = _stmt.getLong(_columnIndexOfRequiredNetworkType).toInt()
                        _tmpRequiredNetworkType = WorkTypeConverters.intToNetworkType(_tmp_8)
                        val _tmpRequiredNetworkRequest: NetworkRequestCompat
                        val _tmp_9: ByteArray
                        _tmp_9 = _stmt.getBlob(_columnIndexOfRequiredNetworkRequest)
                        // required_network_request is stored as a blob and converted back by
                        // WorkTypeConverters.
                        _tmpRequiredNetworkRequest = WorkTypeConverters.toNetworkRequest(_tmp_9)
                        val _tmpRequiresCharging: Boolean
                        val _tmp_10: Int
                        _tmp_10 = _stmt.getLong(_columnIndexOfRequiresCharging).toInt()
                        _tmpRequiresCharging = _tmp_10 != 0
                        val _tmpRequiresDeviceIdle: Boolean
                        val _tmp_11: Int
                        _tmp_11 = _stmt.getLong(_columnIndexOfRequiresDeviceIdle).toInt()
                        _tmpRequiresDeviceIdle = _tmp_11 != 0
                        val _tmpRequiresBatteryNotLow: Boolean
                        val _tmp_12: Int
                        _tmp_12 = _stmt.getLong(_columnIndexOfRequiresBatteryNotLow).toInt()
                        _tmpRequiresBatteryNotLow = _tmp_12 != 0
                        val _tmpRequiresStorageNotLow: Boolean
                        val _tmp_13: Int
                        _tmp_13 = _stmt.getLong(_columnIndexOfRequiresStorageNotLow).toInt()
                        _tmpRequiresStorageNotLow = _tmp_13 != 0
                        val _tmpTriggerContentUpdateDelay: Long
                        _tmpTriggerContentUpdateDelay =
                                _stmt.getLong(_columnIndexOfTriggerContentUpdateDelay)
                        val _tmpTriggerMaxContentDelay: Long
                        _tmpTriggerMaxContentDelay = _stmt.getLong(_columnIndexOfTriggerMaxContentDelay)
                        val _tmpContentUriTriggers: Set<Constraints.ContentUriTrigger>
                        val _tmp_14: ByteArray
                        _tmp_14 = _stmt.getBlob(_columnIndexOfContentUriTriggers)
                        // content_uri_triggers is a serialized blob that is turned back into a set
                        // of triggers for Constraints.
                        _tmpContentUriTriggers = WorkTypeConverters.byteArrayToSetOfTriggers(_tmp_14)
                        val _tmpConstraints: Constraints
                        // Constraints are rebuilt from eight separate columns plus the decoded
                        // trigger set rather than read from a single column. The argument order is
                        // positional and must follow the Constraints constructor.
                        _tmpConstraints = Constraints(_tmpRequiredNetworkRequest, _tmpRequiredNetworkType,
                            _tmpRequiresCharging, _tmpRequiresDeviceIdle, _tmpRequiresBatteryNotLow,
                            _tmpRequiresStorageNotLow, _tmpTriggerContentUpdateDelay,
                            _tmpTriggerMaxContentDelay, _tmpContentUriTriggers)
                        // WorkSpec is built positionally from 25 arguments. Adding, removing or
                        // reordering a column means changing the matching constructor position
                        // here, or values of the same type end up in the wrong field.
                        _item = WorkSpec(_tmpId, _tmpState, _tmpWorkerClassName, _tmpInputMergerClassName,
                            _tmpInput, _tmpOutput, _tmpInitialDelay, _tmpIntervalDuration,
                            _tmpFlexDuration, _tmpConstraints, _tmpRunAttemptCount, _tmpBackoffPolicy,
                            _tmpBackoffDelayDuration, _tmpLastEnqueueTime, _tmpMinimumRetentionDuration,
                            _tmpScheduleRequestedAt, _tmpRunInForeground, _tmpOutOfQuotaPolicy,
                            _tmpPeriodCount, _tmpGeneration, _tmpNextScheduleTimeOverride,
                            _tmpNextScheduleTimeOverrideGeneration, _tmpStopReason, _tmpTraceTag,
                            _tmpBackoffOnSystemInterruptions)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
        }
    }
}
