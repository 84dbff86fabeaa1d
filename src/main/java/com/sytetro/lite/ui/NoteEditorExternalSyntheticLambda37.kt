/*
 * Implements a one-argument function whose behavior is fixed at construction by classId, with
 * first and second holding captured values and p0 supplying the value passed at call time. Most
 * branches take p0 as a SQLiteConnection and run one DAO insert, update or query, handing back
 * Unit, a row id, a changed-row count or an entity. Other branches install and tear down Compose
 * DisposableEffect state, forward a ConstraintsState into a producer channel, map a semantic
 * search hit to a SemanticDocument, or add meal-type chips to a lazy list. An instance keeps no
 * mutable state of its own; all effects go through the captured objects.
 */
package com.sytetro.lite.ui

import androidx.collection.LongSparseArray
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.model.Dependency
import androidx.work.impl.model.DependencyDao_Impl
import androidx.work.impl.model.Preference
import androidx.work.impl.model.PreferenceDao_Impl
import androidx.work.impl.model.SystemIdInfo
import androidx.work.impl.model.SystemIdInfoDao_Impl
import androidx.work.impl.model.WorkName
import androidx.work.impl.model.WorkNameDao_Impl
import androidx.work.impl.model.WorkProgress
import androidx.work.impl.model.WorkProgressDao_Impl
import androidx.work.impl.model.WorkTag
import androidx.work.impl.model.WorkTagDao_Impl
import androidx.work.impl.model.WorkTypeConverters
import com.sytetro.lite.data.AggregationCheckpointDao_Impl
import com.sytetro.lite.data.AggregationCheckpointEntity
import com.sytetro.lite.data.ApiIdempotencyDao_Impl
import com.sytetro.lite.data.ApiIdempotencyEntity
import com.sytetro.lite.data.BudgetPeriodDao_Impl
import com.sytetro.lite.data.BudgetPeriodEntity
import com.sytetro.lite.data.CategoryBudgetPeriodDao_Impl
import com.sytetro.lite.data.CategoryBudgetPeriodEntity
import com.sytetro.lite.data.DailyStepTotalEntity
import com.sytetro.lite.data.ExpenseCategoryEntity
import com.sytetro.lite.data.ExpenseCategoryRevisionDao_Impl
import com.sytetro.lite.data.ExpenseCategoryRevisionEntity
import com.sytetro.lite.data.ExpenseSetDao_Impl
import com.sytetro.lite.data.ExpenseSetRevisionDao_Impl
import com.sytetro.lite.data.ExpenseSetRevisionEntity
import com.sytetro.lite.data.MealType
import com.sytetro.lite.data.NoteDao_Impl
import com.sytetro.lite.data.NoteEntity
import com.sytetro.lite.data.NoteImageDao_Impl
import com.sytetro.lite.data.NoteImageEntity
import com.sytetro.lite.data.NoteLabelCrossRef
import com.sytetro.lite.data.NoteWithLabels
import com.sytetro.lite.data.ReferenceFieldDao_Impl
import com.sytetro.lite.data.ReferenceFieldEntity
import com.sytetro.lite.data.RollupDao_Impl
import com.sytetro.lite.data.RollupEntity
import com.sytetro.lite.data.SemanticEntryDao_Impl
import com.sytetro.lite.data.SemanticEntryEntity
import com.sytetro.lite.data.StepSensorStateEntity
import com.sytetro.lite.data.StepsDao_Impl
import com.sytetro.lite.data.hasScratchTag
import com.sytetro.lite.secrets.ApiCallerDao_Impl
import com.sytetro.lite.secrets.ApiCallerEntity
import com.sytetro.lite.secrets.SecretDao_Impl
import com.sytetro.lite.secrets.SecretFetchAuditEntity
import com.sytetro.lite.semantic.RollupSnapshot
import com.sytetro.lite.semantic.SemanticDocument
import com.sytetro.lite.semantic.SemanticSearchHit
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope

