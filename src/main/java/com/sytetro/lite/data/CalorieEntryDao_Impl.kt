/*
 * Stores calorie entries in the calorie_entries table and reads them back, turning each row into a
 * CalorieEntryEntity and back. insert, update and deleteById go through performSuspending with a
 * writable connection inside a transaction, while every query runs on a read-only connection
 * without one. Each entity read prepares a statement, binds its arguments in order, looks up
 * column positions by name, steps through the rows and closes the statement in a finally block.
 * insert and update reuse two statement adapters that init builds once and that live as long as
 * the object.
 */
package com.sytetro.lite.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "ktlint:standard:max-line-length", "ktlint:standard:trailing-comma-on-call-site", "ktlint:standard:trailing-comma-on-declaration-site", "ktlint:standard:blank-line-before-declaration"])
public class CalorieEntryDao_Impl(
  __db: RoomDatabase,
) : CalorieEntryDao {
  /**
   * Database handed to every performSuspending call; no method opens a connection any other way.
   */
  private val __db: RoomDatabase

  /**
   * Supplies the INSERT text and its bindings for insert; built once and reused on every call.
   */
  private val __insertAdapterOfCalorieEntryEntity: EntityInsertAdapter<CalorieEntryEntity>

  /**
   * Supplies the UPDATE text and its bindings for update, matching the row by its id.
   */
  private val __updateAdapterOfCalorieEntryEntity: EntityDeleteOrUpdateAdapter<CalorieEntryEntity>
  /**
   * Both adapters are built here once, so each insert or update only binds fresh values into the
   * query text the adapter supplies.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfCalorieEntryEntity = object : EntityInsertAdapter<CalorieEntryEntity>() {
      // OR ABORT: on a constraint conflict, such as an id already in use, SQLite undoes this
      // statement and throws, leaving the enclosing transaction to the caller.
      override fun createQuery(): String = "INSERT OR ABORT INTO `calorie_entries` (`id`,`local_date`,`meal_type`,`description`,`total_calories`,`source`,`created_at_epoch_ms`,`updated_at_epoch_ms`) VALUES (?,?,?,?,?,?,?,?)"

      // Positions 1 to 8 follow the column list in createQuery; reordering one side without the
      // other writes values into the wrong columns.
      override fun bind(statement: SQLiteStatement, entity: CalorieEntryEntity) {
        // An unsaved entry (id 0) binds NULL so SQLite assigns the next id, as autoGenerate means.
        if (entity.id == 0L) statement.bindNull(1) else statement.bindLong(1, entity.id)
        statement.bindText(2, entity.localDate)
        statement.bindText(3, entity.mealType)
        statement.bindText(4, entity.description)
        // The Int is widened to Long because SQLite integers are bound as 64-bit values.
        statement.bindLong(5, entity.totalCalories.toLong())
        statement.bindText(6, entity.source)
        statement.bindLong(7, entity.createdAtEpochMs)
        statement.bindLong(8, entity.updatedAtEpochMs)
      }
    }
    this.__updateAdapterOfCalorieEntryEntity = object : EntityDeleteOrUpdateAdapter<CalorieEntryEntity>() {
      // OR ABORT makes a constraint violation undo this statement and throw, leaving any enclosing
      // transaction to the caller.
      override fun createQuery(): String = "UPDATE OR ABORT `calorie_entries` SET `id` = ?,`local_date` = ?,`meal_type` = ?,`description` = ?,`total_calories` = ?,`source` = ?,`created_at_epoch_ms` = ?,`updated_at_epoch_ms` = ? WHERE `id` = ?"

      override fun bind(statement: SQLiteStatement, entity: CalorieEntryEntity) {
        // Position 1 sets id and position 9 matches it in the WHERE clause; both take entity.id,
        // so the row keeps its key.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.localDate)
        statement.bindText(3, entity.mealType)
        statement.bindText(4, entity.description)
        statement.bindLong(5, entity.totalCalories.toLong())
        statement.bindText(6, entity.source)
        statement.bindLong(7, entity.createdAtEpochMs)
        statement.bindLong(8, entity.updatedAtEpochMs)
        statement.bindLong(9, entity.id)
      }
    }
  }

  /**
   * Returns the rowid SQLite gives the new row: the newly assigned id for an entry with id 0,
   * otherwise the id passed in. A duplicate id aborts and throws instead of returning.
   */
  public override suspend fun insert(entry: CalorieEntryEntity): Long {
    // The flags ask for a writable connection (false) inside a transaction (true), so a failure
    // rolls the insert back.
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfCalorieEntryEntity.insertAndReturnId(_connection, entry)
    }
  }

  /**
   * Rows are matched by entry.id, and the row count from handle is discarded, so an id with no row
   * changes nothing and raises no error.
   */
  public override suspend fun update(entry: CalorieEntryEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfCalorieEntryEntity.handle(_connection, entry)
  }

  /**
   * Returns the row with this id, or null when there is none; id is the primary key, so LIMIT 1
   * never drops a second match.
   */
  public override suspend fun getById(id: Long): CalorieEntryEntity? {
    val _sql: String = "SELECT * FROM calorie_entries WHERE id = ? LIMIT 1"
    // The flags ask for a read-only connection (true) with no transaction (false), which is enough
    // for a single SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // Positions come from the names in the SELECT * result, so the mapping survives a change
        // in the table's column order, and a missing column throws instead of reading the wrong
        // value.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLocalDate: Int = getColumnIndexOrThrow(_stmt, "local_date")
        val _columnIndexOfMealType: Int = getColumnIndexOrThrow(_stmt, "meal_type")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfTotalCalories: Int = getColumnIndexOrThrow(_stmt, "total_calories")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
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
          // The column is read as a 64-bit integer and narrowed with toInt, which keeps only the
          // low 32 bits of a value outside the Int range.
          _tmpTotalCalories = _stmt.getLong(_columnIndexOfTotalCalories).toInt()
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          // Arguments follow the constructor's order: id, localDate, mealType, description,
          // totalCalories, source, createdAtEpochMs, updatedAtEpochMs.
          _result = CalorieEntryEntity(_tmpId,_tmpLocalDate,_tmpMealType,_tmpDescription,_tmpTotalCalories,_tmpSource,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs)
        } else {
          _result = null
        }
        _result
      } finally {
        // Runs even when a getter or the constructor throws, so the prepared statement is always
        // released.
        _stmt.close()
      }
    }
  }

  /**
   * Returns every entry whose local_date equals the argument exactly, earliest created first, or
   * an empty list when that day has none; the local_date index can serve the WHERE clause.
   */
  public override suspend fun listByLocalDate(localDate: String): List<CalorieEntryEntity> {
    // trimMargin strips the "|" margins, and the leftover blank lines and spaces do not change the
    // query.
    val _sql: String = """
        |
        |        SELECT * FROM calorie_entries
        |        WHERE local_date = ?
        |        ORDER BY created_at_epoch_ms ASC
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, localDate)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLocalDate: Int = getColumnIndexOrThrow(_stmt, "local_date")
        val _columnIndexOfMealType: Int = getColumnIndexOrThrow(_stmt, "meal_type")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfTotalCalories: Int = getColumnIndexOrThrow(_stmt, "total_calories")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
        val _result: MutableList<CalorieEntryEntity> = mutableListOf()
        // Each step moves to the next row and returns false after the last one, which ends the
        // loop.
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
          _tmpTotalCalories = _stmt.getLong(_columnIndexOfTotalCalories).toInt()
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = CalorieEntryEntity(_tmpId,_tmpLocalDate,_tmpMealType,_tmpDescription,_tmpTotalCalories,_tmpSource,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one page of entries whose local_date lies in the range, with both bounds included,
   * newest date first and newest created first within a day. Dates compare as text, so the bounds
   * act as a date range only when the stored format sorts lexically in date order.
   */
  public override suspend fun listByDateRange(
    startDate: String,
    endDate: String,
    mealType: String?,
    limit: Int,
    offset: Int,
  ): List<CalorieEntryEntity> {
    // Example: limit 20 with offset 40 skips the first 40 matching rows and returns rows 41 to 60.
    // In SQLite a negative limit means no limit.
    val _sql: String = """
        |
        |        SELECT * FROM calorie_entries
        |        WHERE local_date >= ? AND local_date <= ?
        |          AND (? IS NULL OR meal_type = ?)
        |        ORDER BY local_date DESC, created_at_epoch_ms DESC
        |        LIMIT ? OFFSET ?
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, startDate)
        _argIndex = 2
        _stmt.bindText(_argIndex, endDate)
        _argIndex = 3
        // mealType is bound to both placeholder 3 and placeholder 4. When it is null, "? IS NULL"
        // is true and every meal type passes; otherwise only rows with that meal_type match, so
        // both bindings must always carry the same value.
        if (mealType == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, mealType)
        }
        _argIndex = 4
        if (mealType == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, mealType)
        }
        _argIndex = 5
        // The Int page size and offset are widened to Long for binding.
        _stmt.bindLong(_argIndex, limit.toLong())
        _argIndex = 6
        _stmt.bindLong(_argIndex, offset.toLong())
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
          _tmpTotalCalories = _stmt.getLong(_columnIndexOfTotalCalories).toInt()
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = CalorieEntryEntity(_tmpId,_tmpLocalDate,_tmpMealType,_tmpDescription,_tmpTotalCalories,_tmpSource,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sums total_calories per local_date over the inclusive range, newest date first, and dates with
   * no entries get no row rather than a zero. Example: entries of 300 and 450 on one day yield a
   * single DailyCalorieTotal of 750.
   */
  public override suspend fun totalsByDateRange(
    startDate: String,
    endDate: String,
  ): List<DailyCalorieTotal> {
    val _sql: String = """
        |
        |        SELECT local_date, SUM(total_calories) AS total_calories
        |        FROM calorie_entries
        |        WHERE local_date >= ? AND local_date <= ?
        |        GROUP BY local_date
        |        ORDER BY local_date DESC
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, startDate)
        _argIndex = 2
        _stmt.bindText(_argIndex, endDate)
        // Fixed positions are valid because the SELECT lists exactly local_date and then the sum;
        // adding or reordering selected columns means changing these numbers.
        val _columnIndexOfLocalDate: Int = 0
        val _columnIndexOfTotalCalories: Int = 1
        val _result: MutableList<DailyCalorieTotal> = mutableListOf()
        while (_stmt.step()) {
          val _item: DailyCalorieTotal
          val _tmpLocalDate: String
          _tmpLocalDate = _stmt.getText(_columnIndexOfLocalDate)
          val _tmpTotalCalories: Int
          // The sum is narrowed with toInt, so a daily sum above Int.MAX_VALUE wraps.
          _tmpTotalCalories = _stmt.getLong(_columnIndexOfTotalCalories).toInt()
          _item = DailyCalorieTotal(_tmpLocalDate,_tmpTotalCalories)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the sum of total_calories for one day. An aggregate without GROUP BY returns exactly
   * one row, and SUM over no rows is NULL, so a day with no entries gives null rather than 0.
   */
  public override suspend fun totalByDate(localDate: String): Int? {
    val _sql: String = """
        |
        |        SELECT SUM(total_calories)
        |        FROM calorie_entries
        |        WHERE local_date = ?
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, localDate)
        val _result: Int?
        if (_stmt.step()) {
          val _tmp: Long?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0)
          }
          _result = _tmp?.toInt()
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the row with this id; an id with no row deletes nothing and raises no error.
   */
  public override suspend fun deleteById(id: Long) {
    val _sql: String = "DELETE FROM calorie_entries WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // One step runs the DELETE, and it yields no rows, so its return value is ignored.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the source of the most recently updated entry, or null when the table is empty.
   * Entries with equal updated_at_epoch_ms have no defined order, so a tie may return either
   * source.
   */
  public override suspend fun latestSource(): String? {
    val _sql: String = """
        |
        |        SELECT source FROM calorie_entries
        |        ORDER BY updated_at_epoch_ms DESC
        |        LIMIT 1
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empty because every column holds a String, Int or Long that SQLite stores directly, so no type
   * converters are needed.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }

  /**
   * Returns every entry at once, newest date first and newest created first within a date. In this
   * lambda, _result is the connection, _result_1 the prepared statement and _result_2 the list
   * being filled.
   */
  override suspend fun getAll(): List<CalorieEntryEntity> = performSuspending(__db, true, false) { _result ->
    val _sql = "SELECT * FROM calorie_entries ORDER BY local_date DESC, created_at_epoch_ms DESC"
    val _result_1 = _result.prepare(_sql)
    try {
      val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
      val _columnIndexOfLocalDate = getColumnIndexOrThrow(_result_1, "local_date")
      val _columnIndexOfMealType = getColumnIndexOrThrow(_result_1, "meal_type")
      val _columnIndexOfDescription = getColumnIndexOrThrow(_result_1, "description")
      val _columnIndexOfTotalCalories = getColumnIndexOrThrow(_result_1, "total_calories")
      val _columnIndexOfSource = getColumnIndexOrThrow(_result_1, "source")
      val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
      val _columnIndexOfUpdatedAtEpochMs = getColumnIndexOrThrow(_result_1, "updated_at_epoch_ms")
      val _result_2 = mutableListOf<com.sytetro.lite.data.CalorieEntryEntity>()
      while (_result_1.step()) {
        val _item: com.sytetro.lite.data.CalorieEntryEntity
        val _tmpId: Long
        _tmpId = _result_1.getLong(_columnIndexOfId)
        val _tmpLocalDate: String
        _tmpLocalDate = _result_1.getText(_columnIndexOfLocalDate)
        val _tmpMealType: String
        _tmpMealType = _result_1.getText(_columnIndexOfMealType)
        val _tmpDescription: String
        _tmpDescription = _result_1.getText(_columnIndexOfDescription)
        val _tmpTotalCalories: Int
        _tmpTotalCalories = _result_1.getLong(_columnIndexOfTotalCalories).toInt()
        val _tmpSource: String
        _tmpSource = _result_1.getText(_columnIndexOfSource)
        val _tmpCreatedAtEpochMs: Long
        _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
        val _tmpUpdatedAtEpochMs: Long
        _tmpUpdatedAtEpochMs = _result_1.getLong(_columnIndexOfUpdatedAtEpochMs)
        _item =
            CalorieEntryEntity(_tmpId,_tmpLocalDate,_tmpMealType,_tmpDescription,_tmpTotalCalories,_tmpSource,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs)
        _result_2.add(_item)
      }
      // Returns the list from the performSuspending lambda, and the finally block still closes the
      // statement first.
      return@performSuspending _result_2
    } finally {
      _result_1.close()
    }
  }

  // Same rows as getAll in the opposite order: oldest date first, then earliest created.
  override suspend fun getAllAscending(): List<CalorieEntryEntity> = performSuspending(__db, true, false) { _result ->
    val _sql = "SELECT * FROM calorie_entries ORDER BY local_date ASC, created_at_epoch_ms ASC"
    // The row mapping below is the same as in getAll; only the ORDER BY differs.
    val _result_1 = _result.prepare(_sql)
    try {
      val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
      val _columnIndexOfLocalDate = getColumnIndexOrThrow(_result_1, "local_date")
      val _columnIndexOfMealType = getColumnIndexOrThrow(_result_1, "meal_type")
      val _columnIndexOfDescription = getColumnIndexOrThrow(_result_1, "description")
      val _columnIndexOfTotalCalories = getColumnIndexOrThrow(_result_1, "total_calories")
      val _columnIndexOfSource = getColumnIndexOrThrow(_result_1, "source")
      val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
      val _columnIndexOfUpdatedAtEpochMs = getColumnIndexOrThrow(_result_1, "updated_at_epoch_ms")
      val _result_2 = mutableListOf<com.sytetro.lite.data.CalorieEntryEntity>()
      while (_result_1.step()) {
        val _item: com.sytetro.lite.data.CalorieEntryEntity
        val _tmpId: Long
        _tmpId = _result_1.getLong(_columnIndexOfId)
        val _tmpLocalDate: String
        _tmpLocalDate = _result_1.getText(_columnIndexOfLocalDate)
        val _tmpMealType: String
        _tmpMealType = _result_1.getText(_columnIndexOfMealType)
        val _tmpDescription: String
        _tmpDescription = _result_1.getText(_columnIndexOfDescription)
        val _tmpTotalCalories: Int
        _tmpTotalCalories = _result_1.getLong(_columnIndexOfTotalCalories).toInt()
        val _tmpSource: String
        _tmpSource = _result_1.getText(_columnIndexOfSource)
        val _tmpCreatedAtEpochMs: Long
        _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
        val _tmpUpdatedAtEpochMs: Long
        _tmpUpdatedAtEpochMs = _result_1.getLong(_columnIndexOfUpdatedAtEpochMs)
        _item =
            CalorieEntryEntity(_tmpId,_tmpLocalDate,_tmpMealType,_tmpDescription,_tmpTotalCalories,_tmpSource,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs)
        _result_2.add(_item)
      }
      return@performSuspending _result_2
    } finally {
      _result_1.close()
    }
  }

  /**
   * Unlike listByDateRange, this returns every row in the range, with no paging and no meal-type
   * filter, oldest date first.
   */
  override suspend fun getRange(startDate: String, endDate: String): List<CalorieEntryEntity> = performSuspending(__db, true, false) { _connection ->
    // Both bounds are inclusive, as with BETWEEN in StepsDao.getRange. Rows sharing a local_date have
    // no defined order among themselves.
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
        _tmpTotalCalories = _stmt.getLong(_columnIndexOfTotalCalories).toInt()
        val _tmpSource: String
        _tmpSource = _stmt.getText(_columnIndexOfSource)
        val _tmpCreatedAtEpochMs: Long
        _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
        val _tmpUpdatedAtEpochMs: Long
        _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
        _item = CalorieEntryEntity(_tmpId,_tmpLocalDate,_tmpMealType,_tmpDescription,_tmpTotalCalories,_tmpSource,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs)
        _result.add(_item)
      }
      return@performSuspending _result
    } finally {
      _stmt.close()
    }
  }
}
