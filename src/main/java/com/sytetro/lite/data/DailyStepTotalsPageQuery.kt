/*
 * Reads one page of daily step totals whose localDate text falls between startDate and endDate,
 * both ends included, newest first. The four constructor values are bound into the statement on
 * each invoke, so one instance can run on any connection passed in, and the statement is closed
 * before the list returns.
 */
package com.sytetro.lite.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

public class DailyStepTotalsPageQuery(
  private val limit: Int,
  private val offset: Int,
  private val startDate: String,
  private val endDate: String,
) : Function1<SQLiteConnection, List<DailyStepTotalEntity>> {
  public override operator fun invoke(_connection: SQLiteConnection): List<DailyStepTotalEntity> {
    // OFFSET skips rows before LIMIT counts them: limit 30 with offset 60 returns the 61st to 90th
    // newest rows in the range, and an empty list once offset passes the last row.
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
      return _result
    } finally {
      // Closing in finally releases the statement even when a column lookup or row read throws.
      _stmt.close()
    }
  }
}
