/*
 * Packs several unrelated callbacks into one Function1, and classId chooses which one a given
 * instance runs. Each branch of invoke casts the untyped arg0, arg1 and arg2 captures and the
 * input back to the types it needs. Some branches emit Compose list content or respond to UI
 * events. Two branches read SQLite rows through a connection into WorkManager WorkInfoPojo lists
 * or NoteWithLabels lists, in two passes over the same statement. Whoever builds an instance must
 * put each capture in the slot its branch reads, because a wrong pairing only fails as a
 * ClassCastException when invoke runs.
 */
package com.sytetro.lite.ui

import android.Manifest
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.collection.LongSparseArray
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.room.RoomRawQuery
import androidx.room.util.SQLiteStatementUtil
import androidx.sqlite.SQLiteConnection
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.impl.model.RawWorkInfoDao_Impl
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.model.WorkTypeConverters
import androidx.work.impl.utils.NetworkRequestCompat
import com.mohamedrejeb.richeditor.model.RichTextState
import com.mohamedrejeb.richeditor.paragraph.type.ConfigurableStartTextWidth
import com.sytetro.lite.data.NoteDao_Impl
import com.sytetro.lite.data.NoteEntity
import com.sytetro.lite.data.NoteWithLabels
import com.sytetro.lite.semantic.LocalModelProvisioningStatus
import com.sytetro.lite.semantic.ModelProvisioningWorker
import java.time.YearMonth
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking

/**
 * One instance is one callback: classId picks the branch in invoke, and the three args hold
 * whatever that branch captured, with no type check at construction.
 */
