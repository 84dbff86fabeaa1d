/*
 * Runs one of three date-range SELECTs on the connection passed to invoke, chosen by classId:
 * daily step totals, calorie entries, or non-draft expense line items. startDate and endDate are
 * bound as text parameters 1 and 2 of whichever statement runs, so the bounds compare as strings
 * and follow text order. Each call prepares, fully reads and closes its statement and returns the
 * mapped rows as a list typed only as Any.
 */
package com.sytetro.lite.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

/**
 * classId sits between the two date strings. Because both dates are String, swapping them still
 * compiles, but it gives an inverted range that matches no rows.
 */
public class RangeQueries(
  private val startDate: String,
  private val classId: Int,
  private val endDate: String,
) : Function1<SQLiteConnection, Any> {
  /**
   * The result is typed Any, so the caller casts it to the list type its classId produces.
   */
  public override operator fun invoke(_connection: SQLiteConnection): Any {
      when (classId) {
        // classId 0 returns step totals with startDate <= localDate <= endDate, both bounds
        // included, oldest first.
        0 ->     {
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
            // Values go by position, so the order must match the DailyStepTotalEntity constructor
            // this call resolves to.
            _item = DailyStepTotalEntity(_tmpSteps,_tmpUpdatedAtEpochMs,_tmpLocalDate,_tmpSource)
            _result.add(_item)
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
      1 ->     {
        // classId 1 writes the inclusive range as >= and <=, which selects the same rows as
        // BETWEEN. Setting startDate equal to endDate returns that one day's entries.
        val _sql: String = "SELECT * FROM calorie_entries WHERE local_date >= ? AND local_date <= ? ORDER BY local_date ASC"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          _stmt.bindText(_argIndex, startDate)
          _argIndex = 2
          _stmt.bindText(_argIndex, endDate)
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfLocalDate: Int = getColumnIndexOrThrow(_stmt, "local_date")
          val _columnIndexOfMealType: Int = getColumnIndexOrThrow(_stmt, "meal_type")
          val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
          val _columnIndexOfTotalCalories: Int = getColumnIndexOrThrow(_stmt, "total_calories")
          val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
          val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
          val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
          val _result: MutableList<CalorieEntryEntity> = mutableListOf()
          while (_stmt.step()) {
            val _item: CalorieEntryEntity
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpLocalDate: String
            _tmpLocalDate = _stmt.getText(_columnIndexOfLocalDate)
            val _tmpMealType: String
            _tmpMealType = _stmt.getText(_columnIndexOfMealType)
            val _tmpDescription: String
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
            val _tmpTotalCalories: Int
            // total_calories is narrowed to Int, keeping only the low 32 bits of the stored long.
            _tmpTotalCalories = _stmt.getLong(_columnIndexOfTotalCalories).toInt()
            val _tmpSource: String
            _tmpSource = _stmt.getText(_columnIndexOfSource)
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
            val _tmpUpdatedAtEpochMs: Long
            _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
            // Eight values go by position in CalorieEntryEntity's constructor order, and the two
            // trailing timestamps would swap silently if reordered.
            _item = CalorieEntryEntity(_tmpId,_tmpLocalDate,_tmpMealType,_tmpDescription,_tmpTotalCalories,_tmpSource,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs)
            _result.add(_item)
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
      else ->     {
        // Any other classId returns expense line items with is_draft = 0 and startDate <=
        // occurred_local_date < endDate, so endDate itself is excluded. Passing the next period's
        // first day as endDate covers a whole period with no overlap. Rows with NULL
        // occurred_local_date fail both comparisons and never appear. Ties on date fall back to
        // occurred_at_epoch_ms and then id, all descending, so the order repeats.
        val _sql: String = "SELECT * FROM expense_line_items WHERE is_draft = 0 AND occurred_local_date >= ? AND occurred_local_date < ? ORDER BY occurred_local_date DESC, occurred_at_epoch_ms DESC, id DESC"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          _stmt.bindText(_argIndex, startDate)
          _argIndex = 2
          _stmt.bindText(_argIndex, endDate)
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
          val _columnIndexOfAmountCents: Int = getColumnIndexOrThrow(_stmt, "amount_cents")
          val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
          val _columnIndexOfOccurredAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "occurred_at_epoch_ms")
          val _columnIndexOfRecordedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "recorded_at_epoch_ms")
          val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
          val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
          val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
          val _columnIndexOfIsDraft: Int = getColumnIndexOrThrow(_stmt, "is_draft")
          val _columnIndexOfRecurrenceId: Int = getColumnIndexOrThrow(_stmt, "recurrence_id")
          val _columnIndexOfStableUuid: Int = getColumnIndexOrThrow(_stmt, "stable_uuid")
          val _columnIndexOfOccurredLocalDate: Int = getColumnIndexOrThrow(_stmt, "occurred_local_date")
          val _columnIndexOfRecurrenceAnchorDate: Int = getColumnIndexOrThrow(_stmt, "recurrence_anchor_date")
          val _result: MutableList<ExpenseLineItemEntity> = mutableListOf()
          while (_stmt.step()) {
            val _item: ExpenseLineItemEntity
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpCategoryId: Long
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
            val _tmpAmountCents: Long
            _tmpAmountCents = _stmt.getLong(_columnIndexOfAmountCents)
            // description may be NULL and stays null.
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
            // The WHERE clause keeps only is_draft = 0, so this flag reads false for every
            // returned row.
            _tmpIsDraft = _tmp != 0
            val _tmpRecurrenceId: Long?
            if (_stmt.isNull(_columnIndexOfRecurrenceId)) {
              _tmpRecurrenceId = null
            } else {
              _tmpRecurrenceId = _stmt.getLong(_columnIndexOfRecurrenceId)
            }
            val _tmpStableUuid: String
            _tmpStableUuid = _stmt.getText(_columnIndexOfStableUuid)
            // occurred_local_date is still mapped with a NULL check, although the WHERE clause
            // already excludes NULL values in this query.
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
            // Fourteen values go by position in ExpenseLineItemEntity's constructor order.
            _item = ExpenseLineItemEntity(_tmpId,_tmpCategoryId,_tmpAmountCents,_tmpDescription,_tmpOccurredAtEpochMs,_tmpRecordedAtEpochMs,_tmpCreatedAtEpochMs,_tmpSource,_tmpNotes,_tmpIsDraft,_tmpRecurrenceId,_tmpStableUuid,_tmpOccurredLocalDate,_tmpRecurrenceAnchorDate)
            _result.add(_item)
          }
          return _result
        } finally {
          // Closing in finally releases the statement even if a column is missing or a read
          // throws.
          _stmt.close()
        }
      }
    }
  }
}
