/*
 * Implements AskHistoryDao over Room's SQLite connection API for the ask_history table: two
 * prebuilt adapters handle insert and full-row update, while reads and deletes prepare their SQL
 * on each call. Every method runs through performSuspending, with writes in a transaction and
 * reads flagged read-only. Each read looks up column positions by name, steps the statement and
 * builds AskHistoryEntity values, testing the two nullable columns with isNull. Every prepared
 * statement is closed in a finally block, so a failing bind or read does not leave it open.
 */
package com.sytetro.lite.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

/**
 * Receives the RoomDatabase whose connections every query in this class borrows.
 */
public class AskHistoryDao_Impl(
  __db: RoomDatabase,
) : AskHistoryDao {
  /**
   * Database handle passed to performSuspending; each call borrows a connection from it.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every insert; the SQL text is fixed and only the bound
   * values change per call.
   */
  private val __insertAdapterOfAskHistoryEntity: EntityInsertAdapter<AskHistoryEntity>

  /**
   * Update adapter that matches rows by primary key and rewrites every column of the matched row.
   */
  private val __updateAdapterOfAskHistoryEntity: EntityDeleteOrUpdateAdapter<AskHistoryEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfAskHistoryEntity = object : EntityInsertAdapter<AskHistoryEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid; any other id is
      // stored as given. OR ABORT makes a clash on id or on the unique run_id fail the statement
      // with an exception.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `ask_history` (`id`,`query`,`answer_text`,`model_label`,`source_count`,`scope`,`created_at_epoch_ms`,`run_id`,`result_json`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AskHistoryEntity) {
        // Bind positions 1 to 9 must follow the column order in the INSERT text above.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.query)
        statement.bindText(3, entity.answerText)
        statement.bindText(4, entity.modelLabel)
        statement.bindLong(5, entity.sourceCount.toLong())
        statement.bindText(6, entity.scope)
        statement.bindLong(7, entity.createdAtEpochMs)
        // runId and resultJson are nullable, so an absent value is written with bindNull rather
        // than bindText.
        val _tmpRunId: String? = entity.runId
        if (_tmpRunId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpRunId)
        }
        val _tmpResultJson: String? = entity.resultJson
        if (_tmpResultJson == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpResultJson)
        }
      }
    }
    this.__updateAdapterOfAskHistoryEntity = object : EntityDeleteOrUpdateAdapter<AskHistoryEntity>() {
      // The id appears twice: position 1 sets it to the same value it already has, and position 10
      // in the WHERE clause selects the row.
      protected override fun createQuery(): String = "UPDATE OR ABORT `ask_history` SET `id` = ?,`query` = ?,`answer_text` = ?,`model_label` = ?,`source_count` = ?,`scope` = ?,`created_at_epoch_ms` = ?,`run_id` = ?,`result_json` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AskHistoryEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.query)
        statement.bindText(3, entity.answerText)
        statement.bindText(4, entity.modelLabel)
        statement.bindLong(5, entity.sourceCount.toLong())
        statement.bindText(6, entity.scope)
        statement.bindLong(7, entity.createdAtEpochMs)
        val _tmpRunId: String? = entity.runId
        if (_tmpRunId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpRunId)
        }
        val _tmpResultJson: String? = entity.resultJson
        if (_tmpResultJson == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpResultJson)
        }
        // Matches on the entity's own id; if no row has it, the update changes nothing and raises
        // no error.
        statement.bindLong(10, entity.id)
      }
    }
  }

  /**
   * performSuspending(db, false, true) runs this write inside a transaction; insertAndReturnId
   * yields the new row's rowid, which is the generated id when entity.id was 0.
   */
  public override suspend fun insert(entity: AskHistoryEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfAskHistoryEntity.insertAndReturnId(_connection, entity)
    _result
  }

  /**
   * The affected-row count from handle is discarded, so callers can't tell whether any row
   * matched.
   */
  public override suspend fun update(entity: AskHistoryEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfAskHistoryEntity.handle(_connection, entity)
  }

  /**
   * Read-only and outside a transaction; returns null when no row has this id.
   */
  override suspend fun getById(id: Long): AskHistoryEntity? = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM ask_history WHERE id = ? LIMIT 1")
    try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // Column positions are resolved by name after binding, so the mapping does not depend on
        // the table's column order; a missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfQuery: Int = getColumnIndexOrThrow(_stmt, "query")
        val _columnIndexOfAnswerText: Int =
                getColumnIndexOrThrow(_stmt, "answer_text")
        val _columnIndexOfModelLabel: Int =
                getColumnIndexOrThrow(_stmt, "model_label")
        val _columnIndexOfSourceCount: Int =
                getColumnIndexOrThrow(_stmt, "source_count")
        val _columnIndexOfScope: Int = getColumnIndexOrThrow(_stmt, "scope")
        val _columnIndexOfCreatedAtEpochMs: Int =
                getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _columnIndexOfRunId: Int = getColumnIndexOrThrow(_stmt, "run_id")
        val _columnIndexOfResultJson: Int =
                getColumnIndexOrThrow(_stmt, "result_json")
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
            // source_count is read as a Long and narrowed with toInt, which keeps only the low 32
            // bits.
            _tmpSourceCount = _stmt.getLong(_columnIndexOfSourceCount).toInt()
            val _tmpScope: String
            _tmpScope = _stmt.getText(_columnIndexOfScope)
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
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
            _result = AskHistoryEntity(_tmpId, _tmpQuery, _tmpAnswerText, _tmpModelLabel,
                _tmpSourceCount, _tmpScope, _tmpCreatedAtEpochMs, _tmpRunId, _tmpResultJson)
        } else {
            // No row: the first step() returned false.
            _result = null
        }
        return@performSuspending _result
    } finally {
        // Closing in finally frees the statement even when a read or the entity constructor
        // throws.
        _stmt.close()
    }
  }

  /**
   * A single step runs the DELETE inside a write transaction; an unknown id deletes nothing and
   * raises no error.
   */
  override suspend fun deleteById(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM ask_history WHERE id = ?")
    try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
    } finally {
        _stmt.close()
    }
    return@performSuspending Unit
  }

  /**
   * Removes every ask_history row with one statement inside a write transaction.
   */
  override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _result ->
    val _sql = "DELETE FROM ask_history"
    val _result_1 = _result.prepare(_sql)
    try {
      _result_1.step()
    } finally {
      _result_1.close()
    }
    return@performSuspending Unit
  }

  /**
   * Newest first by created_at_epoch_ms; rows sharing a timestamp fall back to the higher id
   * first, so ids 7 and 9 with the same timestamp come out 9 then 7.
   */
  override suspend fun all(): List<AskHistoryEntity> = performSuspending(__db, true, false) { _result ->
    val _sql = "SELECT * FROM ask_history ORDER BY created_at_epoch_ms DESC, id DESC"
    val _result_1 = _result.prepare(_sql)
    try {
      val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
      val _columnIndexOfQuery = getColumnIndexOrThrow(_result_1, "query")
      val _columnIndexOfAnswerText = getColumnIndexOrThrow(_result_1, "answer_text")
      val _columnIndexOfModelLabel = getColumnIndexOrThrow(_result_1, "model_label")
      val _columnIndexOfSourceCount = getColumnIndexOrThrow(_result_1, "source_count")
      val _columnIndexOfScope = getColumnIndexOrThrow(_result_1, "scope")
      val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
      val _columnIndexOfRunId = getColumnIndexOrThrow(_result_1, "run_id")
      val _columnIndexOfResultJson = getColumnIndexOrThrow(_result_1, "result_json")
      val _result_2 = mutableListOf<com.sytetro.lite.data.AskHistoryEntity>()
      // Each step() that returns true is one row; an empty table yields an empty list, never null.
      while (_result_1.step()) {
        val _item: com.sytetro.lite.data.AskHistoryEntity
        val _tmpId: Long
        _tmpId = _result_1.getLong(_columnIndexOfId)
        val _tmpQuery: String
        _tmpQuery = _result_1.getText(_columnIndexOfQuery)
        val _tmpAnswerText: String
        _tmpAnswerText = _result_1.getText(_columnIndexOfAnswerText)
        val _tmpModelLabel: String
        _tmpModelLabel = _result_1.getText(_columnIndexOfModelLabel)
        val _tmpSourceCount: Int
        _tmpSourceCount = _result_1.getLong(_columnIndexOfSourceCount).toInt()
        val _tmpScope: String
        _tmpScope = _result_1.getText(_columnIndexOfScope)
        val _tmpCreatedAtEpochMs: Long
        _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
        val _tmpRunId: String?
        if (_result_1.isNull(_columnIndexOfRunId)) {
          _tmpRunId = null
        } else {
          _tmpRunId = _result_1.getText(_columnIndexOfRunId)
        }
        val _tmpResultJson: String?
        if (_result_1.isNull(_columnIndexOfResultJson)) {
          _tmpResultJson = null
        } else {
          _tmpResultJson = _result_1.getText(_columnIndexOfResultJson)
        }
        // Constructor arguments must follow AskHistoryEntity's declared parameter order.
        _item = AskHistoryEntity(_tmpId,_tmpQuery,_tmpAnswerText,_tmpModelLabel,_tmpSourceCount,_tmpScope,_tmpCreatedAtEpochMs,_tmpRunId,_tmpResultJson)
        _result_2.add(_item)
      }
      return@performSuspending _result_2
    } finally {
      _result_1.close()
    }
  }

  // run_id is unique, so at most one row matches; null when none does.
  override suspend fun findByRunId(runId: String): AskHistoryEntity? = performSuspending(__db, true, false) { _result ->
    val _sql = "SELECT * FROM ask_history WHERE run_id = ? LIMIT 1"
    val _result_1 = _result.prepare(_sql)
    try {
      // run_id = ? is never true for NULL, so rows stored without a runId can't be found through
      // this method.
      _result_1.bindText(1, runId)
      val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
      val _columnIndexOfQuery = getColumnIndexOrThrow(_result_1, "query")
      val _columnIndexOfAnswerText = getColumnIndexOrThrow(_result_1, "answer_text")
      val _columnIndexOfModelLabel = getColumnIndexOrThrow(_result_1, "model_label")
      val _columnIndexOfSourceCount = getColumnIndexOrThrow(_result_1, "source_count")
      val _columnIndexOfScope = getColumnIndexOrThrow(_result_1, "scope")
      val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
      val _columnIndexOfRunId = getColumnIndexOrThrow(_result_1, "run_id")
      val _columnIndexOfResultJson = getColumnIndexOrThrow(_result_1, "result_json")
      val _result_2: com.sytetro.lite.data.AskHistoryEntity?
      if (_result_1.step()) {
        val _item: com.sytetro.lite.data.AskHistoryEntity
        val _tmpId: Long
        _tmpId = _result_1.getLong(_columnIndexOfId)
        val _tmpQuery: String
        _tmpQuery = _result_1.getText(_columnIndexOfQuery)
        val _tmpAnswerText: String
        _tmpAnswerText = _result_1.getText(_columnIndexOfAnswerText)
        val _tmpModelLabel: String
        _tmpModelLabel = _result_1.getText(_columnIndexOfModelLabel)
        val _tmpSourceCount: Int
        _tmpSourceCount = _result_1.getLong(_columnIndexOfSourceCount).toInt()
        val _tmpScope: String
        _tmpScope = _result_1.getText(_columnIndexOfScope)
        val _tmpCreatedAtEpochMs: Long
        _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
        val _tmpRunId: String?
        if (_result_1.isNull(_columnIndexOfRunId)) {
          _tmpRunId = null
        } else {
          _tmpRunId = _result_1.getText(_columnIndexOfRunId)
        }
        val _tmpResultJson: String?
        if (_result_1.isNull(_columnIndexOfResultJson)) {
          _tmpResultJson = null
        } else {
          _tmpResultJson = _result_1.getText(_columnIndexOfResultJson)
        }
        _item = AskHistoryEntity(_tmpId,_tmpQuery,_tmpAnswerText,_tmpModelLabel,_tmpSourceCount,_tmpScope,_tmpCreatedAtEpochMs,_tmpRunId,_tmpResultJson)
        _result_2 = _item
      } else {
        _result_2 = null
      }
      return@performSuspending _result_2
    } finally {
      _result_1.close()
    }
  }
}
