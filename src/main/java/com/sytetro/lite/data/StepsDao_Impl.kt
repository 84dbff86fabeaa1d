/*
 * Implements StepsDao over a RoomDatabase. Two insert adapters write a day's step total and the
 * step-sensor state with INSERT OR REPLACE, and five suspend readers return all days newest or
 * oldest first, a date range, one page, or the sensor state row. Every method hands its work to
 * performSuspending, which supplies the connection. Writes ask for a writable connection inside a
 * transaction, and reads ask for a read-only one without a transaction.
 */
package com.sytetro.lite.data

import androidx.sqlite.SQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending

public class StepsDao_Impl(
  __db: RoomDatabase,
) : StepsDao {
  /**
   * Set once in init from the constructor argument, then used by every method to obtain
   * connections.
   */
  private val __db: RoomDatabase

  /**
   * Built once per DAO. bind fills placeholders 1 to 4 in the column order listed in the SQL, so
   * adding a column means editing both the SQL and bind.
   */
  private val __insertAdapterOfDailyStepTotalEntity: EntityInsertAdapter<DailyStepTotalEntity> = object : EntityInsertAdapter<DailyStepTotalEntity>() {
    // OR REPLACE keeps one row per localDate: a second write for a date overwrites the first.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `daily_step_totals` (`localDate`,`steps`,`source`,`updated_at_epoch_ms`) VALUES (?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: DailyStepTotalEntity) {
      statement.bindText(1, entity.localDate)
      statement.bindLong(2, entity.steps)
      statement.bindText(3, entity.source)
      statement.bindLong(4, entity.updatedAtEpochMs)
    }
  }

  /**
   * On a conflict the existing row is replaced. All three columns come from the new entity, and
   * nothing is merged with the old row.
   */
  private val __insertAdapterOfStepSensorStateEntity: EntityInsertAdapter<StepSensorStateEntity> = object : EntityInsertAdapter<StepSensorStateEntity>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `step_sensor_state` (`id`,`last_sensor_value`,`updated_at_epoch_ms`) VALUES (?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: StepSensorStateEntity) {
      // The Int id is widened to long. getSensorState reads only id 1, so a state saved under
      // another id is stored but never returned by this DAO.
      statement.bindLong(1, entity.id.toLong())
      statement.bindLong(2, entity.lastSensorValue)
      statement.bindLong(3, entity.updatedAtEpochMs)
    }
  }

  init {
    this.__db = __db
  }

  /**
   * The arguments false and true request a connection that is not read-only and run the insert
   * inside a transaction, so it commits or rolls back as a unit.
   */
  public override suspend fun upsert(totals: DailyStepTotalEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfDailyStepTotalEntity.insert(_connection, totals)
      }

  /**
   * Overwrites the stored sensor state by the same replace rule, with the caller choosing the id.
   */
  public override suspend fun saveSensorState(state: StepSensorStateEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfStepSensorStateEntity.insert(_connection, state)
      }

  // The statement is prepared, read fully and closed within this call.
  override suspend fun getAll(): List<DailyStepTotalEntity> = performSuspending(__db, true, false) { _connection ->
    // Every stored day, newest first. getAllAscending runs the same read oldest first.
    val _sql: String = "SELECT * FROM daily_step_totals ORDER BY localDate DESC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfLocalDate: Int = getColumnIndexOrThrow(_stmt, "localDate")
      val _columnIndexOfSteps: Int = getColumnIndexOrThrow(_stmt, "steps")
      val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
      val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
      val _result: MutableList<DailyStepTotalEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: DailyStepTotalEntity
        val _tmpLocalDate: String
        // localDate is read as text and passed on as is.
        _tmpLocalDate = _stmt.getText(_columnIndexOfLocalDate)
        val _tmpSteps: Long
        _tmpSteps = _stmt.getLong(_columnIndexOfSteps)
        val _tmpSource: String
        _tmpSource = _stmt.getText(_columnIndexOfSource)
        val _tmpUpdatedAtEpochMs: Long
        _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
        _item = DailyStepTotalEntity(_tmpLocalDate,_tmpSteps,_tmpSource,_tmpUpdatedAtEpochMs)
        _result.add(_item)
      }
      return@performSuspending _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns null until a state with id 1 has been saved.
   */
  override suspend fun getSensorState(): StepSensorStateEntity? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM step_sensor_state WHERE id = 1 LIMIT 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfLastSensorValue: Int = getColumnIndexOrThrow(_stmt, "last_sensor_value")
      val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
      val _result: StepSensorStateEntity?
      if (_stmt.step()) {
        val _tmpId: Int
        // The stored id is narrowed to Int.
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpLastSensorValue: Long
        _tmpLastSensorValue = _stmt.getLong(_columnIndexOfLastSensorValue)
        val _tmpUpdatedAtEpochMs: Long
        _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
        _result = StepSensorStateEntity(_tmpId,_tmpLastSensorValue,_tmpUpdatedAtEpochMs)
      } else {
        _result = null
      }
      return@performSuspending _result
    } finally {
      _stmt.close()
    }
  }

  override suspend fun getAllAscending(): List<DailyStepTotalEntity> = performSuspending(__db, true, false) { _connection ->
    // Oldest date first; otherwise the same read as getAll.
    val _sql: String = "SELECT * FROM daily_step_totals ORDER BY localDate ASC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfLocalDate: Int = getColumnIndexOrThrow(_stmt, "localDate")
      val _columnIndexOfSteps: Int = getColumnIndexOrThrow(_stmt, "steps")
      val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
      val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
      val _result: MutableList<DailyStepTotalEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: DailyStepTotalEntity
        val _tmpLocalDate: String
        _tmpLocalDate = _stmt.getText(_columnIndexOfLocalDate)
        val _tmpSteps: Long
        _tmpSteps = _stmt.getLong(_columnIndexOfSteps)
        val _tmpSource: String
        _tmpSource = _stmt.getText(_columnIndexOfSource)
        val _tmpUpdatedAtEpochMs: Long
        _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
        _item = DailyStepTotalEntity(_tmpLocalDate,_tmpSteps,_tmpSource,_tmpUpdatedAtEpochMs)
        _result.add(_item)
      }
      return@performSuspending _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Both bounds are inclusive and compared as text, so a startDate greater than endDate yields an
   * empty list.
   */
  override suspend fun getRange(startDate: String, endDate: String): List<DailyStepTotalEntity> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM daily_step_totals WHERE localDate BETWEEN ? AND ? ORDER BY localDate ASC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, startDate)
      _argIndex = 2
      _stmt.bindText(_argIndex, endDate)
      val _columnIndexOfLocalDate: Int = getColumnIndexOrThrow(_stmt, "localDate")
      val _columnIndexOfSteps: Int = getColumnIndexOrThrow(_stmt, "steps")
      val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
      val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
      val _result: MutableList<DailyStepTotalEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: DailyStepTotalEntity
        val _tmpLocalDate: String
        _tmpLocalDate = _stmt.getText(_columnIndexOfLocalDate)
        val _tmpSteps: Long
        _tmpSteps = _stmt.getLong(_columnIndexOfSteps)
        val _tmpSource: String
        _tmpSource = _stmt.getText(_columnIndexOfSource)
        val _tmpUpdatedAtEpochMs: Long
        _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
        _item = DailyStepTotalEntity(_tmpLocalDate,_tmpSteps,_tmpSource,_tmpUpdatedAtEpochMs)
        _result.add(_item)
      }
      return@performSuspending _result
    } finally {
      _stmt.close()
    }
  }

  // Each call holds one page request and runs the query once.
  override suspend fun getPage(startDate: String, endDate: String, limit: Int, offset: Int): List<DailyStepTotalEntity> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM daily_step_totals WHERE localDate BETWEEN ? AND ? ORDER BY localDate DESC LIMIT ? OFFSET ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, startDate)
      _argIndex = 2
      _stmt.bindText(_argIndex, endDate)
      _argIndex = 3
      _stmt.bindLong(_argIndex, limit.toLong())
      _argIndex = 4
      _stmt.bindLong(_argIndex, offset.toLong())
      val _columnIndexOfLocalDate: Int = getColumnIndexOrThrow(_stmt, "localDate")
      val _columnIndexOfSteps: Int = getColumnIndexOrThrow(_stmt, "steps")
      val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
      val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
      val _result: MutableList<DailyStepTotalEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: DailyStepTotalEntity
        val _tmpLocalDate: String
        _tmpLocalDate = _stmt.getText(_columnIndexOfLocalDate)
        val _tmpSteps: Long
        _tmpSteps = _stmt.getLong(_columnIndexOfSteps)
        val _tmpSource: String
        _tmpSource = _stmt.getText(_columnIndexOfSource)
        val _tmpUpdatedAtEpochMs: Long
        _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
        _item = DailyStepTotalEntity(_tmpLocalDate,_tmpSteps,_tmpSource,_tmpUpdatedAtEpochMs)
        _result.add(_item)
      }
      return@performSuspending _result
    } finally {
      _stmt.close()
    }
  }
}