// Runs one of several captured lambda bodies, selected by classId.
class NoteEditorExternalSyntheticLambda37(
    private val classId: Int, private val first: Any?, private val second: Any?,
) : (Any?) -> Any? {
    /**
     * Generic casts such as ProducerScope<ConstraintsState> or Map<Long, NoteWithLabels> are not
     * checked at runtime, so a wrong element type only fails later, when an element is used; a
     * wrong outer type still throws ClassCastException at the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?): Any? {
        // classId picks exactly one branch per call; any value outside 0 to 28, including
        // negatives, falls through to the meal-type list branch at the end.
        when (classId) {
            0 -> {
                val sync = first as NoteBodySync
                val flush = second as () -> Unit
                // The flush lambda is published on the sync object while the effect is active and
                // set back to null in onDispose, so other code on NoteBodySync can run it only
                // while this effect is in composition.
                sync.pendingFlush = flush
                return (p0 as DisposableEffectScope).onDispose { sync.pendingFlush = null }
            }
            1 -> {
                val job = first as Job
                val scope = second as ProducerScope<ConstraintsState>
                val state = p0 as ConstraintsState
                // The captured job is cancelled before the new state is sent; trySend does not
                // suspend, and if the channel is full or closed its failure result is dropped
                // here.
                job.cancel(null)
                scope.trySend(state)
                return Unit
            }
            // This branch and the other plain insert branches have the same shape: first is the
            // DAO implementation, second the row, and the insert adapter writes it on the
            // connection given as p0, returning Unit.
            2 -> {
                val connection = p0 as SQLiteConnection
                (first as DependencyDao_Impl).__insertAdapterOfDependency.insert(connection, second as Dependency)
                return Unit
            }
            3 -> {
                val connection = p0 as SQLiteConnection
                (first as PreferenceDao_Impl).__insertAdapterOfPreference.insert(connection, second as Preference)
                return Unit
            }
            4 -> {
                val connection = p0 as SQLiteConnection
                (first as SystemIdInfoDao_Impl).__insertAdapterOfSystemIdInfo.insert(connection, second as SystemIdInfo)
                return Unit
            }
            5 -> {
                val connection = p0 as SQLiteConnection
                (first as WorkNameDao_Impl).__insertAdapterOfWorkName.insert(connection, second as WorkName)
                return Unit
            }
            6 -> {
                val connection = p0 as SQLiteConnection
                (first as WorkProgressDao_Impl).__insertAdapterOfWorkProgress.insert(connection, second as WorkProgress)
                return Unit
            }
            // Case 7 writes a new state for one work spec row and returns the number of rows
            // changed, so the caller can tell 0 (no row with that id) from 1.
            7 -> {
                val state = first as WorkInfo.State
                val id = second as String
                val connection = p0 as SQLiteConnection
                val statement: SQLiteStatement = connection.prepare("UPDATE workspec SET state=? WHERE id=?")
                val totalChangedRows = try {
                    // The enum state is stored as the integer WorkTypeConverters produces, not as
                    // its name.
                    statement.bindLong(1, WorkTypeConverters.stateToInt(state).toLong())
                    statement.bindText(2, id)
                    statement.step()
                    // getTotalChangedRows is read after step() on the same connection, so it
                    // reports the changes from this UPDATE.
                    getTotalChangedRows(connection)
                } finally {
                    statement.close()
                }
                return totalChangedRows
            }
            8 -> {
                val data = first as Data
                val id = second as String
                val connection = p0 as SQLiteConnection
                val statement: SQLiteStatement = connection.prepare("UPDATE workspec SET output=? WHERE id=?")
                try {
                    // Data is serialized to a byte array and bound as a blob into the output
                    // column; like case 7, an unknown id simply updates nothing, but this branch
                    // returns Unit instead of the row count.
                    statement.bindBlob(1, Data.toByteArrayInternalV1(data))
                    statement.bindText(2, id)
                    statement.step()
                } finally {
                    statement.close()
                }
                return Unit
            }
            9 -> {
                val connection = p0 as SQLiteConnection
                (first as WorkTagDao_Impl).__insertAdapterOfWorkTag.insert(connection, second as WorkTag)
                return Unit
            }
            10 -> {
                val connection = p0 as SQLiteConnection
                (first as AggregationCheckpointDao_Impl).__insertAdapterOfAggregationCheckpointEntity.insert(
                    connection,
                    second as AggregationCheckpointEntity,
                )
                return Unit
            }
            11 -> {
                val connection = p0 as SQLiteConnection
                // insertAndReturnId returns the new row id as a Long, which becomes the result of
                // invoke; cases 12, 13, 15, 17 and 19 follow the same pattern for their own
                // entities.
                return (first as ApiIdempotencyDao_Impl).__insertAdapterOfApiIdempotencyEntity.insertAndReturnId(
                    connection,
                    second as ApiIdempotencyEntity,
                )
            }
            12 -> {
                val connection = p0 as SQLiteConnection
                return (first as BudgetPeriodDao_Impl).__insertAdapterOfBudgetPeriodEntity.insertAndReturnId(
                    connection,
                    second as BudgetPeriodEntity,
                )
            }
            13 -> {
                val connection = p0 as SQLiteConnection
                return (first as CategoryBudgetPeriodDao_Impl).__insertAdapterOfCategoryBudgetPeriodEntity.insertAndReturnId(
                    connection,
                    second as CategoryBudgetPeriodEntity,
                )
            }
            14 -> {
                // first is the optional set id to match and second the normalized category name.
                val arg0 = first as Long?
                val arg1 = second as String
                val connection = p0 as SQLiteConnection
                // The set filter treats null specially: with null, only rows whose set_id is NULL
                // match, since set_id = NULL is never true in SQL; with 5, the IS NULL test fails
                // and only rows with set_id = 5 match. Archived categories are excluded and at
                // most one row comes back.
                val _sql = "\n        SELECT * FROM expense_categories\n        WHERE ((? IS NULL AND set_id IS NULL) OR set_id = ?)\n            AND normalized_name = ?\n            AND is_archived = 0\n        LIMIT 1\n        "

                val _stmt: SQLiteStatement = connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    // Placeholder 1 feeds the ? IS NULL test.
                    if (arg0 == null) {
                        _stmt.bindNull(_argIndex)
                    } else {
                        _stmt.bindLong(_argIndex, arg0!!)
                    }
                    _argIndex = 2
                    // Placeholder 2 gets the same value again for the set_id = ? comparison, so
                    // both halves of the condition see one set id.
                    if (arg0 == null) {
                        _stmt.bindNull(_argIndex)
                    } else {
                        _stmt.bindLong(_argIndex, arg0!!)
                    }
                    _argIndex = 3
                    _stmt.bindText(_argIndex, arg1)
                    // Column positions are looked up by name before stepping; a missing column
                    // throws rather than reading the wrong position.
                    val _columnIndexOfId: Int =
                        getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfStableUuid: Int =
                        getColumnIndexOrThrow(_stmt, "stable_uuid")
                    val _columnIndexOfName: Int =
                        getColumnIndexOrThrow(_stmt, "name")
                    val _columnIndexOfNormalizedName: Int =
                        getColumnIndexOrThrow(_stmt, "normalized_name")
                    val _columnIndexOfSetId: Int =
                        getColumnIndexOrThrow(_stmt, "set_id")
                    val _columnIndexOfSortOrder: Int =
                        getColumnIndexOrThrow(_stmt, "sort_order")
                    val _columnIndexOfIsSystem: Int =
                        getColumnIndexOrThrow(_stmt, "is_system")
                    val _columnIndexOfIsEnabled: Int =
                        getColumnIndexOrThrow(_stmt, "is_enabled")
                    val _columnIndexOfIsArchived: Int =
                        getColumnIndexOrThrow(_stmt, "is_archived")
                    val _columnIndexOfAutoFillEnabled: Int =
                        getColumnIndexOrThrow(_stmt, "auto_fill_enabled")
                    val _columnIndexOfCreatedAtEpochMs: Int =
                        getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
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
                        val _tmpSetId: Long?
                        if (_stmt.isNull(_columnIndexOfSetId)) {
                            _tmpSetId = null
                        } else {
                            _tmpSetId = _stmt.getLong(_columnIndexOfSetId)
                        }
                        val _tmpSortOrder: Int
                        // sort_order is read as a Long and narrowed to Int.
                        _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
                        val _tmpIsSystem: Boolean
                        // Boolean columns are stored as integers; any nonzero value reads as true,
                        // and 0 as false.
                        _tmpIsSystem = _stmt.getLong(_columnIndexOfIsSystem).toInt() != 0
                        val _tmpIsEnabled: Boolean
                        _tmpIsEnabled = _stmt.getLong(_columnIndexOfIsEnabled).toInt() != 0
                        val _tmpIsArchived: Boolean
                        _tmpIsArchived = _stmt.getLong(_columnIndexOfIsArchived).toInt() != 0
                        val _tmpAutoFillEnabled: Boolean
                        _tmpAutoFillEnabled = _stmt.getLong(_columnIndexOfAutoFillEnabled).toInt() != 0
                        val _tmpCreatedAtEpochMs: Long
                        _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
                        _result = ExpenseCategoryEntity(_tmpId,_tmpStableUuid,_tmpName,_tmpNormalizedName,_tmpSetId,_tmpSortOrder,_tmpIsSystem,_tmpIsEnabled,_tmpIsArchived,_tmpAutoFillEnabled,_tmpCreatedAtEpochMs)
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            15 -> {
                val connection = p0 as SQLiteConnection
                return (first as ExpenseCategoryRevisionDao_Impl).__insertAdapterOfExpenseCategoryRevisionEntity.insertAndReturnId(
                    connection,
                    second as ExpenseCategoryRevisionEntity,
                )
            }
            16 -> {
                val impl = first as ExpenseSetDao_Impl
                val connection = second as SQLiteConnection
                // Here p0 is the map keyed by parent id that the DAO's relationship fetch fills in
                // on the captured connection; second is the connection, not an entity as in the
                // insert branches.
                val map = p0 as LongSparseArray<MutableList<ExpenseCategoryEntity?>>
                impl.__fetchRelationshipexpenseCategoriesAscomSytetroLiteDataExpenseCategoryEntity(connection, map)
                return Unit
            }
            17 -> {
                val connection = p0 as SQLiteConnection
                return (first as ExpenseSetRevisionDao_Impl).__insertAdapterOfExpenseSetRevisionEntity.insertAndReturnId(
                    connection,
                    second as ExpenseSetRevisionEntity,
                )
            }
            18 -> {
                // second is a whole list of cross-reference rows, and the adapter inserts each of
                // them in one call; case 20 does the same for reference fields.
                val connection = p0 as SQLiteConnection
                (first as NoteDao_Impl).__insertAdapterOfNoteLabelCrossRef.insert(
                    connection,
                    second as ArrayList<NoteLabelCrossRef>,
                )
                return Unit
            }
            19 -> {
                val connection = p0 as SQLiteConnection
                return (first as NoteImageDao_Impl).__insertAdapterOfNoteImageEntity.insertAndReturnId(
                    connection,
                    second as NoteImageEntity,
                )
            }
            20 -> {
                val connection = p0 as SQLiteConnection
                (first as ReferenceFieldDao_Impl).__insertAdapterOfReferenceFieldEntity_1.insert(
                    connection,
                    second as ArrayList<ReferenceFieldEntity>,
                )
                return Unit
            }
            21 -> {
                val connection = p0 as SQLiteConnection
                (first as RollupDao_Impl).__insertAdapterOfRollupEntity.insert(connection, second as RollupEntity)
                return Unit
            }
            22 -> {
                val connection = p0 as SQLiteConnection
                (first as SemanticEntryDao_Impl).__insertAdapterOfSemanticEntryEntity.insert(
                    connection,
                    second as SemanticEntryEntity,
                )
                return Unit
            }
            23 -> {
                val connection = p0 as SQLiteConnection
                (first as StepsDao_Impl).__insertAdapterOfDailyStepTotalEntity.insert(
                    connection,
                    second as DailyStepTotalEntity,
                )
                return Unit
            }
            24 -> {
                val connection = p0 as SQLiteConnection
                (first as StepsDao_Impl).__insertAdapterOfStepSensorStateEntity.insert(
                    connection,
                    second as StepSensorStateEntity,
                )
                return Unit
            }
            25 -> {
                val connection = p0 as SQLiteConnection
                (first as ApiCallerDao_Impl).__insertAdapterOfApiCallerEntity.insert(connection, second as ApiCallerEntity)
                return Unit
            }
            26 -> {
                val connection = p0 as SQLiteConnection
                (first as SecretDao_Impl).__insertAdapterOfSecretFetchAuditEntity.insert(
                    connection,
                    second as SecretFetchAuditEntity,
                )
                return Unit
            }
            27 -> {
                // Both lookup maps are built ahead of time, so resolving a hit is a pair of map
                // reads with no database access.
                val notesById = first as Map<Long, NoteWithLabels>
                val rollupsById = second as Map<String, RollupSnapshot>
                val hit = p0 as SemanticSearchHit
                // A hit points either at a rollup or at a single note; a missing target yields no document.
                val rollupId = hit.rollupId
                // A rollup id takes precedence: when it is set, the note id is not consulted, and
                // a rollup missing from the map yields null instead of falling back to the note.
                if (rollupId != null) {
                    val snapshot = rollupsById[rollupId] ?: return null
                    return SemanticDocument(
                        snapshot.id,
                        snapshot.title,
                        snapshot.overview,
                        snapshot.noteIds,
                        snapshot.periodStartEpochMs,
                    )
                }
                // A hit with neither id, or with a note id not present in notesById, produces no
                // document.
                val noteId = hit.noteId ?: return null
                val labels = notesById[noteId] ?: return null
                val note: NoteEntity = labels.note
                // Notes for which hasScratchTag() is true are dropped from the results even though
                // the search matched them.
                if (labels.hasScratchTag()) {
                    return null
                }
                // Note documents get an id of the form note:42 for note 42, with the note itself
                // as the only entry in the id list and its creation time as the timestamp.
                return SemanticDocument(
                    "note:" + note.id,
                    note.title,
                    note.body,
                    listOf(note.id),
                    note.createdAtEpochMs,
                )
            }
            28 -> {
                val owner = first as LifecycleOwner
                val state = second as MutableState<Lifecycle.Event>
                // Each lifecycle event is written into the MutableState, so composables reading it
                // recompose on every transition.
                val observer = LifecycleEventObserver { _, event -> state.value = event }
                owner.lifecycle.addObserver(observer)
                // Removing the observer in onDispose keeps the owner's lifecycle from holding the
                // observer and the state after this effect leaves composition.
                return (p0 as DisposableEffectScope).onDispose { owner.lifecycle.removeObserver(observer) }
            }
            else -> {
                // Fallback branch: first is the ledger UI state and second the selection callback
                // passed to each chip.
                val state = first as LedgerUiState
                val onSelect = second as (MealType) -> Unit
                val scope = p0 as LazyListScope
                // One item is added per MealType entry, in the enum's declaration order, and every
                // chip receives the same state and callback.
                scope.items(MealType.entries) { mealType ->
                    MealTypeChip(mealType, state, onSelect)
                }
                return Unit
            }
        }
    }
}
