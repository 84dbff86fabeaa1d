package com.sytetro.lite.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

/**
 * Database access for recurrence_templates; every call runs through performSuspending on the given
 * database.
 */
internal class RecurrenceDao_Impl(
  __db: RoomDatabase,
) : RecurrenceDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfRecurrenceTemplateEntity: EntityInsertAdapter<RecurrenceTemplateEntity>

  private val __updateAdapterOfRecurrenceTemplateEntity: EntityDeleteOrUpdateAdapter<RecurrenceTemplateEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfRecurrenceTemplateEntity = object :
        EntityInsertAdapter<RecurrenceTemplateEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `recurrence_templates` (`id`,`client_uuid`,`reference_field_id`,`frequency`,`every_n_periods`,`interval_days`,`next_occurrence_epoch_ms`,`window_days_before`,`is_active`,`last_generated_for_epoch_ms`,`last_generated_anchor`,`created_at_epoch_ms`,`updated_at_epoch_ms`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RecurrenceTemplateEntity) {
        // Parameter order follows the column list above: 1 is id through 13 is
        // updated_at_epoch_ms.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.clientUuid)
        statement.bindLong(3, entity.referenceFieldId)
        statement.bindText(4, entity.frequency)
        statement.bindLong(5, entity.everyNPeriods.toLong())
        statement.bindLong(6, entity.intervalDays.toLong())
        statement.bindLong(7, entity.nextOccurrenceEpochMs)
        statement.bindLong(8, entity.windowDaysBefore.toLong())
        // Booleans are stored as 1 or 0.
        val _tmp: Int = if (entity.isActive) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        val _tmpLastGeneratedForEpochMs: Long? = entity.lastGeneratedForEpochMs
        if (_tmpLastGeneratedForEpochMs == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpLastGeneratedForEpochMs)
        }
        val _tmpLastGeneratedAnchor: String? = entity.lastGeneratedAnchor
        if (_tmpLastGeneratedAnchor == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpLastGeneratedAnchor)
        }
        statement.bindLong(12, entity.createdAtEpochMs)
        statement.bindLong(13, entity.updatedAtEpochMs)
      }
    }
    this.__updateAdapterOfRecurrenceTemplateEntity = object :
        EntityDeleteOrUpdateAdapter<RecurrenceTemplateEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `recurrence_templates` SET `id` = ?,`client_uuid` = ?,`reference_field_id` = ?,`frequency` = ?,`every_n_periods` = ?,`interval_days` = ?,`next_occurrence_epoch_ms` = ?,`window_days_before` = ?,`is_active` = ?,`last_generated_for_epoch_ms` = ?,`last_generated_anchor` = ?,`created_at_epoch_ms` = ?,`updated_at_epoch_ms` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: RecurrenceTemplateEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.clientUuid)
        statement.bindLong(3, entity.referenceFieldId)
        statement.bindText(4, entity.frequency)
        statement.bindLong(5, entity.everyNPeriods.toLong())
        statement.bindLong(6, entity.intervalDays.toLong())
        statement.bindLong(7, entity.nextOccurrenceEpochMs)
        statement.bindLong(8, entity.windowDaysBefore.toLong())
        val _tmp: Int = if (entity.isActive) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        val _tmpLastGeneratedForEpochMs: Long? = entity.lastGeneratedForEpochMs
        if (_tmpLastGeneratedForEpochMs == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpLastGeneratedForEpochMs)
        }
        val _tmpLastGeneratedAnchor: String? = entity.lastGeneratedAnchor
        if (_tmpLastGeneratedAnchor == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpLastGeneratedAnchor)
        }
        statement.bindLong(12, entity.createdAtEpochMs)
        statement.bindLong(13, entity.updatedAtEpochMs)
        // The fourteenth parameter is the WHERE id; the same id is written to SET id, so the key
        // never changes here.
        statement.bindLong(14, entity.id)
      }
    }
  }

  /**
   * Runs in a write transaction (read-only false, transaction true) and returns the new or
   * replaced rowid.
   */
  public override suspend fun insert(template: RecurrenceTemplateEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfRecurrenceTemplateEntity.insertAndReturnId(_connection, template)
  }

  /**
   * A missing id updates nothing and reports no error; the affected row count is not returned.
   */
  public override suspend fun update(template: RecurrenceTemplateEntity) {
    return performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfRecurrenceTemplateEntity.handle(_connection, template)
    }
  }

  public override suspend fun getById(id: Long): RecurrenceTemplateEntity? {
    // Read-only and outside a transaction; yields null when no row matches.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM recurrence_templates WHERE id = ?")
      try {
        _stmt.bindLong(1, id)
        // Columns are found by name, so the SELECT * column order does not matter; a missing
        // column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientUuid: Int = getColumnIndexOrThrow(_stmt, "client_uuid")
        val _columnIndexOfReferenceFieldId: Int = getColumnIndexOrThrow(_stmt, "reference_field_id")
        val _columnIndexOfFrequency: Int = getColumnIndexOrThrow(_stmt, "frequency")
        val _columnIndexOfEveryNPeriods: Int = getColumnIndexOrThrow(_stmt, "every_n_periods")
        val _columnIndexOfIntervalDays: Int = getColumnIndexOrThrow(_stmt, "interval_days")
        val _columnIndexOfNextOccurrenceEpochMs: Int = getColumnIndexOrThrow(_stmt,
            "next_occurrence_epoch_ms")
        val _columnIndexOfWindowDaysBefore: Int = getColumnIndexOrThrow(_stmt,
            "window_days_before")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfLastGeneratedForEpochMs: Int = getColumnIndexOrThrow(_stmt,
            "last_generated_for_epoch_ms")
        val _columnIndexOfLastGeneratedAnchor: Int = getColumnIndexOrThrow(_stmt,
            "last_generated_anchor")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt,
            "created_at_epoch_ms")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt,
            "updated_at_epoch_ms")
        val _result: RecurrenceTemplateEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpClientUuid: String
          _tmpClientUuid = _stmt.getText(_columnIndexOfClientUuid)
          val _tmpReferenceFieldId: Long
          _tmpReferenceFieldId = _stmt.getLong(_columnIndexOfReferenceFieldId)
          val _tmpFrequency: String
          _tmpFrequency = _stmt.getText(_columnIndexOfFrequency)
          val _tmpEveryNPeriods: Int
          // Integer columns are read as Long and narrowed with toInt, so values beyond Int range
          // wrap.
          _tmpEveryNPeriods = _stmt.getLong(_columnIndexOfEveryNPeriods).toInt()
          val _tmpIntervalDays: Int
          _tmpIntervalDays = _stmt.getLong(_columnIndexOfIntervalDays).toInt()
          val _tmpNextOccurrenceEpochMs: Long
          _tmpNextOccurrenceEpochMs = _stmt.getLong(_columnIndexOfNextOccurrenceEpochMs)
          val _tmpWindowDaysBefore: Int
          _tmpWindowDaysBefore = _stmt.getLong(_columnIndexOfWindowDaysBefore).toInt()
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          // Any nonzero value reads as true.
          _tmpIsActive = _tmp != 0
          val _tmpLastGeneratedForEpochMs: Long?
          if (_stmt.isNull(_columnIndexOfLastGeneratedForEpochMs)) {
            _tmpLastGeneratedForEpochMs = null
          } else {
            _tmpLastGeneratedForEpochMs = _stmt.getLong(_columnIndexOfLastGeneratedForEpochMs)
          }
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
          _result = RecurrenceTemplateEntity(id = _tmpId, clientUuid = _tmpClientUuid,
              referenceFieldId = _tmpReferenceFieldId, frequency = _tmpFrequency,
              everyNPeriods = _tmpEveryNPeriods, intervalDays = _tmpIntervalDays,
              nextOccurrenceEpochMs = _tmpNextOccurrenceEpochMs,
              windowDaysBefore = _tmpWindowDaysBefore, isActive = _tmpIsActive,
              lastGeneratedForEpochMs = _tmpLastGeneratedForEpochMs,
              lastGeneratedAnchor = _tmpLastGeneratedAnchor, createdAtEpochMs = _tmpCreatedAtEpochMs,
              updatedAtEpochMs = _tmpUpdatedAtEpochMs)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closed in finally so the statement is released even when a read throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun setActive(
    id: Long,
    active: Boolean,
    updatedAtEpochMs: Long,
  ) {
    // Changes only is_active and updated_at_epoch_ms; other columns stay as stored, and an unknown
    // id changes nothing.
    return performSuspending(__db, false, true) { _connection ->
      val _sql: String = "UPDATE recurrence_templates SET is_active = ?, updated_at_epoch_ms = ? WHERE id = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmp: Int = if (active) 1 else 0
        _stmt.bindLong(1, _tmp.toLong())
        _stmt.bindLong(2, updatedAtEpochMs)
        _stmt.bindLong(3, id)
        // A single step runs the UPDATE; it produces no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }
}
