/*
 * Runs one of thirty fixed SQL statements on a borrowed SQLiteConnection, picked by the integer
 * classId, and binds the Long id to each statement's single placeholder. Nine branches fetch at
 * most one row and return an entity or null. Ten branches step through every matching row into a
 * MutableList. Ten branches delete rows and one clears a column, and those eleven writes return
 * Unit. Each branch prepares, binds, resolves columns by name, reads typed values, builds the
 * result and closes the statement in finally; both constructor values are read-only, so an
 * instance always runs the same statement.
 */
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
     * Returns Any?, so the caller must cast to the type its selector produces: a nullable entity
     * for the single-row lookups, a MutableList for the multi-row queries, or Unit for the writes.
     * The connection is only used, never closed here; each branch closes just the statement it
     * prepared. If prepare itself throws there is no statement to release. Any later exception
     * from binding, column lookup, stepping or mapping propagates after the finally block has
     * closed the statement.
     */
    public override fun invoke(_connection: SQLiteConnection): Any? {
        // Selectors 0 through 28 each match one numbered case, and every other Int, such as 29,
        // 100 or -1, falls into the else branch at the bottom. Adding a statement therefore means
        // adding a new numbered case above else. Renumbering an existing case changes which SQL
        // every caller holding that number runs.
        when (classId) {
            0 -> {
                // Case 0 looks up the notes row whose id equals the bound value. LIMIT 1 caps the
                // result at one row, and the single step() below reads only that row.
                val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM notes WHERE id = ? LIMIT 1")
                try {
                    // SQLite numbers placeholders from 1, so the first and only question mark in
                    // the query takes index 1. The variable is never advanced because no second
                    // parameter follows; the same holds in every branch below.
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    // Column positions are resolved by name from the prepared statement before any
                    // row is stepped, so a column missing from the result throws here even when
                    // the query would match nothing. Resolving them once keeps each later getter a
                    // plain index read. Resolving by name also keeps the mapping correct if the
                    // table's column order differs from the order of these reads.
                    val _columnIndexOfId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfTitle: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title")
                    val _columnIndexOfBody: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "body")
                    val _columnIndexOfRawBody: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "raw_body")
                    val _columnIndexOfCreatedAtEpochMs: Int =
                        SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
                    val _columnIndexOfUpdatedAtEpochMs: Int =
                        SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
                    // Holds either the mapped note or null. step() returns true when a row is
                    // available and false when nothing matched. For example, binding 42 when no
                    // note has id 42 gives null rather than an exception.
                    val _result: NoteEntity?
                    if (_stmt.step()) {
                        val _tmpId: Long
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                        val _tmpTitle: String
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                        val _tmpBody: String
                        _tmpBody = _stmt.getText(_columnIndexOfBody)
                        // raw_body is the only column in this mapping that may be NULL, so it
                        // alone is checked with isNull first. The other columns are read straight
                        // into non-null locals.
                        val _tmpRawBody: String?
                        if (_stmt.isNull(_columnIndexOfRawBody)) {
                            _tmpRawBody = null
                        } else {
                            _tmpRawBody = _stmt.getText(_columnIndexOfRawBody)
                        }
                        val _tmpCreatedAtEpochMs: Long
                        _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
                        val _tmpUpdatedAtEpochMs: Long
                        _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
                        // Values are passed positionally. Reordering NoteEntity's parameters would
                        // silently swap same-typed values here, such as the two Long timestamps or
                        // the three Strings.
                        _result =
                                NoteEntity(_tmpId, _tmpTitle, _tmpBody, _tmpRawBody, _tmpCreatedAtEpochMs,
                                    _tmpUpdatedAtEpochMs)
                    } else {
                        // No row means no note, and the caller receives null; the statement is
                        // still closed by the finally block below.
                        _result = null
                    }
                    return _result
                } finally {
                    // Closing in finally releases the prepared statement on every path, including
                    // the return inside the try and any exception thrown while reading columns.
                    // Without it the statement would stay open on the connection after each call.
                    _stmt.close()
                }
            }
            1 -> {
                // Case 1 reads the androidx.work workspec table. It keeps rows whose
                // last_enqueue_time is at or after the bound value and whose stored state integer
                // is 2, 3 or 5, newest enqueue first. Here the constructor's id field carries that
                // time bound rather than a row id.
                val _stmt: SQLiteStatement =
                        _connection.prepare("SELECT * FROM workspec WHERE last_enqueue_time >= ? AND state IN (2, 3, 5) ORDER BY last_enqueue_time DESC")
                try {
                    var _argIndex: Int = 1
                    // The comparison is >=, so a row enqueued exactly at the bound is kept. For
                    // example, binding 1000 keeps a row with last_enqueue_time 1000 and drops one
                    // with 999.
                    _stmt.bindLong(_argIndex, id)
                    // The table's whole column set is resolved here, thirty-two names, because
                    // WorkSpec and its Constraints need every one of them. Any column renamed in
                    // the table must be renamed in this list too, or the lookup throws.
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
                    // The list starts empty and gets one WorkSpec per row, in the ORDER BY order.
                    // If nothing matches, the loop body never runs and an empty list, not null, is
                    // returned.
                    val _result: MutableList<WorkSpec> = ArrayList<WorkSpec>()
                    while (_stmt.step()) {
                        val _item: WorkSpec
                        val _tmpId: String
                        // The workspec id is read as text, unlike the Long ids in the app's own
                        // tables.
                        _tmpId = _stmt.getText(_columnIndexOfId)
                        val _tmpState: WorkInfo.State
                        val _tmp: Int
                        // State is stored as an integer and decoded by
                        // WorkTypeConverters.intToState. toInt() keeps only the low 32 bits of the
                        // Long, so the stored value is passed on unchanged only when it lies
                        // within Int range; for example 4294967298 would arrive as 2.
                        _tmp = _stmt.getLong(_columnIndexOfState).toInt()
                        _tmpState = WorkTypeConverters.intToState(_tmp)
                        val _tmpWorkerClassName: String
                        _tmpWorkerClassName = _stmt.getText(_columnIndexOfWorkerClassName)
                        val _tmpInputMergerClassName: String
                        // Both class names are required text columns and are read without a null
                        // check.
                        _tmpInputMergerClassName = _stmt.getText(_columnIndexOfInputMergerClassName)
                        val _tmpInput: Data
                        val _tmp_1: ByteArray
                        // The input and output payloads are stored as blobs and rebuilt with
                        // Data.fromByteArray. Neither blob column is null-checked, so both are
                        // read as non-null byte arrays.
                        _tmp_1 = _stmt.getBlob(_columnIndexOfInput)
                        _tmpInput = Data.fromByteArray(_tmp_1)
                        val _tmpOutput: Data
                        val _tmp_2: ByteArray
                        _tmp_2 = _stmt.getBlob(_columnIndexOfOutput)
                        _tmpOutput = Data.fromByteArray(_tmp_2)
                        val _tmpInitialDelay: Long
                        // The initial delay, interval and flex durations are read as raw Longs,
                        // with no unit conversion on the way out.
                        _tmpInitialDelay = _stmt.getLong(_columnIndexOfInitialDelay)
                        val _tmpIntervalDuration: Long
                        _tmpIntervalDuration = _stmt.getLong(_columnIndexOfIntervalDuration)
                        val _tmpFlexDuration: Long
                        _tmpFlexDuration = _stmt.getLong(_columnIndexOfFlexDuration)
                        val _tmpRunAttemptCount: Int
                        // run_attempt_count is narrowed from Long to Int, as are period_count,
                        // generation, the override generation and stop_reason further down. A
                        // stored value outside Int range wraps rather than failing.
                        _tmpRunAttemptCount = _stmt.getLong(_columnIndexOfRunAttemptCount).toInt()
                        val _tmpBackoffPolicy: BackoffPolicy
                        val _tmp_3: Int
                        _tmp_3 = _stmt.getLong(_columnIndexOfBackoffPolicy).toInt()
                        // The backoff policy, out-of-quota policy and network type are each stored
                        // as an integer and decoded by the matching WorkTypeConverters function.
                        // What each stored integer stands for is decided by those converters, not
                        // by this code.
                        _tmpBackoffPolicy = WorkTypeConverters.intToBackoffPolicy(_tmp_3)
                        val _tmpBackoffDelayDuration: Long
                        _tmpBackoffDelayDuration = _stmt.getLong(_columnIndexOfBackoffDelayDuration)
                        val _tmpLastEnqueueTime: Long
                        // last_enqueue_time is the same column the WHERE clause and ORDER BY use,
                        // so in the returned list this value never falls below the bound and never
                        // increases from one item to the next.
                        _tmpLastEnqueueTime = _stmt.getLong(_columnIndexOfLastEnqueueTime)
                        val _tmpMinimumRetentionDuration: Long
                        _tmpMinimumRetentionDuration =
                                _stmt.getLong(_columnIndexOfMinimumRetentionDuration)
                        val _tmpScheduleRequestedAt: Long
                        _tmpScheduleRequestedAt = _stmt.getLong(_columnIndexOfScheduleRequestedAt)
                        val _tmpRunInForeground: Boolean
                        val _tmp_4: Int
                        _tmp_4 = _stmt.getLong(_columnIndexOfRunInForeground).toInt()
                        // Flags are stored as integers and read as true for any nonzero value: 1
                        // gives true, 0 gives false, and an unexpected 2 or -1 also gives true.
                        _tmpRunInForeground = _tmp_4 != 0
                        val _tmpOutOfQuotaPolicy: OutOfQuotaPolicy
                        val _tmp_5: Int
                        _tmp_5 = _stmt.getLong(_columnIndexOfOutOfQuotaPolicy).toInt()
                        // Uses the same integer-to-enum step as state and backoff policy, here
                        // through intToOutOfQuotaPolicy.
                        _tmpOutOfQuotaPolicy = WorkTypeConverters.intToOutOfQuotaPolicy(_tmp_5)
                        val _tmpPeriodCount: Int
                        _tmpPeriodCount = _stmt.getLong(_columnIndexOfPeriodCount).toInt()
                        val _tmpGeneration: Int
                        _tmpGeneration = _stmt.getLong(_columnIndexOfGeneration).toInt()
                        val _tmpNextScheduleTimeOverride: Long
                        // The schedule-time override is read as a plain Long without a null check,
                        // so the entity always receives a number for it.
                        _tmpNextScheduleTimeOverride =
                                _stmt.getLong(_columnIndexOfNextScheduleTimeOverride)
                        val _tmpNextScheduleTimeOverrideGeneration: Int
                        _tmpNextScheduleTimeOverrideGeneration =
                                _stmt.getLong(_columnIndexOfNextScheduleTimeOverrideGeneration).toInt()
                        val _tmpStopReason: Int
                        _tmpStopReason = _stmt.getLong(_columnIndexOfStopReason).toInt()
                        // trace_tag may be NULL, so it is checked first and stays Kotlin null
                        // rather than being read as text.
                        val _tmpTraceTag: String?
                        if (_stmt.isNull(_columnIndexOfTraceTag)) {
                            _tmpTraceTag = null
                        } else {
                            _tmpTraceTag = _stmt.getText(_columnIndexOfTraceTag)
                        }
                        // This column keeps three states: NULL becomes null, 0 becomes false and
                        // any nonzero integer becomes true. It is first read into a nullable Int
                        // so that a NULL never reaches the != 0 test.
                        val _tmpBackoffOnSystemInterruptions: Boolean?
                        val _tmp_6: Int?
                        if (_stmt.isNull(_columnIndexOfBackoffOnSystemInterruptions)) {
                            _tmp_6 = null
                        } else {
                            _tmp_6 = _stmt.getLong(_columnIndexOfBackoffOnSystemInterruptions).toInt()
                        }
                        val _tmp_7: Int?
                        _tmp_7 = _tmp_6
                        // The let block runs only for a non-null value, and _tmp_7 holds the same
                        // value as _tmp_6. For example a stored 1 yields true, a stored 0 yields
                        // false and a stored NULL yields null.
                        _tmpBackoffOnSystemInterruptions = _tmp_7?.let { it != 0 }
                        val _tmpRequiredNetworkType: NetworkType
                        val _tmp_8: Int
                        _tmp_8 = _stmt.getLong(_columnIndexOfRequiredNetworkType).toInt()
                        _tmpRequiredNetworkType = WorkTypeConverters.intToNetworkType(_tmp_8)
                        val _tmpRequiredNetworkRequest: NetworkRequestCompat
                        val _tmp_9: ByteArray
                        _tmp_9 = _stmt.getBlob(_columnIndexOfRequiredNetworkRequest)
                        // The network request blob is decoded by
                        // WorkTypeConverters.toNetworkRequest. It is then paired with the
                        // integer-coded network type when Constraints is built below.
                        _tmpRequiredNetworkRequest = WorkTypeConverters.toNetworkRequest(_tmp_9)
                        // The four requires_* flags use the same nonzero-is-true rule as
                        // run_in_foreground, each through its own temporary Int.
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
                        // Both content-trigger delays are read as raw Longs and go straight into
                        // Constraints.
                        _tmpTriggerContentUpdateDelay =
                                _stmt.getLong(_columnIndexOfTriggerContentUpdateDelay)
                        val _tmpTriggerMaxContentDelay: Long
                        _tmpTriggerMaxContentDelay = _stmt.getLong(_columnIndexOfTriggerMaxContentDelay)
                        val _tmpContentUriTriggers: Set<Constraints.ContentUriTrigger>
                        val _tmp_14: ByteArray
                        _tmp_14 = _stmt.getBlob(_columnIndexOfContentUriTriggers)
                        // All content URI triggers live in a single blob column, which
                        // WorkTypeConverters.byteArrayToSetOfTriggers expands into a Set.
                        _tmpContentUriTriggers = WorkTypeConverters.byteArrayToSetOfTriggers(_tmp_14)
                        val _tmpConstraints: Constraints
                        // Constraints is assembled from the nine constraint columns before the
                        // WorkSpec exists, because WorkSpec takes it as one argument. The values
                        // are positional, so their order must stay aligned with the Constraints
                        // constructor.
                        _tmpConstraints = Constraints(_tmpRequiredNetworkRequest, _tmpRequiredNetworkType,
                            _tmpRequiresCharging, _tmpRequiresDeviceIdle, _tmpRequiresBatteryNotLow,
                            _tmpRequiresStorageNotLow, _tmpTriggerContentUpdateDelay,
                            _tmpTriggerMaxContentDelay, _tmpContentUriTriggers)
                        // WorkSpec receives twenty-five positional arguments, with Constraints in
                        // tenth place between flex duration and run attempt count. Adding or
                        // removing a column means keeping this argument list aligned with the
                        // WorkSpec constructor.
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
                    // Returned only after step() has reported no further rows; the finally block
                    // then closes the statement.
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            2 -> {
                // Case 2 looks up one ask_history row by id, following the same bind, resolve and
                // single-step pattern as case 0.
                val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM ask_history WHERE id = ? LIMIT 1")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    val _columnIndexOfId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfQuery: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "query")
                    val _columnIndexOfAnswerText: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "answer_text")
                    val _columnIndexOfModelLabel: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "model_label")
                    val _columnIndexOfSourceCount: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source_count")
                    val _columnIndexOfScope: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "scope")
                    val _columnIndexOfCreatedAtEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
                    val _columnIndexOfRunId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "run_id")
                    val _columnIndexOfResultJson: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "result_json")
                    val _result: AskHistoryEntity?
                    if (_stmt.step()) {
                        val _tmpId: Long
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                        val _tmpQuery: String
                        _tmpQuery = _stmt.getText(_columnIndexOfQuery)
                        val _tmpAnswerText: String
                        _tmpAnswerText = _stmt.getText(_columnIndexOfAnswerText)
                        val _tmpModelLabel: String
                        _tmpModelLabel = _stmt.getText(_columnIndexOfModelLabel)
                        val _tmpSourceCount: Int
                        // source_count is stored as an integer column and narrowed to Int,
                        // wrapping if it ever exceeds Int range.
                        _tmpSourceCount = _stmt.getLong(_columnIndexOfSourceCount).toInt()
                        val _tmpScope: String
                        // scope is kept as the raw stored text; no parsing or validation happens
                        // in this mapping.
                        _tmpScope = _stmt.getText(_columnIndexOfScope)
                        val _tmpCreatedAtEpochMs: Long
                        _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
                        // run_id and result_json are the two nullable columns in this mapping.
                        // Each is checked with isNull so a stored NULL becomes Kotlin null rather
                        // than text.
                        val _tmpRunId: String?
                        if (_stmt.isNull(_columnIndexOfRunId)) {
                            _tmpRunId = null
                        } else {
                            _tmpRunId = _stmt.getText(_columnIndexOfRunId)
                        }
                        val _tmpResultJson: String?
                        if (_stmt.isNull(_columnIndexOfResultJson)) {
                            _tmpResultJson = null
                        } else {
                            _tmpResultJson = _stmt.getText(_columnIndexOfResultJson)
                        }
                        // The nine values are passed positionally in the same order they were
                        // read, so a swap among the five String parameters of AskHistoryEntity
                        // would compile and mislabel fields.
                        _result = AskHistoryEntity(_tmpId, _tmpQuery, _tmpAnswerText, _tmpModelLabel,
                            _tmpSourceCount, _tmpScope, _tmpCreatedAtEpochMs, _tmpRunId, _tmpResultJson)
                    } else {
                        // A missing id yields null, leaving the caller to decide whether that
                        // counts as an error.
                        _result = null
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            3 -> {
                // Case 3 deletes the ask_history row with the bound id. An id that matches nothing
                // deletes nothing and raises no error.
                val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM ask_history WHERE id = ?")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    // One step() executes the DELETE. Its Boolean result is ignored because a
                    // write returns no rows to read.
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                // Reached only after the delete has run and the statement is closed; if step()
                // throws, the exception propagates instead of Unit.
                return Unit
            }
            4 -> {
                // Case 4 lists every budget_periods row of the bound set_id, latest effective_from
                // first. The id DESC tie-break fixes the order of rows that share a start time:
                // rows 4 and 7 both effective from 1000 come back as 7 then 4.
                val _stmt: SQLiteStatement =
                        _connection.prepare("SELECT * FROM budget_periods WHERE set_id = ? ORDER BY effective_from_epoch_ms DESC, id DESC")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    val _columnIndexOfId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfSetId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "set_id")
                    val _columnIndexOfAmountCents: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "amount_cents")
                    val _columnIndexOfEffectiveFromEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "effective_from_epoch_ms")
                    val _columnIndexOfCreatedAtEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
                    // A set_id with no periods yields an empty list rather than null.
                    val _result: MutableList<BudgetPeriodEntity> = ArrayList<BudgetPeriodEntity>()
                    while (_stmt.step()) {
                        val _item: BudgetPeriodEntity
                        val _tmpId: Long
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                        val _tmpSetId: Long
                        _tmpSetId = _stmt.getLong(_columnIndexOfSetId)
                        val _tmpAmountCents: Long
                        // Amounts stay as whole cents in a Long, so no floating-point rounding
                        // happens between the database and the entity.
                        _tmpAmountCents = _stmt.getLong(_columnIndexOfAmountCents)
                        val _tmpEffectiveFromEpochMs: Long
                        _tmpEffectiveFromEpochMs = _stmt.getLong(_columnIndexOfEffectiveFromEpochMs)
                        val _tmpCreatedAtEpochMs: Long
                        _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
                        _item = BudgetPeriodEntity(_tmpId, _tmpSetId, _tmpAmountCents, _tmpEffectiveFromEpochMs,
                            _tmpCreatedAtEpochMs)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            5 -> {
                // Case 5 fetches one calorie_entries row by id. local_date and meal_type are
                // returned as the stored text, not parsed into date or enum types.
                val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM calorie_entries WHERE id = ? LIMIT 1")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    val _columnIndexOfId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfLocalDate: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "local_date")
                    val _columnIndexOfMealType: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "meal_type")
                    val _columnIndexOfDescription: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description")
                    val _columnIndexOfTotalCalories: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "total_calories")
                    val _columnIndexOfSource: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source")
                    val _columnIndexOfCreatedAtEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
                    val _columnIndexOfUpdatedAtEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
                    val _result: CalorieEntryEntity?
                    if (_stmt.step()) {
                        val _tmpId: Long
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                        val _tmpLocalDate: String
                        _tmpLocalDate = _stmt.getText(_columnIndexOfLocalDate)
                        val _tmpMealType: String
                        _tmpMealType = _stmt.getText(_columnIndexOfMealType)
                        val _tmpDescription: String
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                        val _tmpTotalCalories: Int
                        // total_calories is narrowed to Int, so a stored 2147483648 would read as
                        // -2147483648.
                        _tmpTotalCalories = _stmt.getLong(_columnIndexOfTotalCalories).toInt()
                        val _tmpSource: String
                        // source is a required text column and is read without a null check, so
                        // the entity always gets a String.
                        _tmpSource = _stmt.getText(_columnIndexOfSource)
                        val _tmpCreatedAtEpochMs: Long
                        _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
                        val _tmpUpdatedAtEpochMs: Long
                        _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
                        // Eight values are passed positionally in read order, with the two Long
                        // timestamps last.
                        _result =
                                CalorieEntryEntity(_tmpId, _tmpLocalDate, _tmpMealType, _tmpDescription,
                                    _tmpTotalCalories, _tmpSource, _tmpCreatedAtEpochMs, _tmpUpdatedAtEpochMs)
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            6 -> {
                // Case 6 deletes the calorie entry with the bound id; deleting a missing id is
                // silent.
                val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM calorie_entries WHERE id = ?")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            7 -> {
                // Case 7 mirrors case 4 for one category instead of one set. The columns are the
                // same except that category_id replaces set_id, with the same latest-first order
                // and id as the tie-break.
                val _stmt: SQLiteStatement =
                        _connection.prepare("SELECT * FROM category_budget_periods WHERE category_id = ? ORDER BY effective_from_epoch_ms DESC, id DESC")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    val _columnIndexOfId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfCategoryId: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category_id")
                    val _columnIndexOfAmountCents: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "amount_cents")
                    val _columnIndexOfEffectiveFromEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "effective_from_epoch_ms")
                    val _columnIndexOfCreatedAtEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
                    // A category with no budget periods produces an empty list.
                    val _result: MutableList<CategoryBudgetPeriodEntity> =
                            ArrayList<CategoryBudgetPeriodEntity>()
                    while (_stmt.step()) {
                        val _item: CategoryBudgetPeriodEntity
                        val _tmpId: Long
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                        val _tmpCategoryId: Long
                        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
                        val _tmpAmountCents: Long
                        _tmpAmountCents = _stmt.getLong(_columnIndexOfAmountCents)
                        val _tmpEffectiveFromEpochMs: Long
                        _tmpEffectiveFromEpochMs = _stmt.getLong(_columnIndexOfEffectiveFromEpochMs)
                        val _tmpCreatedAtEpochMs: Long
                        _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
                        _item =
                                CategoryBudgetPeriodEntity(_tmpId, _tmpCategoryId, _tmpAmountCents,
                                    _tmpEffectiveFromEpochMs, _tmpCreatedAtEpochMs)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            8 -> {
                // Case 8 fetches one expense_categories row by id whether or not it is archived,
                // unlike case 9, which filters archived rows out.
                val _stmt: SQLiteStatement =
                        _connection.prepare("SELECT * FROM expense_categories WHERE id = ? LIMIT 1")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    val _columnIndexOfId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfStableUuid: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stable_uuid")
                    val _columnIndexOfName: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name")
                    val _columnIndexOfNormalizedName: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "normalized_name")
                    // set_id is resolved like the others, but it is the one nullable column among
                    // the numeric fields of this table.
                    val _columnIndexOfSetId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "set_id")
                    val _columnIndexOfSortOrder: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sort_order")
                    val _columnIndexOfIsSystem: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_system")
                    val _columnIndexOfIsEnabled: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_enabled")
                    val _columnIndexOfIsArchived: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_archived")
                    val _columnIndexOfAutoFillEnabled: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "auto_fill_enabled")
                    val _columnIndexOfCreatedAtEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
                    val _result: ExpenseCategoryEntity?
                    if (_stmt.step()) {
                        val _tmpId: Long
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                        val _tmpStableUuid: String
                        _tmpStableUuid = _stmt.getText(_columnIndexOfStableUuid)
                        val _tmpName: String
                        _tmpName = _stmt.getText(_columnIndexOfName)
                        val _tmpNormalizedName: String
                        _tmpNormalizedName = _stmt.getText(_columnIndexOfNormalizedName)
                        // A category not linked to any set comes back with a null setId instead of
                        // 0.
                        val _tmpSetId: Long?
                        if (_stmt.isNull(_columnIndexOfSetId)) {
                            _tmpSetId = null
                        } else {
                            _tmpSetId = _stmt.getLong(_columnIndexOfSetId)
                        }
                        val _tmpSortOrder: Int
                        _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
                        // is_system, is_enabled, is_archived and auto_fill_enabled are each read
                        // as a Long, narrowed and compared with zero, so any nonzero stored value
                        // counts as set.
                        val _tmpIsSystem: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfIsSystem).toInt()
                        _tmpIsSystem = _tmp != 0
                        val _tmpIsEnabled: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
                        _tmpIsEnabled = _tmp_1 != 0
                        val _tmpIsArchived: Boolean
                        val _tmp_2: Int
                        _tmp_2 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
                        _tmpIsArchived = _tmp_2 != 0
                        val _tmpAutoFillEnabled: Boolean
                        val _tmp_3: Int
                        _tmp_3 = _stmt.getLong(_columnIndexOfAutoFillEnabled).toInt()
                        _tmpAutoFillEnabled = _tmp_3 != 0
                        val _tmpCreatedAtEpochMs: Long
                        _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
                        // Eleven values are passed positionally in read order. The three Strings
                        // for uuid, name and normalized name sit next to each other and would swap
                        // silently if reordered.
                        _result =
                                ExpenseCategoryEntity(_tmpId, _tmpStableUuid, _tmpName, _tmpNormalizedName,
                                    _tmpSetId, _tmpSortOrder, _tmpIsSystem, _tmpIsEnabled, _tmpIsArchived,
                                    _tmpAutoFillEnabled, _tmpCreatedAtEpochMs)
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            9 -> {
                // Case 9 lists the categories of one set that are not archived, ordered for
                // display by sort_order and then id. Because the WHERE clause requires is_archived
                // = 0, every returned entity has isArchived false. Categories with a NULL set_id
                // never equal the bound value, so they never appear here.
                val _stmt: SQLiteStatement =
                        _connection.prepare("SELECT * FROM expense_categories WHERE set_id = ? AND is_archived = 0 ORDER BY sort_order ASC, id ASC")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    val _columnIndexOfId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfStableUuid: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stable_uuid")
                    val _columnIndexOfName: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name")
                    val _columnIndexOfNormalizedName: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "normalized_name")
                    val _columnIndexOfSetId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "set_id")
                    val _columnIndexOfSortOrder: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sort_order")
                    val _columnIndexOfIsSystem: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_system")
                    val _columnIndexOfIsEnabled: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_enabled")
                    val _columnIndexOfIsArchived: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_archived")
                    val _columnIndexOfAutoFillEnabled: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "auto_fill_enabled")
                    val _columnIndexOfCreatedAtEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
                    // Ties on sort_order fall back to id ascending. For example, two categories
                    // with sort_order 0 and ids 3 and 9 come back as 3 then 9.
                    val _result: MutableList<ExpenseCategoryEntity> = ArrayList<ExpenseCategoryEntity>()
                    while (_stmt.step()) {
                        val _item: ExpenseCategoryEntity
                        val _tmpId: Long
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                        val _tmpStableUuid: String
                        _tmpStableUuid = _stmt.getText(_columnIndexOfStableUuid)
                        val _tmpName: String
                        _tmpName = _stmt.getText(_columnIndexOfName)
                        val _tmpNormalizedName: String
                        _tmpNormalizedName = _stmt.getText(_columnIndexOfNormalizedName)
                        val _tmpSetId: Long?
                        if (_stmt.isNull(_columnIndexOfSetId)) {
                            _tmpSetId = null
                        } else {
                            _tmpSetId = _stmt.getLong(_columnIndexOfSetId)
                        }
                        val _tmpSortOrder: Int
                        _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
                        val _tmpIsSystem: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfIsSystem).toInt()
                        _tmpIsSystem = _tmp != 0
                        val _tmpIsEnabled: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
                        _tmpIsEnabled = _tmp_1 != 0
                        val _tmpIsArchived: Boolean
                        val _tmp_2: Int
                        // is_archived is still read per row even though the filter fixes it at
                        // zero, so the mapping stays identical to case 8.
                        _tmp_2 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
                        _tmpIsArchived = _tmp_2 != 0
                        val _tmpAutoFillEnabled: Boolean
                        val _tmp_3: Int
                        _tmp_3 = _stmt.getLong(_columnIndexOfAutoFillEnabled).toInt()
                        _tmpAutoFillEnabled = _tmp_3 != 0
                        val _tmpCreatedAtEpochMs: Long
                        _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
                        _item =
                                ExpenseCategoryEntity(_tmpId, _tmpStableUuid, _tmpName, _tmpNormalizedName,
                                    _tmpSetId, _tmpSortOrder, _tmpIsSystem, _tmpIsEnabled, _tmpIsArchived,
                                    _tmpAutoFillEnabled, _tmpCreatedAtEpochMs)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            10 -> {
                // Case 10 returns the revision history of one category, oldest first. This is the
                // opposite direction from the budget-period lists in cases 4 and 7, again with id
                // breaking ties between equal effective_from values.
                val _stmt: SQLiteStatement =
                        _connection.prepare("SELECT * FROM expense_category_revisions WHERE category_id = ? ORDER BY effective_from_epoch_ms ASC, id ASC")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    val _columnIndexOfId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfCategoryId: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category_id")
                    val _columnIndexOfName: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name")
                    val _columnIndexOfSetId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "set_id")
                    val _columnIndexOfSortOrder: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sort_order")
                    val _columnIndexOfIsEnabled: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_enabled")
                    val _columnIndexOfIsArchived: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_archived")
                    val _columnIndexOfAutoFillEnabled: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "auto_fill_enabled")
                    val _columnIndexOfEffectiveFromEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "effective_from_epoch_ms")
                    val _columnIndexOfCreatedAtEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
                    val _result: MutableList<ExpenseCategoryRevisionEntity> =
                            ArrayList<ExpenseCategoryRevisionEntity>()
                    while (_stmt.step()) {
                        val _item: ExpenseCategoryRevisionEntity
                        val _tmpId: Long
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                        val _tmpCategoryId: Long
                        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
                        val _tmpName: String
                        _tmpName = _stmt.getText(_columnIndexOfName)
                        // A revision may record a NULL set_id, which is mirrored as null rather
                        // than 0.
                        val _tmpSetId: Long?
                        if (_stmt.isNull(_columnIndexOfSetId)) {
                            _tmpSetId = null
                        } else {
                            _tmpSetId = _stmt.getLong(_columnIndexOfSetId)
                        }
                        val _tmpSortOrder: Int
                        _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
                        val _tmpIsEnabled: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
                        _tmpIsEnabled = _tmp != 0
                        val _tmpIsArchived: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
                        _tmpIsArchived = _tmp_1 != 0
                        val _tmpAutoFillEnabled: Boolean
                        val _tmp_2: Int
                        _tmp_2 = _stmt.getLong(_columnIndexOfAutoFillEnabled).toInt()
                        _tmpAutoFillEnabled = _tmp_2 != 0
                        val _tmpEffectiveFromEpochMs: Long
                        _tmpEffectiveFromEpochMs = _stmt.getLong(_columnIndexOfEffectiveFromEpochMs)
                        val _tmpCreatedAtEpochMs: Long
                        _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
                        // Ten values are passed positionally, with the effective and created
                        // timestamps as the last two Longs.
                        _item =
                                ExpenseCategoryRevisionEntity(_tmpId, _tmpCategoryId, _tmpName, _tmpSetId,
                                    _tmpSortOrder, _tmpIsEnabled, _tmpIsArchived, _tmpAutoFillEnabled,
                                    _tmpEffectiveFromEpochMs, _tmpCreatedAtEpochMs)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            11 -> {
                // Case 11 lists the expense line items linked to one recurrence, latest
                // occurred_at first with id DESC on ties. Items whose recurrence_id is NULL never
                // match. After case 13 runs with the same value, this query returns an empty list.
                val _stmt: SQLiteStatement =
                        _connection.prepare("SELECT * FROM expense_line_items WHERE recurrence_id = ? ORDER BY occurred_at_epoch_ms DESC, id DESC")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    val _columnIndexOfId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfCategoryId: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category_id")
                    val _columnIndexOfAmountCents: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "amount_cents")
                    val _columnIndexOfDescription: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description")
                    val _columnIndexOfOccurredAtEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "occurred_at_epoch_ms")
                    val _columnIndexOfRecordedAtEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recorded_at_epoch_ms")
                    val _columnIndexOfCreatedAtEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
                    val _columnIndexOfSource: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source")
                    val _columnIndexOfNotes: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notes")
                    val _columnIndexOfIsDraft: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_draft")
                    val _columnIndexOfRecurrenceId: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recurrence_id")
                    val _columnIndexOfStableUuid: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stable_uuid")
                    val _columnIndexOfOccurredLocalDate: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "occurred_local_date")
                    val _columnIndexOfRecurrenceAnchorDate: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recurrence_anchor_date")
                    // Items are appended in query order, so the first element is the most recently
                    // occurred item.
                    val _result: MutableList<ExpenseLineItemEntity> = ArrayList<ExpenseLineItemEntity>()
                    while (_stmt.step()) {
                        val _item: ExpenseLineItemEntity
                        val _tmpId: Long
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                        val _tmpCategoryId: Long
                        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
                        val _tmpAmountCents: Long
                        _tmpAmountCents = _stmt.getLong(_columnIndexOfAmountCents)
                        // description and notes are optional text; each is checked with isNull so
                        // a NULL is returned as null rather than text.
                        val _tmpDescription: String?
                        if (_stmt.isNull(_columnIndexOfDescription)) {
                            _tmpDescription = null
                        } else {
                            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                        }
                        val _tmpOccurredAtEpochMs: Long
                        _tmpOccurredAtEpochMs = _stmt.getLong(_columnIndexOfOccurredAtEpochMs)
                        val _tmpRecordedAtEpochMs: Long
                        _tmpRecordedAtEpochMs = _stmt.getLong(_columnIndexOfRecordedAtEpochMs)
                        val _tmpCreatedAtEpochMs: Long
                        _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
                        val _tmpSource: String
                        _tmpSource = _stmt.getText(_columnIndexOfSource)
                        val _tmpNotes: String?
                        if (_stmt.isNull(_columnIndexOfNotes)) {
                            _tmpNotes = null
                        } else {
                            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
                        }
                        // is_draft follows the nonzero-is-true rule used for every flag in this
                        // class.
                        val _tmpIsDraft: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfIsDraft).toInt()
                        _tmpIsDraft = _tmp != 0
                        // recurrence_id is typed nullable to match the entity, but every row here
                        // satisfied recurrence_id = ?, so in this branch it is never null.
                        val _tmpRecurrenceId: Long?
                        if (_stmt.isNull(_columnIndexOfRecurrenceId)) {
                            _tmpRecurrenceId = null
                        } else {
                            _tmpRecurrenceId = _stmt.getLong(_columnIndexOfRecurrenceId)
                        }
                        val _tmpStableUuid: String
                        _tmpStableUuid = _stmt.getText(_columnIndexOfStableUuid)
                        // The occurred and anchor dates are optional text and stay unparsed; a
                        // NULL in either becomes null.
                        val _tmpOccurredLocalDate: String?
                        if (_stmt.isNull(_columnIndexOfOccurredLocalDate)) {
                            _tmpOccurredLocalDate = null
                        } else {
                            _tmpOccurredLocalDate = _stmt.getText(_columnIndexOfOccurredLocalDate)
                        }
                        val _tmpRecurrenceAnchorDate: String?
                        if (_stmt.isNull(_columnIndexOfRecurrenceAnchorDate)) {
                            _tmpRecurrenceAnchorDate = null
                        } else {
                            _tmpRecurrenceAnchorDate = _stmt.getText(_columnIndexOfRecurrenceAnchorDate)
                        }
                        // Fourteen values are passed positionally. Case 14 builds the same entity
                        // in the same order, so a change to the line-item columns has to be made
                        // in both branches.
                        _item =
                                ExpenseLineItemEntity(_tmpId, _tmpCategoryId, _tmpAmountCents,
                                    _tmpDescription, _tmpOccurredAtEpochMs, _tmpRecordedAtEpochMs,
                                    _tmpCreatedAtEpochMs, _tmpSource, _tmpNotes, _tmpIsDraft, _tmpRecurrenceId,
                                    _tmpStableUuid, _tmpOccurredLocalDate, _tmpRecurrenceAnchorDate)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            12 -> {
                // Case 12 deletes one line item by its own id, not by recurrence; compare case 13,
                // which keeps the items and only unlinks them.
                val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM expense_line_items WHERE id = ?")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            13 -> {
                // Case 13 unlinks every line item from a recurrence by setting recurrence_id to
                // NULL on all rows that hold the bound value; the items themselves stay. For
                // example, three items with recurrence_id 5 all become unlinked, while items
                // linked to 6 are untouched.
                val _stmt: SQLiteStatement =
                        _connection.prepare("UPDATE expense_line_items SET recurrence_id = NULL WHERE recurrence_id = ?")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    // A single step() runs the whole UPDATE, however many rows it changes,
                    // including none.
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            14 -> {
                // Case 14 fetches one line item by its own id and maps it exactly as case 11 maps
                // each list row.
                val _stmt: SQLiteStatement =
                        _connection.prepare("SELECT * FROM expense_line_items WHERE id = ? LIMIT 1")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    val _columnIndexOfId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfCategoryId: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category_id")
                    val _columnIndexOfAmountCents: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "amount_cents")
                    val _columnIndexOfDescription: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description")
                    val _columnIndexOfOccurredAtEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "occurred_at_epoch_ms")
                    val _columnIndexOfRecordedAtEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recorded_at_epoch_ms")
                    val _columnIndexOfCreatedAtEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
                    val _columnIndexOfSource: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source")
                    val _columnIndexOfNotes: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notes")
                    val _columnIndexOfIsDraft: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_draft")
                    val _columnIndexOfRecurrenceId: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recurrence_id")
                    val _columnIndexOfStableUuid: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stable_uuid")
                    val _columnIndexOfOccurredLocalDate: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "occurred_local_date")
                    val _columnIndexOfRecurrenceAnchorDate: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recurrence_anchor_date")
                    // Null when no line item has the bound id; otherwise the first row the LIMIT 1
                    // query returns.
                    val _result: ExpenseLineItemEntity?
                    if (_stmt.step()) {
                        val _tmpId: Long
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                        val _tmpCategoryId: Long
                        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
                        val _tmpAmountCents: Long
                        _tmpAmountCents = _stmt.getLong(_columnIndexOfAmountCents)
                        val _tmpDescription: String?
                        if (_stmt.isNull(_columnIndexOfDescription)) {
                            _tmpDescription = null
                        } else {
                            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                        }
                        val _tmpOccurredAtEpochMs: Long
                        _tmpOccurredAtEpochMs = _stmt.getLong(_columnIndexOfOccurredAtEpochMs)
                        val _tmpRecordedAtEpochMs: Long
                        _tmpRecordedAtEpochMs = _stmt.getLong(_columnIndexOfRecordedAtEpochMs)
                        val _tmpCreatedAtEpochMs: Long
                        _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
                        val _tmpSource: String
                        _tmpSource = _stmt.getText(_columnIndexOfSource)
                        val _tmpNotes: String?
                        if (_stmt.isNull(_columnIndexOfNotes)) {
                            _tmpNotes = null
                        } else {
                            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
                        }
                        val _tmpIsDraft: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfIsDraft).toInt()
                        _tmpIsDraft = _tmp != 0
                        val _tmpRecurrenceId: Long?
                        if (_stmt.isNull(_columnIndexOfRecurrenceId)) {
                            _tmpRecurrenceId = null
                        } else {
                            _tmpRecurrenceId = _stmt.getLong(_columnIndexOfRecurrenceId)
                        }
                        val _tmpStableUuid: String
                        _tmpStableUuid = _stmt.getText(_columnIndexOfStableUuid)
                        val _tmpOccurredLocalDate: String?
                        if (_stmt.isNull(_columnIndexOfOccurredLocalDate)) {
                            _tmpOccurredLocalDate = null
                        } else {
                            _tmpOccurredLocalDate = _stmt.getText(_columnIndexOfOccurredLocalDate)
                        }
                        val _tmpRecurrenceAnchorDate: String?
                        if (_stmt.isNull(_columnIndexOfRecurrenceAnchorDate)) {
                            _tmpRecurrenceAnchorDate = null
                        } else {
                            _tmpRecurrenceAnchorDate = _stmt.getText(_columnIndexOfRecurrenceAnchorDate)
                        }
                        _result =
                                ExpenseLineItemEntity(_tmpId, _tmpCategoryId, _tmpAmountCents,
                                    _tmpDescription, _tmpOccurredAtEpochMs, _tmpRecordedAtEpochMs,
                                    _tmpCreatedAtEpochMs, _tmpSource, _tmpNotes, _tmpIsDraft, _tmpRecurrenceId,
                                    _tmpStableUuid, _tmpOccurredLocalDate, _tmpRecurrenceAnchorDate)
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            15 -> {
                // Case 15 fetches one expense_sets row by id, archived or not.
                val _stmt: SQLiteStatement =
                        _connection.prepare("SELECT * FROM expense_sets WHERE id = ? LIMIT 1")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    val _columnIndexOfId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfStableUuid: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stable_uuid")
                    val _columnIndexOfName: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name")
                    val _columnIndexOfSortOrder: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sort_order")
                    val _columnIndexOfIsArchived: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_archived")
                    val _columnIndexOfCreatedAtEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
                    val _result: ExpenseSetEntity?
                    if (_stmt.step()) {
                        val _tmpId: Long
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                        val _tmpStableUuid: String
                        _tmpStableUuid = _stmt.getText(_columnIndexOfStableUuid)
                        val _tmpName: String
                        _tmpName = _stmt.getText(_columnIndexOfName)
                        val _tmpSortOrder: Int
                        // sort_order is narrowed to Int like every sort_order column in this
                        // class.
                        _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
                        val _tmpIsArchived: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
                        _tmpIsArchived = _tmp != 0
                        val _tmpCreatedAtEpochMs: Long
                        _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
                        // ExpenseSetEntity receives its values in a different order from the one
                        // they were read in: sort order first, then id, created time, stable uuid,
                        // name and the archived flag. id and created time are both Long, so
                        // swapping them would compile and silently put each in the other's field.
                        _result =
                                ExpenseSetEntity(_tmpSortOrder, _tmpId, _tmpCreatedAtEpochMs,
                                    _tmpStableUuid, _tmpName, _tmpIsArchived)
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            16 -> {
                // Case 16 returns the revision history of one set, oldest first with id ascending
                // on ties, in the same style as case 10 for categories.
                val _stmt: SQLiteStatement =
                        _connection.prepare("SELECT * FROM expense_set_revisions WHERE set_id = ? ORDER BY effective_from_epoch_ms ASC, id ASC")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    val _columnIndexOfId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfSetId: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "set_id")
                    val _columnIndexOfName: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name")
                    val _columnIndexOfSortOrder: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sort_order")
                    val _columnIndexOfIsArchived: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_archived")
                    val _columnIndexOfEffectiveFromEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "effective_from_epoch_ms")
                    val _columnIndexOfCreatedAtEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
                    // A set with no revisions yields an empty list.
                    val _result: MutableList<ExpenseSetRevisionEntity> =
                            ArrayList<ExpenseSetRevisionEntity>()
                    while (_stmt.step()) {
                        val _item: ExpenseSetRevisionEntity
                        val _tmpId: Long
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                        val _tmpSetId: Long
                        _tmpSetId = _stmt.getLong(_columnIndexOfSetId)
                        val _tmpName: String
                        _tmpName = _stmt.getText(_columnIndexOfName)
                        val _tmpSortOrder: Int
                        _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
                        val _tmpIsArchived: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
                        _tmpIsArchived = _tmp != 0
                        val _tmpEffectiveFromEpochMs: Long
                        _tmpEffectiveFromEpochMs = _stmt.getLong(_columnIndexOfEffectiveFromEpochMs)
                        val _tmpCreatedAtEpochMs: Long
                        _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
                        _item =
                                ExpenseSetRevisionEntity(_tmpId, _tmpSetId, _tmpName, _tmpSortOrder,
                                    _tmpIsArchived, _tmpEffectiveFromEpochMs, _tmpCreatedAtEpochMs)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            17 -> {
                // Case 17 deletes one form_images row by image id; a missing id is ignored.
                val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM form_images WHERE id = ?")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            18 -> {
                // Case 18 lists all images of one form in display order, sort_order then id.
                // Images with or without a field_id are both included because only form_id is
                // filtered.
                val _stmt: SQLiteStatement =
                        _connection.prepare("SELECT * FROM form_images WHERE form_id = ? ORDER BY sort_order ASC, id ASC")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    val _columnIndexOfId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfFormId: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "form_id")
                    val _columnIndexOfFieldId: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "field_id")
                    val _columnIndexOfImagePath: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "image_path")
                    val _columnIndexOfCaption: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "caption")
                    val _columnIndexOfSortOrder: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sort_order")
                    val _columnIndexOfCreatedAtEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
                    val _result: MutableList<FormImageEntity> = ArrayList<FormImageEntity>()
                    while (_stmt.step()) {
                        val _item: FormImageEntity
                        val _tmpId: Long
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                        val _tmpFormId: Long
                        _tmpFormId = _stmt.getLong(_columnIndexOfFormId)
                        // field_id is optional: an image attached to the form but to no particular
                        // field comes back with a null fieldId.
                        val _tmpFieldId: Long?
                        if (_stmt.isNull(_columnIndexOfFieldId)) {
                            _tmpFieldId = null
                        } else {
                            _tmpFieldId = _stmt.getLong(_columnIndexOfFieldId)
                        }
                        val _tmpImagePath: String
                        _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
                        // caption is optional text, and a NULL becomes null.
                        val _tmpCaption: String?
                        if (_stmt.isNull(_columnIndexOfCaption)) {
                            _tmpCaption = null
                        } else {
                            _tmpCaption = _stmt.getText(_columnIndexOfCaption)
                        }
                        val _tmpSortOrder: Int
                        _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
                        val _tmpCreatedAtEpochMs: Long
                        _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
                        // Seven values are passed positionally in read order, and case 19 builds
                        // FormImageEntity the same way.
                        _item =
                                FormImageEntity(_tmpId, _tmpFormId, _tmpFieldId, _tmpImagePath, _tmpCaption,
                                    _tmpSortOrder, _tmpCreatedAtEpochMs)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            19 -> {
                // Case 19 lists the images attached to one field, in the same display order as
                // case 18. A NULL field_id never equals the bound value, so every entity returned
                // here has a non-null fieldId even though the type allows null.
                val _stmt: SQLiteStatement =
                        _connection.prepare("SELECT * FROM form_images WHERE field_id = ? ORDER BY sort_order ASC, id ASC")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    val _columnIndexOfId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfFormId: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "form_id")
                    val _columnIndexOfFieldId: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "field_id")
                    val _columnIndexOfImagePath: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "image_path")
                    val _columnIndexOfCaption: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "caption")
                    val _columnIndexOfSortOrder: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sort_order")
                    val _columnIndexOfCreatedAtEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
                    val _result: MutableList<FormImageEntity> = ArrayList<FormImageEntity>()
                    while (_stmt.step()) {
                        val _item: FormImageEntity
                        val _tmpId: Long
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                        val _tmpFormId: Long
                        _tmpFormId = _stmt.getLong(_columnIndexOfFormId)
                        val _tmpFieldId: Long?
                        if (_stmt.isNull(_columnIndexOfFieldId)) {
                            _tmpFieldId = null
                        } else {
                            _tmpFieldId = _stmt.getLong(_columnIndexOfFieldId)
                        }
                        val _tmpImagePath: String
                        _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
                        val _tmpCaption: String?
                        if (_stmt.isNull(_columnIndexOfCaption)) {
                            _tmpCaption = null
                        } else {
                            _tmpCaption = _stmt.getText(_columnIndexOfCaption)
                        }
                        val _tmpSortOrder: Int
                        _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
                        val _tmpCreatedAtEpochMs: Long
                        _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
                        _item =
                                FormImageEntity(_tmpId, _tmpFormId, _tmpFieldId, _tmpImagePath, _tmpCaption,
                                    _tmpSortOrder, _tmpCreatedAtEpochMs)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            20 -> {
                // Case 20 fetches one labels row by id.
                val _stmt: SQLiteStatement =
                        _connection.prepare("SELECT * FROM labels WHERE id = ? LIMIT 1")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    val _columnIndexOfId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfName: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name")
                    val _columnIndexOfNormalizedName: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "normalized_name")
                    val _columnIndexOfCreatedAtEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
                    val _result: LabelEntity?
                    if (_stmt.step()) {
                        val _tmpId: Long
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                        val _tmpName: String
                        _tmpName = _stmt.getText(_columnIndexOfName)
                        val _tmpNormalizedName: String
                        _tmpNormalizedName = _stmt.getText(_columnIndexOfNormalizedName)
                        val _tmpCreatedAtEpochMs: Long
                        _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
                        // LabelEntity takes id and created time first, then the two Strings. Name
                        // and normalized name share a type, so swapping them would compile and
                        // store each in the other's field.
                        _result = LabelEntity(_tmpId, _tmpCreatedAtEpochMs, _tmpName, _tmpNormalizedName)
                    } else {
                        // No label with that id yields null.
                        _result = null
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            21 -> {
                // Case 21 deletes the label with the bound id. This statement names only the
                // labels table and does not touch note_label_cross_refs.
                val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM labels WHERE id = ?")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            22 -> {
                // Case 22 deletes the notes row with the bound id. This statement names only the
                // notes table; case 23 removes a note's label links by note_id.
                val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM notes WHERE id = ?")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            23 -> {
                // Case 23 removes every label link of one note, keyed by note_id, and leaves the
                // note itself in place. For example, a note with three labels loses all three
                // links in one step().
                val _stmt: SQLiteStatement =
                        _connection.prepare("DELETE FROM note_label_cross_refs WHERE note_id = ?")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            24 -> {
                // Case 24 lists a note's images with no ORDER BY, so SQL fixes no order and
                // callers should not rely on insertion order.
                val _stmt: SQLiteStatement =
                        _connection.prepare("SELECT * FROM note_images WHERE note_id = ?")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    val _columnIndexOfId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfNoteId: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "note_id")
                    val _columnIndexOfImagePath: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "image_path")
                    val _columnIndexOfCreatedAtEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
                    val _result: MutableList<NoteImageEntity> = ArrayList<NoteImageEntity>()
                    while (_stmt.step()) {
                        val _item: NoteImageEntity
                        val _tmpId: Long
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                        val _tmpNoteId: Long
                        _tmpNoteId = _stmt.getLong(_columnIndexOfNoteId)
                        val _tmpImagePath: String
                        _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
                        val _tmpCreatedAtEpochMs: Long
                        _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
                        // NoteImageEntity takes id, image path, note id and then created time, an
                        // order different from the read order. Note id and created time are both
                        // Long, so moving either one would compile without error.
                        _item = NoteImageEntity(_tmpId, _tmpImagePath, _tmpNoteId, _tmpCreatedAtEpochMs)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            25 -> {
                // Case 25 deletes one note image by the image's own id, not by note_id; removing
                // all images of a note needs one call per image id from case 24.
                val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM note_images WHERE id = ?")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            26 -> {
                // Case 26 fetches one recurrence_templates row by id and maps fifteen columns.
                val _stmt: SQLiteStatement =
                        _connection.prepare("SELECT * FROM recurrence_templates WHERE id = ? LIMIT 1")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    val _columnIndexOfId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfDescription: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description")
                    val _columnIndexOfAmountCents: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "amount_cents")
                    val _columnIndexOfCategoryId: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category_id")
                    val _columnIndexOfFrequency: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "frequency")
                    val _columnIndexOfAnchorDate: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "anchor_date")
                    val _columnIndexOfNotes: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notes")
                    val _columnIndexOfToleranceCents: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tolerance_cents")
                    val _columnIndexOfLeadDays: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lead_days")
                    val _columnIndexOfAutoPost: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "auto_post")
                    val _columnIndexOfIsActive: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_active")
                    val _columnIndexOfLastGeneratedAnchor: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_generated_anchor")
                    val _columnIndexOfCreatedAtEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
                    val _columnIndexOfUpdatedAtEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
                    val _columnIndexOfStableUuid: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stable_uuid")
                    val _result: RecurrenceTemplateEntity?
                    if (_stmt.step()) {
                        val _tmpId: Long
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                        val _tmpDescription: String
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                        // amount_cents is nullable in this table, unlike the line items and budget
                        // periods, so a template without a fixed amount comes back with null
                        // rather than 0.
                        val _tmpAmountCents: Long?
                        if (_stmt.isNull(_columnIndexOfAmountCents)) {
                            _tmpAmountCents = null
                        } else {
                            _tmpAmountCents = _stmt.getLong(_columnIndexOfAmountCents)
                        }
                        val _tmpCategoryId: Long
                        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
                        val _tmpFrequency: String
                        _tmpFrequency = _stmt.getText(_columnIndexOfFrequency)
                        val _tmpAnchorDate: String
                        // frequency and anchor_date are required text and are passed through
                        // unparsed.
                        _tmpAnchorDate = _stmt.getText(_columnIndexOfAnchorDate)
                        val _tmpNotes: String?
                        if (_stmt.isNull(_columnIndexOfNotes)) {
                            _tmpNotes = null
                        } else {
                            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
                        }
                        val _tmpToleranceCents: Long
                        // tolerance_cents is a required Long, read without a null check.
                        _tmpToleranceCents = _stmt.getLong(_columnIndexOfToleranceCents)
                        val _tmpLeadDays: Int
                        // lead_days is narrowed to Int and wraps if the stored value exceeds Int
                        // range.
                        _tmpLeadDays = _stmt.getLong(_columnIndexOfLeadDays).toInt()
                        val _tmpAutoPost: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfAutoPost).toInt()
                        // auto_post and is_active follow the nonzero-is-true flag rule.
                        _tmpAutoPost = _tmp != 0
                        val _tmpIsActive: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
                        _tmpIsActive = _tmp_1 != 0
                        // last_generated_anchor is optional text, and a NULL becomes null.
                        val _tmpLastGeneratedAnchor: String?
                        if (_stmt.isNull(_columnIndexOfLastGeneratedAnchor)) {
                            _tmpLastGeneratedAnchor = null
                        } else {
                            _tmpLastGeneratedAnchor = _stmt.getText(_columnIndexOfLastGeneratedAnchor)
                        }
                        val _tmpCreatedAtEpochMs: Long
                        _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
                        val _tmpUpdatedAtEpochMs: Long
                        _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
                        val _tmpStableUuid: String
                        _tmpStableUuid = _stmt.getText(_columnIndexOfStableUuid)
                        // Fifteen values are passed positionally in read order, ending with the
                        // two timestamps and the stable uuid.
                        _result =
                                RecurrenceTemplateEntity(_tmpId, _tmpDescription, _tmpAmountCents,
                                    _tmpCategoryId, _tmpFrequency, _tmpAnchorDate, _tmpNotes,
                                    _tmpToleranceCents, _tmpLeadDays, _tmpAutoPost, _tmpIsActive,
                                    _tmpLastGeneratedAnchor, _tmpCreatedAtEpochMs, _tmpUpdatedAtEpochMs,
                                    _tmpStableUuid)
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            27 -> {
                // Case 27 deletes the template with the bound id. This statement names only
                // recurrence_templates; line items carrying that value in recurrence_id are not
                // changed by it.
                val _stmt: SQLiteStatement =
                        _connection.prepare("DELETE FROM recurrence_templates WHERE id = ?")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            28 -> {
                // Case 28 fetches one reference_fields row by id.
                val _stmt: SQLiteStatement =
                        _connection.prepare("SELECT * FROM reference_fields WHERE id = ? LIMIT 1")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    val _columnIndexOfId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfModuleId: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "module_id")
                    val _columnIndexOfSection: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "section")
                    val _columnIndexOfLabel: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "label")
                    val _columnIndexOfValue: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value")
                    val _columnIndexOfValueType: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value_type")
                    val _columnIndexOfSortOrder: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sort_order")
                    val _columnIndexOfIsSensitive: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_sensitive")
                    val _columnIndexOfCreatedAtEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
                    val _columnIndexOfUpdatedAtEpochMs: Int =
                            SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
                    val _result: ReferenceFieldEntity?
                    if (_stmt.step()) {
                        val _tmpId: Long
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                        val _tmpModuleId: Long
                        _tmpModuleId = _stmt.getLong(_columnIndexOfModuleId)
                        val _tmpSection: String
                        // section, label, value and value_type are four required Strings read in a
                        // row. Their positional order in the constructor below is the only thing
                        // keeping them apart.
                        _tmpSection = _stmt.getText(_columnIndexOfSection)
                        val _tmpLabel: String
                        _tmpLabel = _stmt.getText(_columnIndexOfLabel)
                        val _tmpValue: String
                        _tmpValue = _stmt.getText(_columnIndexOfValue)
                        val _tmpValueType: String
                        _tmpValueType = _stmt.getText(_columnIndexOfValueType)
                        val _tmpSortOrder: Int
                        _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
                        val _tmpIsSensitive: Boolean
                        val _tmp: Int
                        // is_sensitive uses the nonzero-is-true rule, so only a stored 0 reads as
                        // not sensitive.
                        _tmp = _stmt.getLong(_columnIndexOfIsSensitive).toInt()
                        _tmpIsSensitive = _tmp != 0
                        val _tmpCreatedAtEpochMs: Long
                        _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
                        val _tmpUpdatedAtEpochMs: Long
                        _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
                        // Ten values are passed positionally in read order.
                        _result =
                                ReferenceFieldEntity(_tmpId, _tmpModuleId, _tmpSection, _tmpLabel, _tmpValue,
                                    _tmpValueType, _tmpSortOrder, _tmpIsSensitive, _tmpCreatedAtEpochMs,
                                    _tmpUpdatedAtEpochMs)
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            else -> {
                // Runs for selector 29 and for every other Int not matched above, including
                // negatives, and deletes the reference_fields row whose id equals the bound value.
                // It returns Unit like the other writes.
                val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM reference_fields WHERE id = ?")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, id)
                    // Like every write branch, one step() executes the statement and its Boolean
                    // result is ignored.
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
        }
    }
}
