/*
 * Implements AggregationCheckpointDao on a RoomDatabase. The constructor builds one insert adapter
 * whose SQL and bind order fix the column layout. upsert runs that adapter in a write transaction,
 * and all reads the table row by row into entities. Both methods suspend through
 * performSuspending, so callers need a coroutine and never handle the connection themselves. The
 * seven columns appear in the same order in the INSERT text, the bind calls and the entity
 * constructor, so a column added to the entity must be added in all three places.
 */
package com.sytetro.lite.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

public class AggregationCheckpointDao_Impl(
  __db: RoomDatabase,
) : AggregationCheckpointDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every upsert. It holds the INSERT OR REPLACE text and maps
   * the entity fields to its seven placeholders.
   */
  private val __insertAdapterOfAggregationCheckpointEntity: EntityInsertAdapter<AggregationCheckpointEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfAggregationCheckpointEntity = object : EntityInsertAdapter<AggregationCheckpointEntity>() {
      // OR REPLACE makes a write to an existing checkpoint delete the conflicting row and insert
      // the new one. The last upsert's values therefore win in full, including nulls.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `aggregation_checkpoints` (`granularity`,`last_completed_end_epoch_ms`,`dirty_from_epoch_ms`,`last_run_started_epoch_ms`,`last_run_finished_epoch_ms`,`last_error`,`dirty_marked_at_epoch_ms`) VALUES (?,?,?,?,?,?,?)"

      // Placeholders are 1-based and follow the column list above. Each nullable field binds NULL
      // when absent, so a cleared value such as lastError = null is stored as NULL, not as empty
      // text or 0.
      protected override fun bind(statement: SQLiteStatement, entity: AggregationCheckpointEntity) {
        statement.bindText(1, entity.granularity)
        val _tmp2: Long? = entity.lastCompletedEndEpochMs
        if (_tmp2 == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmp2)
        }
        val _tmp3: Long? = entity.dirtyFromEpochMs
        if (_tmp3 == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmp3)
        }
        val _tmp4: Long? = entity.lastRunStartedEpochMs
        if (_tmp4 == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp4)
        }
        val _tmp5: Long? = entity.lastRunFinishedEpochMs
        if (_tmp5 == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp5)
        }
        val _tmp6: String? = entity.lastError
        if (_tmp6 == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp6)
        }
        val _tmp7: Long? = entity.dirtyMarkedAtEpochMs
        if (_tmp7 == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmp7)
        }
      }
    }
  }

  /**
   * performSuspending with false, true runs the insert as a write inside a transaction, on a
   * connection taken from __db.
   */
  public override suspend fun upsert(checkpoint: AggregationCheckpointEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAggregationCheckpointEntity.insert(_connection, checkpoint)
  }

  // Checkpoints come back in lexical order of the granularity text.
  override suspend fun all(): List<AggregationCheckpointEntity> = performSuspending(__db, true, false) { _result ->
    val _sql = "SELECT * FROM aggregation_checkpoints ORDER BY granularity ASC"
    // The statement is closed in the finally block even when a column lookup or a row read throws.
    val _result_1 = _result.prepare(_sql)
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws here
      // instead of reading the wrong one.
      val _columnIndexOfGranularity = getColumnIndexOrThrow(_result_1, "granularity")
      val _columnIndexOfLastCompletedEndEpochMs = getColumnIndexOrThrow(_result_1, "last_completed_end_epoch_ms")
      val _columnIndexOfDirtyFromEpochMs = getColumnIndexOrThrow(_result_1, "dirty_from_epoch_ms")
      val _columnIndexOfLastRunStartedEpochMs = getColumnIndexOrThrow(_result_1, "last_run_started_epoch_ms")
      val _columnIndexOfLastRunFinishedEpochMs = getColumnIndexOrThrow(_result_1, "last_run_finished_epoch_ms")
      val _columnIndexOfLastError = getColumnIndexOrThrow(_result_1, "last_error")
      val _columnIndexOfDirtyMarkedAtEpochMs = getColumnIndexOrThrow(_result_1, "dirty_marked_at_epoch_ms")
      val _result_2 = mutableListOf<com.sytetro.lite.data.AggregationCheckpointEntity>()
      // step advances one row per call and returns false after the last row, so an empty table
      // gives an empty list.
      while (_result_1.step()) {
        val _item: com.sytetro.lite.data.AggregationCheckpointEntity
        val _tmpGranularity: String
        _tmpGranularity = _result_1.getText(_columnIndexOfGranularity)
        // Every checkpoint column except granularity is nullable and checked with isNull
        // first, because getLong on a NULL column would read 0 instead of null.
        val _tmpLastCompletedEndEpochMs: Long?
        if (_result_1.isNull(_columnIndexOfLastCompletedEndEpochMs)) {
          _tmpLastCompletedEndEpochMs = null
        } else {
          _tmpLastCompletedEndEpochMs = _result_1.getLong(_columnIndexOfLastCompletedEndEpochMs)
        }
        val _tmpDirtyFromEpochMs: Long?
        if (_result_1.isNull(_columnIndexOfDirtyFromEpochMs)) {
          _tmpDirtyFromEpochMs = null
        } else {
          _tmpDirtyFromEpochMs = _result_1.getLong(_columnIndexOfDirtyFromEpochMs)
        }
        val _tmpLastRunStartedEpochMs: Long?
        if (_result_1.isNull(_columnIndexOfLastRunStartedEpochMs)) {
          _tmpLastRunStartedEpochMs = null
        } else {
          _tmpLastRunStartedEpochMs = _result_1.getLong(_columnIndexOfLastRunStartedEpochMs)
        }
        val _tmpLastRunFinishedEpochMs: Long?
        if (_result_1.isNull(_columnIndexOfLastRunFinishedEpochMs)) {
          _tmpLastRunFinishedEpochMs = null
        } else {
          _tmpLastRunFinishedEpochMs = _result_1.getLong(_columnIndexOfLastRunFinishedEpochMs)
        }
        val _tmpLastError: String?
        if (_result_1.isNull(_columnIndexOfLastError)) {
          _tmpLastError = null
        } else {
          _tmpLastError = _result_1.getText(_columnIndexOfLastError)
        }
        val _tmpDirtyMarkedAtEpochMs: Long?
        if (_result_1.isNull(_columnIndexOfDirtyMarkedAtEpochMs)) {
          _tmpDirtyMarkedAtEpochMs = null
        } else {
          _tmpDirtyMarkedAtEpochMs = _result_1.getLong(_columnIndexOfDirtyMarkedAtEpochMs)
        }
        // Positional arguments in column read order; the six Long? timestamps could be swapped
        // without a compile error.
        _item = AggregationCheckpointEntity(_tmpGranularity,_tmpLastCompletedEndEpochMs,_tmpDirtyFromEpochMs,_tmpLastRunStartedEpochMs,_tmpLastRunFinishedEpochMs,_tmpLastError,_tmpDirtyMarkedAtEpochMs)
        _result_2.add(_item)
      }
      return@performSuspending _result_2
    } finally {
      _result_1.close()
    }
  }
}