class AskScreenLambda43(
    private val arg0: Any?,
    private val arg1: Any?,
    private val arg2: Any?,
    private val classId: Int
) : Function1<Any?, Any?> {

    /**
     * Stores pendingMonth in arg1 and onMonthChange in arg2, swapping them relative to the
     * parameter order, because branch 5 casts arg1 to MutableState and arg2 to the function type.
     */
    constructor(
        budgetState: BudgetUiState,
        onMonthChange: (YearMonth) -> Unit,
        pendingMonth: MutableState<String?>
    ) : this(budgetState, pendingMonth, onMonthChange, 5)

    /**
     * Puts labelIds in arg0 and sql in arg1, the order in which branch 3 casts them, then the DAO
     * in arg2.
     */
    constructor(
        sql: String,
        labelIds: List<Long>,
        dao: NoteDao_Impl
    ) : this(labelIds, sql, dao, 3)

    /**
     * classId 10 matches none of the numbered branches, so these captures are read by the else
     * branch as context, launcher and onResult in slots 0, 1 and 2.
     */
    constructor(
        onResult: (Boolean) -> Unit,
        context: Context,
        launcher: ManagedActivityResultLauncher<String, Boolean>
    ) : this(context, launcher, onResult, 10)

    /**
     * The input's type depends on the branch: a LazyListScope, SQLiteConnection, TextLayoutResult,
     * status, YearMonth, Offset, nullable id, action or Boolean. Branches 1 and 3 return a list.
     * Branches 0 and 2 return whatever their last call returns, and the others return Unit.
     */
    override fun invoke(input: Any?): Any? = when (classId) {
        // Emits one row per tag, each with a checkbox and a label, into the LazyListScope passed
        // as input.
        0 -> {
            val availableTags = arg0 as List<String>
            val selectedTags = arg1 as Set<String>
            val onSelectionChange = arg2 as (Set<String>) -> Unit
            val TagFilters = input as LazyListScope
            // Each tag string is its own item key, so availableTags must not repeat a tag; lazy
            // lists reject duplicate keys.
            TagFilters.items(availableTags, key = { it }) { tag ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The checked state comes from the selectedTags captured when this instance
                    // was built, so the boxes only change when a new set arrives through a new
                    // instance.
                    Checkbox(
                        checked = tag in selectedTags,
                        onCheckedChange = { checked ->
                            val updated = if (checked) selectedTags + tag else selectedTags - tag
                            if (updated != selectedTags) {
                                // With selectedTags {a}, checking "a" again gives {a}, equal to
                                // the old set, so onSelectionChange is skipped. Unchecking "a"
                                // gives {} and it fires.
                                onSelectionChange(updated)
                            }
                        }
                    )
                    // Only the checkbox toggles the tag; the label beside it has no click handler.
                    Text(tag, modifier = Modifier.fillMaxWidth())
                }
            }
        }
        // Runs a raw query and builds WorkInfoPojo rows, attaching each row's tags and progress.
        // The first pass over the rows only gathers work ids. Related rows are then fetched in
        // bulk, and the second pass reads every column.
        1 -> {
            val sql = arg0 as String
            val rq = arg1 as RoomRawQuery
            val __db = arg2 as RawWorkInfoDao_Impl
            val connection = input as SQLiteConnection
            val _stmt = connection.prepare(sql)
            try {
                // The RoomRawQuery's binding function fills the statement's placeholders before
                // any step, so the sql and the bindings must describe the same query.
                rq.getBindingFunction().invoke(_stmt)
                // getColumnIndex returns -1 for a column the query did not select. Required
                // columns then raise an error while a row is read, and optional ones fall back to
                // 0 or false.
                val _columnIndexOfId = SQLiteStatementUtil.getColumnIndex(_stmt, "id")
                val _columnIndexOfState = SQLiteStatementUtil.getColumnIndex(_stmt, "state")
                val _columnIndexOfOutput = SQLiteStatementUtil.getColumnIndex(_stmt, "output")
                val _columnIndexOfInitialDelay = SQLiteStatementUtil.getColumnIndex(_stmt, "initial_delay")
                val _columnIndexOfIntervalDuration = SQLiteStatementUtil.getColumnIndex(_stmt, "interval_duration")
                val _columnIndexOfFlexDuration = SQLiteStatementUtil.getColumnIndex(_stmt, "flex_duration")
                val _columnIndexOfRunAttemptCount = SQLiteStatementUtil.getColumnIndex(_stmt, "run_attempt_count")
                val _columnIndexOfBackoffPolicy = SQLiteStatementUtil.getColumnIndex(_stmt, "backoff_policy")
                val _columnIndexOfBackoffDelayDuration = SQLiteStatementUtil.getColumnIndex(_stmt, "backoff_delay_duration")
                val _columnIndexOfLastEnqueueTime = SQLiteStatementUtil.getColumnIndex(_stmt, "last_enqueue_time")
                val _columnIndexOfPeriodCount = SQLiteStatementUtil.getColumnIndex(_stmt, "period_count")
                val _columnIndexOfGeneration = SQLiteStatementUtil.getColumnIndex(_stmt, "generation")
                val _columnIndexOfNextScheduleTimeOverride = SQLiteStatementUtil.getColumnIndex(_stmt, "next_schedule_time_override")
                val _columnIndexOfStopReason = SQLiteStatementUtil.getColumnIndex(_stmt, "stop_reason")
                val _columnIndexOfWorkerClassName = SQLiteStatementUtil.getColumnIndex(_stmt, "worker_class_name")
                val _columnIndexOfRequiredNetworkType = SQLiteStatementUtil.getColumnIndex(_stmt, "required_network_type")
                val _columnIndexOfRequiredNetworkRequestCompat = SQLiteStatementUtil.getColumnIndex(_stmt, "required_network_request")
                val _columnIndexOfRequiresCharging = SQLiteStatementUtil.getColumnIndex(_stmt, "requires_charging")
                val _columnIndexOfRequiresDeviceIdle = SQLiteStatementUtil.getColumnIndex(_stmt, "requires_device_idle")
                val _columnIndexOfRequiresBatteryNotLow = SQLiteStatementUtil.getColumnIndex(_stmt, "requires_battery_not_low")
                val _columnIndexOfRequiresStorageNotLow = SQLiteStatementUtil.getColumnIndex(_stmt, "requires_storage_not_low")
                val _columnIndexOfTriggerContentUpdateDelay = SQLiteStatementUtil.getColumnIndex(_stmt, "trigger_content_update_delay")
                val _columnIndexOfTriggerMaxContentDelay = SQLiteStatementUtil.getColumnIndex(_stmt, "trigger_max_content_delay")
                val _columnIndexOfContentUriTriggers = SQLiteStatementUtil.getColumnIndex(_stmt, "content_uri_triggers")
                // These two maps are keyed by work id, each with an initially empty list, so every
                // id in the result has an entry even when it has no tags or progress.
                val _collectionTags = androidx.collection.ArrayMap<String, MutableList<String>>()
                val _collectionProgress = androidx.collection.ArrayMap<String, MutableList<androidx.work.Data>>()
                // First pass: registers each id once; the containsKey check keeps a repeated id
                // from replacing a list already in the map.
                while (_stmt.step()) {
                    val _key0: String = _stmt.getText(_columnIndexOfId)
                    if (!_collectionTags.containsKey(_key0)) {
                        _collectionTags.put(_key0, mutableListOf())
                    }
                    val _key1: String = _stmt.getText(_columnIndexOfId)
                    if (!_collectionProgress.containsKey(_key1)) {
                        _collectionProgress.put(_key1, mutableListOf())
                    }
                }
                // Rewinds the statement so the second loop can step through the same rows again;
                // without it that loop would see no rows.
                _stmt.reset()
                // Both fetches run on the same connection and fill the lists already in the maps,
                // keyed by the ids collected above.
                __db.__fetchRelationshipWorkTagAsjavaLangString(connection, _collectionTags)
                __db.__fetchRelationshipWorkProgressAsandroidxWorkData(connection, _collectionProgress)
                val _result = mutableListOf<WorkSpec.WorkInfoPojo>()
                while (_stmt.step()) {
                    val _item: WorkSpec.WorkInfoPojo
                    val _tmpId: String
                    // These checks only run inside the loop, so a query that returns no rows
                    // yields an empty list even when a required column is absent.
                    if (_columnIndexOfId == -1) {
                        error("Missing value for a NON-NULL column 'id', found NULL value instead.")
                    } else {
                        _tmpId = _stmt.getText(_columnIndexOfId)
                    }
                    val _tmpState: WorkInfo.State?
                    val _tmp: Int
                    if (_columnIndexOfState == -1) {
                        error("Missing value for a NON-NULL column 'state', found NULL value instead.")
                    } else {
                        // State is stored as an integer and mapped back to WorkInfo.State by
                        // WorkTypeConverters; backoff policy and network type use the same pattern
                        // below.
                        _tmp = _stmt.getLong(_columnIndexOfState).toInt()
                        _tmpState = WorkTypeConverters.intToState(_tmp)
                    }
                    val _tmpOutput: androidx.work.Data
                    val _tmpBlob: ByteArray
                    if (_columnIndexOfOutput == -1) {
                        error("Missing value for a NON-NULL column 'output', found NULL value instead.")
                    } else {
                        _tmpBlob = _stmt.getBlob(_columnIndexOfOutput)
                        // The output column holds serialized Data, which is rebuilt from its bytes
                        // here.
                        _tmpOutput = androidx.work.Data.fromByteArray(_tmpBlob)
                    }
                    val _tmpInitialDelay: Long
                    if (_columnIndexOfInitialDelay == -1) {
                        // An absent optional duration column falls back to 0 rather than raising
                        // an error, unlike the required columns.
                        _tmpInitialDelay = 0L
                    } else {
                        _tmpInitialDelay = _stmt.getLong(_columnIndexOfInitialDelay)
                    }
                    val _tmpIntervalDuration: Long
                    if (_columnIndexOfIntervalDuration == -1) {
                        _tmpIntervalDuration = 0L
                    } else {
                        _tmpIntervalDuration = _stmt.getLong(_columnIndexOfIntervalDuration)
                    }
                    val _tmpFlexDuration: Long
                    if (_columnIndexOfFlexDuration == -1) {
                        _tmpFlexDuration = 0L
                    } else {
                        _tmpFlexDuration = _stmt.getLong(_columnIndexOfFlexDuration)
                    }
                    val _tmpRunAttemptCount: Int
                    if (_columnIndexOfRunAttemptCount == -1) {
                        _tmpRunAttemptCount = 0
                    } else {
                        _tmpRunAttemptCount = _stmt.getLong(_columnIndexOfRunAttemptCount).toInt()
                    }
                    val _tmpBackoffPolicy: BackoffPolicy?
                    val _tmp_1: Int
                    if (_columnIndexOfBackoffPolicy == -1) {
                        error("Missing value for a NON-NULL column 'backoff_policy', found NULL value instead.")
                    } else {
                        _tmp_1 = _stmt.getLong(_columnIndexOfBackoffPolicy).toInt()
                        _tmpBackoffPolicy = WorkTypeConverters.intToBackoffPolicy(_tmp_1)
                    }
                    val _tmpBackoffDelayDuration: Long
                    if (_columnIndexOfBackoffDelayDuration == -1) {
                        _tmpBackoffDelayDuration = 0L
                    } else {
                        _tmpBackoffDelayDuration = _stmt.getLong(_columnIndexOfBackoffDelayDuration)
                    }
                    val _tmpLastEnqueueTime: Long
                    if (_columnIndexOfLastEnqueueTime == -1) {
                        _tmpLastEnqueueTime = 0L
                    } else {
                        _tmpLastEnqueueTime = _stmt.getLong(_columnIndexOfLastEnqueueTime)
                    }
                    val _tmpPeriodCount: Int
                    if (_columnIndexOfPeriodCount == -1) {
                        _tmpPeriodCount = 0
                    } else {
                        _tmpPeriodCount = _stmt.getLong(_columnIndexOfPeriodCount).toInt()
                    }
                    val _tmpGeneration: Int
                    if (_columnIndexOfGeneration == -1) {
                        _tmpGeneration = 0
                    } else {
                        _tmpGeneration = _stmt.getLong(_columnIndexOfGeneration).toInt()
                    }
                    val _tmpNextScheduleTimeOverride: Long
                    if (_columnIndexOfNextScheduleTimeOverride == -1) {
                        _tmpNextScheduleTimeOverride = 0L
                    } else {
                        _tmpNextScheduleTimeOverride = _stmt.getLong(_columnIndexOfNextScheduleTimeOverride)
                    }
                    val _tmpStopReason: Int
                    if (_columnIndexOfStopReason == -1) {
                        _tmpStopReason = 0
                    } else {
                        _tmpStopReason = _stmt.getLong(_columnIndexOfStopReason).toInt()
                    }
                    val _tmpWorkerClassName: String?
                    if (_columnIndexOfWorkerClassName == -1) {
                        error("Missing value for a NON-NULL column 'worker_class_name', found NULL value instead.")
                    } else {
                        _tmpWorkerClassName = _stmt.getText(_columnIndexOfWorkerClassName)
                    }
                    val _tmpRequiredNetworkType: NetworkType?
                    val _tmp_2: Int
                    if (_columnIndexOfRequiredNetworkType == -1) {
                        error("Missing value for a NON-NULL column 'required_network_type', found NULL value instead.")
                    } else {
                        _tmp_2 = _stmt.getLong(_columnIndexOfRequiredNetworkType).toInt()
                        _tmpRequiredNetworkType = WorkTypeConverters.intToNetworkType(_tmp_2)
                    }
                    val _tmpRequiredNetworkRequestCompat: NetworkRequestCompat
                    val _tmpBlob_1: ByteArray
                    if (_columnIndexOfRequiredNetworkRequestCompat == -1) {
                        error("Missing value for a NON-NULL column 'required_network_request', found NULL value instead.")
                    } else {
                        _tmpBlob_1 = _stmt.getBlob(_columnIndexOfRequiredNetworkRequestCompat)
                        _tmpRequiredNetworkRequestCompat = WorkTypeConverters.toNetworkRequest(_tmpBlob_1)
                    }
                    val _tmpRequiresCharging: Boolean
                    val _tmp_3: Int
                    if (_columnIndexOfRequiresCharging == -1) {
                        _tmpRequiresCharging = false
                    } else {
                        _tmp_3 = _stmt.getLong(_columnIndexOfRequiresCharging).toInt()
                        // Any nonzero stored value counts as true, so 1 and 2 both give true and
                        // only 0 gives false.
                        _tmpRequiresCharging = _tmp_3 != 0
                    }
                    val _tmpRequiresDeviceIdle: Boolean
                    val _tmp_4: Int
                    if (_columnIndexOfRequiresDeviceIdle == -1) {
                        _tmpRequiresDeviceIdle = false
                    } else {
                        _tmp_4 = _stmt.getLong(_columnIndexOfRequiresDeviceIdle).toInt()
                        _tmpRequiresDeviceIdle = _tmp_4 != 0
                    }
                    val _tmpRequiresBatteryNotLow: Boolean
                    val _tmp_5: Int
                    if (_columnIndexOfRequiresBatteryNotLow == -1) {
                        _tmpRequiresBatteryNotLow = false
                    } else {
                        _tmp_5 = _stmt.getLong(_columnIndexOfRequiresBatteryNotLow).toInt()
                        _tmpRequiresBatteryNotLow = _tmp_5 != 0
                    }
                    val _tmpRequiresStorageNotLow: Boolean
                    val _tmp_6: Int
                    if (_columnIndexOfRequiresStorageNotLow == -1) {
                        _tmpRequiresStorageNotLow = false
                    } else {
                        _tmp_6 = _stmt.getLong(_columnIndexOfRequiresStorageNotLow).toInt()
                        _tmpRequiresStorageNotLow = _tmp_6 != 0
                    }
                    val _tmpTriggerContentUpdateDelay: Long
                    if (_columnIndexOfTriggerContentUpdateDelay == -1) {
                        _tmpTriggerContentUpdateDelay = 0L
                    } else {
                        _tmpTriggerContentUpdateDelay = _stmt.getLong(_columnIndexOfTriggerContentUpdateDelay)
                    }
                    val _tmpTriggerMaxContentDelay: Long
                    if (_columnIndexOfTriggerMaxContentDelay == -1) {
                        _tmpTriggerMaxContentDelay = 0L
                    } else {
                        _tmpTriggerMaxContentDelay = _stmt.getLong(_columnIndexOfTriggerMaxContentDelay)
                    }
                    val _tmpContentUriTriggers: Set<Constraints.ContentUriTrigger>
                    val _tmpBlob_2: ByteArray
                    if (_columnIndexOfContentUriTriggers == -1) {
                        error("Missing value for a NON-NULL column 'content_uri_triggers', found NULL value instead.")
                    } else {
                        _tmpBlob_2 = _stmt.getBlob(_columnIndexOfContentUriTriggers)
                        _tmpContentUriTriggers = WorkTypeConverters.byteArrayToSetOfTriggers(_tmpBlob_2)
                    }
                    // The network request, network type, device flags, content delays and URI
                    // triggers read above are combined into one Constraints value for the pojo.
                    val _tmpConstraints: androidx.work.Constraints = androidx.work.Constraints(_tmpRequiredNetworkRequestCompat, _tmpRequiredNetworkType, _tmpRequiresCharging, _tmpRequiresDeviceIdle, _tmpRequiresBatteryNotLow, _tmpRequiresStorageNotLow, _tmpTriggerContentUpdateDelay, _tmpTriggerMaxContentDelay, _tmpContentUriTriggers)
                    // getValue cannot miss here, because the first pass put an entry in the map
                    // for every id the statement returns.
                    val _tmpTagsCollection: MutableList<String> = _collectionTags.getValue(_stmt.getText(_columnIndexOfId))
                    val _tmpProgressCollection: MutableList<androidx.work.Data> = _collectionProgress.getValue(_stmt.getText(_columnIndexOfId))
                    _item = WorkSpec.WorkInfoPojo(_tmpId, _tmpState, _tmpOutput, _tmpInitialDelay, _tmpIntervalDuration, _tmpFlexDuration, _tmpConstraints, _tmpRunAttemptCount, _tmpBackoffPolicy, _tmpBackoffDelayDuration, _tmpLastEnqueueTime, _tmpPeriodCount, _tmpGeneration, _tmpNextScheduleTimeOverride, _tmpStopReason, _tmpTagsCollection, _tmpWorkerClassName, _tmpProgressCollection)
                    _result.add(_item)
                }
                _result
            } finally {
                // Closing in finally releases the statement even when a required-column error or
                // converter failure ends the read early.
                _stmt.close()
            }
        }
        // Stores the new layout in the rich text state and re-measures the width of each
        // configurable start span, such as a list marker. The text field value is refreshed only
        // when some width changed, and the caller's onTextLayout is then called.
        2 -> {
            val state = arg0 as RichTextState
            val density = arg1 as androidx.compose.ui.unit.Density
            val onTextLayout = arg2 as (TextLayoutResult) -> Unit
            val textLayoutResult = input as TextLayoutResult
            var shouldNotify = false
            state.textLayoutResult = textLayoutResult
            state.textLayoutResult?.let {
                state.richParagraphList.forEachIndexed { index, richParagraph ->
                    val paragraphType = richParagraph.type
                    if (paragraphType is ConfigurableStartTextWidth) {
                        // A paragraph is measured only when its start span has text and ends
                        // within the laid-out text. This keeps both offsets passed to
                        // getHorizontalPosition inside the text.
                        if (paragraphType.startRichSpan.text.isNotEmpty() && paragraphType.startRichSpan.textRange.max <= it.layoutInput.text.text.length) {
                            val startTextWidth = with(density) {
                                val startOffset = it.getHorizontalPosition(
                                    offset = paragraphType.startRichSpan.textRange.min,
                                    usePrimaryDirection = true
                                )
                                // The width is the distance between the span's start and end x
                                // positions, converted to sp. For example, x positions of 10 px
                                // and 40 px at density 2 with font scale 1 give 30 px, which is 15
                                // sp.
                                val endOffset = it.getHorizontalPosition(
                                    offset = paragraphType.startRichSpan.textRange.max,
                                    usePrimaryDirection = true
                                )
                                (endOffset - startOffset).toSp()
                            }
                            // Only a changed width is written and flagged, so a layout that
                            // measures the same as before triggers no refresh.
                            if (startTextWidth != paragraphType.startTextWidth) {
                                paragraphType.startTextWidth = startTextWidth
                                shouldNotify = true
                            }
                        }
                    }
                }
            }
            if (shouldNotify) {
                // Pushing the current text field value back into the state applies the new start
                // widths. It runs once per layout, however many paragraphs changed.
                state.updateTextFieldValue(state.textFieldValue)
            }
            // The caller's callback always runs, with the same layout result, whether or not any
            // width changed.
            onTextLayout(textLayoutResult)
        }
        // Loads notes whose query is bound to the given label ids and attaches each note's labels
        // and images. It uses the same two-pass read as branch 1.
        3 -> {
            val sql = arg1 as String
            val label_ids = arg0 as List<Long>
            val __db = arg2 as NoteDao_Impl
            val connection = input as SQLiteConnection
            val _stmt = connection.prepare(sql)
            try {
                // Binding indices start at 1, so ids [4, 9] bind 4 to the first placeholder and 9
                // to the second. The sql needs one placeholder per id.
                var _argIndex = 1
                for (_item in label_ids) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
                // getColumnIndexOrThrow fails at once if a column is missing, before any row is
                // read, unlike branch 1, which tolerates absent optional columns.
                val _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "body")
                val _columnIndexOfRawBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "raw_body")
                val _columnIndexOfCreatedAtEpochMs = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
                val _columnIndexOfUpdatedAtEpochMs = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
                // LongSparseArray maps note id to a list that starts empty, so notes without
                // labels or images still get empty lists.
                val _collectionLabels = LongSparseArray<MutableList<com.sytetro.lite.data.LabelEntity>>()
                val _collectionNoteImages = LongSparseArray<MutableList<com.sytetro.lite.data.NoteImageEntity>>()
                while (_stmt.step()) {
                    val _key0: Long = _stmt.getLong(_columnIndexOfId)
                    if (!_collectionLabels.containsKey(_key0)) {
                        _collectionLabels.put(_key0, mutableListOf())
                    }
                    val _key1: Long = _stmt.getLong(_columnIndexOfId)
                    if (!_collectionNoteImages.containsKey(_key1)) {
                        _collectionNoteImages.put(_key1, mutableListOf())
                    }
                }
                // Rewinds the statement so the rows can be stepped through again after the related
                // labels and images are loaded.
                _stmt.reset()
                __db.__fetchRelationshiplabelsAscomSytetroLiteDataLabelEntity(connection, _collectionLabels)
                __db.__fetchRelationshipnoteImagesAscomSytetroLiteDataNoteImageEntity(connection, _collectionNoteImages)
                val _result = mutableListOf<NoteWithLabels>()
                while (_stmt.step()) {
                    val _item_1: NoteWithLabels
                    val _tmpNote: NoteEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpTitle: String?
                    _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    val _tmpBody: String?
                    _tmpBody = _stmt.getText(_columnIndexOfBody)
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
                    _tmpNote = NoteEntity(id = _tmpId, title = _tmpTitle, body = _tmpBody, rawBody = _tmpRawBody, createdAtEpochMs = _tmpCreatedAtEpochMs, updatedAtEpochMs = _tmpUpdatedAtEpochMs)
                    val _tmpLabelsCollection: MutableList<com.sytetro.lite.data.LabelEntity>
                    val _tmpKey: Long
                    _tmpKey = _stmt.getLong(_columnIndexOfId)
                    // checkNotNull holds because the first pass added a list for every note id
                    // this statement yields.
                    _tmpLabelsCollection = checkNotNull(_collectionLabels[_tmpKey]) { "Required value was null." }
                    val _tmpNoteImagesCollection: MutableList<com.sytetro.lite.data.NoteImageEntity>
                    val _tmpKey_1: Long
                    _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
                    _tmpNoteImagesCollection = checkNotNull(_collectionNoteImages[_tmpKey_1]) { "Required value was null." }
                    _item_1 = NoteWithLabels(note = _tmpNote, labels = _tmpLabelsCollection, noteImages = _tmpNoteImagesCollection)
                    _result.add(_item_1)
                }
                _result
            } finally {
                // The statement is closed on every path, including a missing column or a failed
                // relation fetch.
                _stmt.close()
            }
        }
        // Throttles progress reports from the model provisioning worker. A report goes out when
        // the pair of step states changes, or when a second has passed since the last one.
        4 -> {
            val signature = arg0 as kotlin.jvm.internal.Ref.ObjectRef<Any?>
            val lastLoggedAt = arg1 as kotlin.jvm.internal.Ref.LongRef
            val worker = arg2 as ModelProvisioningWorker
            val status = input as LocalModelProvisioningStatus
            // elapsedRealtime is a monotonic clock, so changes to the wall clock do not skew the
            // one-second window.
            val now: Long = android.os.SystemClock.elapsedRealtime()
            // The pair of summary and embedding states is compared with equality against the last
            // reported pair stored in signature.
            val stepSignature: Any = status.summary.state to status.embedding.state
            // Report only when a step changes, or at most once per second otherwise.
            if (stepSignature != signature.element || now - lastLoggedAt.element >= 1_000L) {
                // Both the signature and the timestamp are saved before reporting. With the last
                // report at 5000 ms and unchanged states, a call at 5600 is skipped and a call at
                // 6000 reports.
                signature.element = stepSignature
                lastLoggedAt.element = now
                // runBlocking holds the calling thread until setProgress completes, so reports go
                // out in order and one at a time.
                runBlocking {
                    worker.setProgress(
                        Data.Builder()
                            .putString("summary", status.summary.state.toString())
                            .putString("embedding", status.embedding.state.toString())
                            .build()
                    )
                }
            }
            Unit
        }
        // Handles picking a month in the budget view. Picking the month already shown does
        // nothing.
        5 -> {
            val budgetState = arg0 as BudgetUiState
            val onMonthChange = arg2 as (YearMonth) -> Unit
            val pendingMonth = arg1 as MutableState<String?>
            val month = input as YearMonth
            // YearMonth.toString gives the year-month form, which is compared as text against
            // budgetMonth. That field must therefore use the same format for a match.
            if (month.toString() != budgetState.budgetMonth) {
                // With unsaved draft edits, the switch is not made. The chosen month is stored in
                // pendingMonth instead, and onMonthChange is not called.
                if (budgetState.isBudgetDraftDirty) {
                    pendingMonth.value = month.toString()
                } else {
                    onMonthChange(month)
                }
            }
            Unit
        }
        // Handles a completed swipe: the drag state is cleared, then the delete runs.
        6 -> {
            val totalDrag = arg0 as Ref.FloatRef
            val swipeEnabled = arg1 as Ref.BooleanRef
            val onDelete = arg2 as () -> Unit
            val offset = input as Offset
            // The drag total and the swipe flag are reset before onDelete runs, so any later
            // gesture starts from zero with swipe turned off.
            totalDrag.element = 0f
            swipeEnabled.element = false
            onDelete()
            Unit
        }
        // A null id means create: onCreate runs. Any other id becomes the revealed row. Either
        // way, a pending delete is cleared first.
        7 -> {
            val onCreate = arg0 as () -> Unit
            val pendingDeleteId = arg1 as MutableState<String?>
            val swipeRevealedId = arg2 as MutableState<String?>
            val id = input as String?
            pendingDeleteId.value = null
            if (id == null) {
                onCreate()
            } else {
                swipeRevealedId.value = id
            }
            Unit
        }
        // Fills the lazy list with one clickable row per image path. A placeholder message is
        // shown when there are none, and a bottom spacer is always added.
        8 -> {
            val imagePaths = arg0 as List<String>
            val pendingDeleteId = arg1 as MutableState<String?>
            val swipeRevealedId = arg2 as MutableState<String?>
            val scope = input as LazyListScope
            // The placeholder is added in addition to the items call below, which then emits
            // nothing for an empty list.
            if (imagePaths.isEmpty()) {
                scope.item {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Text("No saved reviews yet.", style = MaterialTheme.typography.titleMedium)
                        Text(
                            "Tap + to create one.",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
            // Paths are used as item keys, so each path must appear only once. Tapping a row
            // stores its path in swipeRevealedId.
            scope.items(imagePaths, key = { it }) { path ->
                Text(
                    path,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { swipeRevealedId.value = path }
                )
            }
            // This 84 dp spacer is added even for an empty list, leaving empty room below the last
            // row.
            scope.item {
                Spacer(Modifier.height(84.dp))
            }
            Unit
        }
        // Runs an action only after the device credential is confirmed, when the device has one.
        // The action waits in pendingAuthorizedAction until the launcher's result is handled.
        9 -> {
            val context = arg0 as Context
            val pendingAuthorizedAction = arg1 as MutableState<(() -> Unit)?>
            val authLauncher = arg2 as ManagedActivityResultLauncher<Intent?, ActivityResult>
            val action = input as () -> Unit
            // While one action is waiting for authentication, further requests are dropped rather
            // than queued.
            if (pendingAuthorizedAction.value != null) {
                Unit
            } else {
                val keyguardManager = context.getSystemService(KeyguardManager::class.java)
                // The confirm intent is built only on a secure device; otherwise it stays null.
                val confirmIntent = if (keyguardManager?.isDeviceSecure == true) {
                    @Suppress("DEPRECATION")
                    keyguardManager.createConfirmDeviceCredentialIntent(
                        "Confirm security change",
                        "Confirm your device lock to continue."
                    )
                } else {
                    null
                }
                // With no lock set, or no KeyguardManager available, the action runs at once
                // without any prompt.
                if (keyguardManager?.isDeviceSecure != true) {
                    action()
                } else if (confirmIntent == null) {
                    // A secure device that returns no intent gets a toast, and the action is
                    // discarded.
                    Toast.makeText(context, "Could not open device authentication. Try again.", Toast.LENGTH_LONG).show()
                } else {
                    // The action is stored before launching, so it is already in place when a
                    // result arrives. If launch throws, it is cleared so later requests are not
                    // blocked forever.
                    pendingAuthorizedAction.value = action
                    runCatching {
                        authLauncher.launch(confirmIntent)
                    }.onFailure {
                        pendingAuthorizedAction.value = null
                        Toast.makeText(context, "Could not open device authentication. Try again.", Toast.LENGTH_LONG).show()
                    }
                }
            }
            Unit
        }
        else -> {
            // Handles a Boolean choice. A false value reports false. A true value reports true
            // unless the notification permission must still be requested.
            val onResult = arg2 as (Boolean) -> Unit
            val context = arg0 as Context
            val launcher = arg1 as ManagedActivityResultLauncher<String, Boolean>
            val value = input as Boolean
            // A false input reports false straight away, without checking the permission.
            if (!value) {
                onResult(false)
            } else if (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                // This path asks for the permission and does not call onResult.
                launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                // Reached on API levels below 33 or when the permission is already granted; both
                // report true.
                onResult(true)
            }
            Unit
        }
    }
}
