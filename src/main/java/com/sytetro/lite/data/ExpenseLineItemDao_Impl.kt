/*
 * Maps ExpenseLineItemEntity rows to and from the expense_line_items table through prepared SQLite
 * statements on connections supplied by the RoomDatabase. Writes (insert, update, deleteById) go
 * through performSuspending with a writable connection inside a transaction. Reads (getById,
 * byDateRange) use a read-only connection without one. Insert and update bind the same fourteen
 * columns in the order of the entity's primary constructor, and both read paths rebuild the entity
 * from those columns by name. Adding or reordering a column therefore means changing the entity,
 * both bind methods and both read paths together. Every statement prepared here is closed in a
 * finally block.
 */
package com.sytetro.lite.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

/**
 * Implements ExpenseLineItemDao over a single RoomDatabase. The insert and update adapters are
 * built once in init and reused by every call.
 */
public class ExpenseLineItemDao_Impl(
  __db: RoomDatabase,
) : ExpenseLineItemDao {
  private val __db: RoomDatabase

  /**
   * Holds the INSERT OR REPLACE text and its binder, so a row whose id collides with an existing
   * one replaces that row instead of failing.
   */
  private val __insertAdapterOfExpenseLineItemEntity:
      EntityInsertAdapter<ExpenseLineItemEntity>

  /**
   * Binds an entity into the UPDATE statement, where the same id fills both the SET list and the
   * WHERE clause.
   */
  private val __updateAdapterOfExpenseLineItemEntity:
      EntityDeleteOrUpdateAdapter<ExpenseLineItemEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfExpenseLineItemEntity = object : EntityInsertAdapter<ExpenseLineItemEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid; the entity's
      // secondary constructor always passes 0. Any nonzero id is written as given and, under OR
      // REPLACE, overwrites the row that already has it. Placeholders 1 to 14 follow the column
      // order listed here, and bind must keep that order.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `expense_line_items` (`id`,`category_id`,`amount_cents`,`description`,`occurred_at_epoch_ms`,`recorded_at_epoch_ms`,`created_at_epoch_ms`,`source`,`notes`,`is_draft`,`recurrence_id`,`stable_uuid`,`occurred_local_date`,`recurrence_anchor_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds one placeholder per column in the listed order. Nullable fields bind SQL NULL when
      // absent, and non-null strings and longs bind directly.
      protected override fun bind(statement: SQLiteStatement, entity: ExpenseLineItemEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.categoryId)
        statement.bindLong(3, entity.amountCents)
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpDescription)
        }
        statement.bindLong(5, entity.occurredAtEpochMs)
        statement.bindLong(6, entity.recordedAtEpochMs)
        statement.bindLong(7, entity.createdAtEpochMs)
        statement.bindText(8, entity.source)
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpNotes)
        }
        // Booleans are stored as INTEGER 1 or 0, and byDateRange filters on is_draft = 0, so this
        // encoding must stay in step with that query.
        val _tmp: Int = if (entity.isDraft) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        val _tmpRecurrenceId: Long? = entity.recurrenceId
        if (_tmpRecurrenceId == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpRecurrenceId)
        }
        statement.bindText(12, entity.stableUuid)
        val _tmpOccurredLocalDate: String? = entity.occurredLocalDate
        if (_tmpOccurredLocalDate == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpOccurredLocalDate)
        }
        val _tmpRecurrenceAnchorDate: String? = entity.recurrenceAnchorDate
        if (_tmpRecurrenceAnchorDate == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpRecurrenceAnchorDate)
        }
      }
    }
    this.__updateAdapterOfExpenseLineItemEntity = object : EntityDeleteOrUpdateAdapter<ExpenseLineItemEntity>() {
      // OR REPLACE makes a constraint conflict during the update remove the conflicting row rather
      // than abort the statement.
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `expense_line_items` SET `id` = ?,`category_id` = ?,`amount_cents` = ?,`description` = ?,`occurred_at_epoch_ms` = ?,`recorded_at_epoch_ms` = ?,`created_at_epoch_ms` = ?,`source` = ?,`notes` = ?,`is_draft` = ?,`recurrence_id` = ?,`stable_uuid` = ?,`occurred_local_date` = ?,`recurrence_anchor_date` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ExpenseLineItemEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.categoryId)
        statement.bindLong(3, entity.amountCents)
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpDescription)
        }
        statement.bindLong(5, entity.occurredAtEpochMs)
        statement.bindLong(6, entity.recordedAtEpochMs)
        statement.bindLong(7, entity.createdAtEpochMs)
        statement.bindText(8, entity.source)
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpNotes)
        }
        val _tmp: Int = if (entity.isDraft) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        val _tmpRecurrenceId: Long? = entity.recurrenceId
        if (_tmpRecurrenceId == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpRecurrenceId)
        }
        statement.bindText(12, entity.stableUuid)
        val _tmpOccurredLocalDate: String? = entity.occurredLocalDate
        if (_tmpOccurredLocalDate == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpOccurredLocalDate)
        }
        val _tmpRecurrenceAnchorDate: String? = entity.recurrenceAnchorDate
        if (_tmpRecurrenceAnchorDate == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpRecurrenceAnchorDate)
        }
        // The fifteenth placeholder is the WHERE id. Because the entity's own id is bound, an
        // entity with no stored row changes nothing and raises no error.
        statement.bindLong(15, entity.id)
      }
    }
  }

  /**
   * Returns the rowid SQLite reports for the inserted row, which for an entity built with id 0 is
   * the newly assigned id. The flags request a writable connection in a transaction.
   */
  public override suspend fun insert(item: ExpenseLineItemEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfExpenseLineItemEntity.insertAndReturnId(_connection, item)
    _result
  }

  /**
   * Updates the row whose id equals item.id. If none matches, the call completes without changing
   * anything.
   */
  public override suspend fun update(item: ExpenseLineItemEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfExpenseLineItemEntity.handle(_connection, item)
  }

  /**
   * Deletes at most one row by primary key, and a missing id is not an error.
   */
  public override suspend fun deleteById(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM expense_line_items WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      // One step runs the DELETE. It produces no rows, so the result is not read.
      _stmt.step()
    } finally {
      // Closing in finally releases the statement even when binding or stepping throws.
      _stmt.close()
    }
  }

  /**
   * Returns the row with this id, or null when none exists. LIMIT 1 stops the query after the
   * first match.
   */
  public override suspend fun getById(id: Long): ExpenseLineItemEntity? {
    val _sql: String = "SELECT * FROM expense_line_items WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // Column indices are resolved by name once, before stepping, so SELECT * works whatever
        // the table's physical column order is. A missing column throws here instead of producing
        // misread data.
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
          // source is read without a null check, and so is stable_uuid below, matching their
          // non-null entity types.
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpIsDraft: Boolean
          val _tmp: Int
          // Any nonzero stored value decodes as true: 1 gives true, 0 gives false.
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
          // Arguments are positional and must follow the entity's primary constructor order.
          _result = ExpenseLineItemEntity(_tmpId,_tmpCategoryId,_tmpAmountCents,_tmpDescription,_tmpOccurredAtEpochMs,_tmpRecordedAtEpochMs,_tmpCreatedAtEpochMs,_tmpSource,_tmpNotes,_tmpIsDraft,_tmpRecurrenceId,_tmpStableUuid,_tmpOccurredLocalDate,_tmpRecurrenceAnchorDate)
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
   * Lists non-draft rows whose occurrence time falls in [startMs, endMs), with start inclusive and
   * end exclusive, so adjacent ranges such as [0, 1000) and [1000, 2000) never share a row.
   * Results are newest first, and among rows at the same instant the higher id comes first. An
   * empty window such as startMs >= endMs yields an empty list.
   */
  public override suspend fun byDateRange(startMs: Long, endMs: Long): List<ExpenseLineItemEntity> {
    val _sql: String =
        "\n        SELECT * FROM expense_line_items\n        WHERE occurred_at_epoch_ms >= ? AND occurred_at_epoch_ms < ?\n          AND is_draft = 0\n        ORDER BY occurred_at_epoch_ms DESC, id DESC\n        "
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Placeholder 1 is the inclusive lower bound and placeholder 2 the exclusive upper bound,
        // so swapping the arguments returns nothing.
        _stmt.bindLong(_argIndex, startMs)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endMs)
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
        // Steps until the cursor is exhausted, decoding each row as getById does and appending in
        // query order.
        while (_stmt.step()) {
          val _item: ExpenseLineItemEntity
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
          _item = ExpenseLineItemEntity(_tmpId,_tmpCategoryId,_tmpAmountCents,_tmpDescription,_tmpOccurredAtEpochMs,_tmpRecordedAtEpochMs,_tmpCreatedAtEpochMs,_tmpSource,_tmpNotes,_tmpIsDraft,_tmpRecurrenceId,_tmpStableUuid,_tmpOccurredLocalDate,_tmpRecurrenceAnchorDate)
          _result.add(_item)
        }
        // An empty result is returned as an empty mutable list, never null.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override suspend fun listByRecurrenceId(id: Long): List<ExpenseLineItemEntity> = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement =
            _connection.prepare("SELECT * FROM expense_line_items WHERE recurrence_id = ? ORDER BY occurred_at_epoch_ms DESC, id DESC")
    try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCategoryId: Int =
                getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfAmountCents: Int =
                getColumnIndexOrThrow(_stmt, "amount_cents")
        val _columnIndexOfDescription: Int =
                getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfOccurredAtEpochMs: Int =
                getColumnIndexOrThrow(_stmt, "occurred_at_epoch_ms")
        val _columnIndexOfRecordedAtEpochMs: Int =
                getColumnIndexOrThrow(_stmt, "recorded_at_epoch_ms")
        val _columnIndexOfCreatedAtEpochMs: Int =
                getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfIsDraft: Int =
                getColumnIndexOrThrow(_stmt, "is_draft")
        val _columnIndexOfRecurrenceId: Int =
                getColumnIndexOrThrow(_stmt, "recurrence_id")
        val _columnIndexOfStableUuid: Int =
                getColumnIndexOrThrow(_stmt, "stable_uuid")
        val _columnIndexOfOccurredLocalDate: Int =
                getColumnIndexOrThrow(_stmt, "occurred_local_date")
        val _columnIndexOfRecurrenceAnchorDate: Int =
                getColumnIndexOrThrow(_stmt, "recurrence_anchor_date")
        val _result: MutableList<ExpenseLineItemEntity> = ArrayList<ExpenseLineItemEntity>()
        while (_stmt.step()) {
            val _item: ExpenseLineItemEntity
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpCategoryId: Long
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
            val _tmpAmountCents: Long
            _tmpAmountCents = _stmt.getLong(_columnIndexOfAmountCents)
            // description, notes, recurrence_id, occurred_local_date and
            // recurrence_anchor_date are the nullable columns of a line item.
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
            _item =
                    ExpenseLineItemEntity(_tmpId, _tmpCategoryId, _tmpAmountCents,
                        _tmpDescription, _tmpOccurredAtEpochMs, _tmpRecordedAtEpochMs,
                        _tmpCreatedAtEpochMs, _tmpSource, _tmpNotes, _tmpIsDraft, _tmpRecurrenceId,
                        _tmpStableUuid, _tmpOccurredLocalDate, _tmpRecurrenceAnchorDate)
            _result.add(_item)
        }
        return@performSuspending _result
    } finally {
        _stmt.close()
    }
  }

  override suspend fun deleteByRecurrenceId(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement =
            _connection.prepare("DELETE FROM expense_line_items WHERE recurrence_id = ?")
    try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
    } finally {
        _stmt.close()
    }
    return@performSuspending Unit
  }

  // Drafts only, oldest occurrence first with id ASC as tie-break.
  override suspend fun allDrafts(): List<ExpenseLineItemEntity> = performSuspending(__db, true, false) { _result ->
    val _sql = "SELECT * FROM expense_line_items WHERE is_draft = 1 ORDER BY occurred_at_epoch_ms ASC, id ASC"
    val _result_1 = _result.prepare(_sql)
    try {
      val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
      val _columnIndexOfCategoryId = getColumnIndexOrThrow(_result_1, "category_id")
      val _columnIndexOfAmountCents = getColumnIndexOrThrow(_result_1, "amount_cents")
      val _columnIndexOfDescription = getColumnIndexOrThrow(_result_1, "description")
      val _columnIndexOfOccurredAtEpochMs = getColumnIndexOrThrow(_result_1, "occurred_at_epoch_ms")
      val _columnIndexOfRecordedAtEpochMs = getColumnIndexOrThrow(_result_1, "recorded_at_epoch_ms")
      val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
      val _columnIndexOfSource = getColumnIndexOrThrow(_result_1, "source")
      val _columnIndexOfNotes = getColumnIndexOrThrow(_result_1, "notes")
      val _columnIndexOfIsDraft = getColumnIndexOrThrow(_result_1, "is_draft")
      val _columnIndexOfRecurrenceId = getColumnIndexOrThrow(_result_1, "recurrence_id")
      val _columnIndexOfStableUuid = getColumnIndexOrThrow(_result_1, "stable_uuid")
      val _columnIndexOfOccurredLocalDate = getColumnIndexOrThrow(_result_1, "occurred_local_date")
      val _columnIndexOfRecurrenceAnchorDate = getColumnIndexOrThrow(_result_1, "recurrence_anchor_date")
      val _result_2 = mutableListOf<com.sytetro.lite.data.ExpenseLineItemEntity>()
      while (_result_1.step()) {
        val _item: com.sytetro.lite.data.ExpenseLineItemEntity
        val _tmpId: Long
        _tmpId = _result_1.getLong(_columnIndexOfId)
        val _tmpCategoryId: Long
        _tmpCategoryId = _result_1.getLong(_columnIndexOfCategoryId)
        val _tmpAmountCents: Long
        _tmpAmountCents = _result_1.getLong(_columnIndexOfAmountCents)
        // description, notes, recurrence_id, occurred_local_date and recurrence_anchor_date
        // are nullable; stable_uuid and source are read as non-null.
        val _tmpDescription: String?
        if (_result_1.isNull(_columnIndexOfDescription)) {
          _tmpDescription = null
        } else {
          _tmpDescription = _result_1.getText(_columnIndexOfDescription)
        }
        val _tmpOccurredAtEpochMs: Long
        _tmpOccurredAtEpochMs = _result_1.getLong(_columnIndexOfOccurredAtEpochMs)
        val _tmpRecordedAtEpochMs: Long
        _tmpRecordedAtEpochMs = _result_1.getLong(_columnIndexOfRecordedAtEpochMs)
        val _tmpCreatedAtEpochMs: Long
        _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
        val _tmpSource: String
        _tmpSource = _result_1.getText(_columnIndexOfSource)
        val _tmpNotes: String?
        if (_result_1.isNull(_columnIndexOfNotes)) {
          _tmpNotes = null
        } else {
          _tmpNotes = _result_1.getText(_columnIndexOfNotes)
        }
        val _tmpIsDraft: Boolean
        val _tmp: Int
        _tmp = _result_1.getLong(_columnIndexOfIsDraft).toInt()
        // Always true here, since the WHERE clause only admits is_draft = 1.
        _tmpIsDraft = _tmp != 0
        val _tmpRecurrenceId: Long?
        if (_result_1.isNull(_columnIndexOfRecurrenceId)) {
          _tmpRecurrenceId = null
        } else {
          _tmpRecurrenceId = _result_1.getLong(_columnIndexOfRecurrenceId)
        }
        val _tmpStableUuid: String
        _tmpStableUuid = _result_1.getText(_columnIndexOfStableUuid)
        val _tmpOccurredLocalDate: String?
        if (_result_1.isNull(_columnIndexOfOccurredLocalDate)) {
          _tmpOccurredLocalDate = null
        } else {
          _tmpOccurredLocalDate = _result_1.getText(_columnIndexOfOccurredLocalDate)
        }
        val _tmpRecurrenceAnchorDate: String?
        if (_result_1.isNull(_columnIndexOfRecurrenceAnchorDate)) {
          _tmpRecurrenceAnchorDate = null
        } else {
          _tmpRecurrenceAnchorDate = _result_1.getText(_columnIndexOfRecurrenceAnchorDate)
        }
        // Fourteen positional arguments in column read order; several adjacent Long and
        // String? parameters would accept a swap silently.
        _item =
            ExpenseLineItemEntity(_tmpId,_tmpCategoryId,_tmpAmountCents,_tmpDescription,_tmpOccurredAtEpochMs,_tmpRecordedAtEpochMs,_tmpCreatedAtEpochMs,_tmpSource,_tmpNotes,_tmpIsDraft,_tmpRecurrenceId,_tmpStableUuid,_tmpOccurredLocalDate,_tmpRecurrenceAnchorDate)
        _result_2.add(_item)
      }
      return@performSuspending _result_2
    } finally {
      _result_1.close()
    }
  }

  // Non-drafts only, newest occurrence first with id DESC as tie-break; isDraft always reads
  // false here.
  override suspend fun allCommitted(): List<ExpenseLineItemEntity> = performSuspending(__db, true, false) { _result ->
    val _sql = "SELECT * FROM expense_line_items WHERE is_draft = 0 ORDER BY occurred_at_epoch_ms DESC, id DESC"
    val _result_1 = _result.prepare(_sql)
    try {
      val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
      val _columnIndexOfCategoryId = getColumnIndexOrThrow(_result_1, "category_id")
      val _columnIndexOfAmountCents = getColumnIndexOrThrow(_result_1, "amount_cents")
      val _columnIndexOfDescription = getColumnIndexOrThrow(_result_1, "description")
      val _columnIndexOfOccurredAtEpochMs = getColumnIndexOrThrow(_result_1, "occurred_at_epoch_ms")
      val _columnIndexOfRecordedAtEpochMs = getColumnIndexOrThrow(_result_1, "recorded_at_epoch_ms")
      val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
      val _columnIndexOfSource = getColumnIndexOrThrow(_result_1, "source")
      val _columnIndexOfNotes = getColumnIndexOrThrow(_result_1, "notes")
      val _columnIndexOfIsDraft = getColumnIndexOrThrow(_result_1, "is_draft")
      val _columnIndexOfRecurrenceId = getColumnIndexOrThrow(_result_1, "recurrence_id")
      val _columnIndexOfStableUuid = getColumnIndexOrThrow(_result_1, "stable_uuid")
      val _columnIndexOfOccurredLocalDate = getColumnIndexOrThrow(_result_1, "occurred_local_date")
      val _columnIndexOfRecurrenceAnchorDate = getColumnIndexOrThrow(_result_1, "recurrence_anchor_date")
      val _result_2 = mutableListOf<com.sytetro.lite.data.ExpenseLineItemEntity>()
      while (_result_1.step()) {
        val _item: com.sytetro.lite.data.ExpenseLineItemEntity
        val _tmpId: Long
        _tmpId = _result_1.getLong(_columnIndexOfId)
        val _tmpCategoryId: Long
        _tmpCategoryId = _result_1.getLong(_columnIndexOfCategoryId)
        val _tmpAmountCents: Long
        _tmpAmountCents = _result_1.getLong(_columnIndexOfAmountCents)
        val _tmpDescription: String?
        if (_result_1.isNull(_columnIndexOfDescription)) {
          _tmpDescription = null
        } else {
          _tmpDescription = _result_1.getText(_columnIndexOfDescription)
        }
        val _tmpOccurredAtEpochMs: Long
        _tmpOccurredAtEpochMs = _result_1.getLong(_columnIndexOfOccurredAtEpochMs)
        val _tmpRecordedAtEpochMs: Long
        _tmpRecordedAtEpochMs = _result_1.getLong(_columnIndexOfRecordedAtEpochMs)
        val _tmpCreatedAtEpochMs: Long
        _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
        val _tmpSource: String
        _tmpSource = _result_1.getText(_columnIndexOfSource)
        val _tmpNotes: String?
        if (_result_1.isNull(_columnIndexOfNotes)) {
          _tmpNotes = null
        } else {
          _tmpNotes = _result_1.getText(_columnIndexOfNotes)
        }
        val _tmpIsDraft: Boolean
        val _tmp: Int
        _tmp = _result_1.getLong(_columnIndexOfIsDraft).toInt()
        _tmpIsDraft = _tmp != 0
        val _tmpRecurrenceId: Long?
        if (_result_1.isNull(_columnIndexOfRecurrenceId)) {
          _tmpRecurrenceId = null
        } else {
          _tmpRecurrenceId = _result_1.getLong(_columnIndexOfRecurrenceId)
        }
        val _tmpStableUuid: String
        _tmpStableUuid = _result_1.getText(_columnIndexOfStableUuid)
        val _tmpOccurredLocalDate: String?
        if (_result_1.isNull(_columnIndexOfOccurredLocalDate)) {
          _tmpOccurredLocalDate = null
        } else {
          _tmpOccurredLocalDate = _result_1.getText(_columnIndexOfOccurredLocalDate)
        }
        val _tmpRecurrenceAnchorDate: String?
        if (_result_1.isNull(_columnIndexOfRecurrenceAnchorDate)) {
          _tmpRecurrenceAnchorDate = null
        } else {
          _tmpRecurrenceAnchorDate = _result_1.getText(_columnIndexOfRecurrenceAnchorDate)
        }
        _item =
            ExpenseLineItemEntity(_tmpId,_tmpCategoryId,_tmpAmountCents,_tmpDescription,_tmpOccurredAtEpochMs,_tmpRecordedAtEpochMs,_tmpCreatedAtEpochMs,_tmpSource,_tmpNotes,_tmpIsDraft,_tmpRecurrenceId,_tmpStableUuid,_tmpOccurredLocalDate,_tmpRecurrenceAnchorDate)
        _result_2.add(_item)
      }
      return@performSuspending _result_2
    } finally {
      _result_1.close()
    }
  }

  // All line items, drafts included, in the same order as allCommitted.
  override suspend fun all(): List<ExpenseLineItemEntity> = performSuspending(__db, true, false) { _result ->
    val _sql = "SELECT * FROM expense_line_items ORDER BY occurred_at_epoch_ms DESC, id DESC"
    val _result_1 = _result.prepare(_sql)
    try {
      val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
      val _columnIndexOfCategoryId = getColumnIndexOrThrow(_result_1, "category_id")
      val _columnIndexOfAmountCents = getColumnIndexOrThrow(_result_1, "amount_cents")
      val _columnIndexOfDescription = getColumnIndexOrThrow(_result_1, "description")
      val _columnIndexOfOccurredAtEpochMs = getColumnIndexOrThrow(_result_1, "occurred_at_epoch_ms")
      val _columnIndexOfRecordedAtEpochMs = getColumnIndexOrThrow(_result_1, "recorded_at_epoch_ms")
      val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
      val _columnIndexOfSource = getColumnIndexOrThrow(_result_1, "source")
      val _columnIndexOfNotes = getColumnIndexOrThrow(_result_1, "notes")
      val _columnIndexOfIsDraft = getColumnIndexOrThrow(_result_1, "is_draft")
      val _columnIndexOfRecurrenceId = getColumnIndexOrThrow(_result_1, "recurrence_id")
      val _columnIndexOfStableUuid = getColumnIndexOrThrow(_result_1, "stable_uuid")
      val _columnIndexOfOccurredLocalDate = getColumnIndexOrThrow(_result_1, "occurred_local_date")
      val _columnIndexOfRecurrenceAnchorDate = getColumnIndexOrThrow(_result_1, "recurrence_anchor_date")
      val _result_2 = mutableListOf<com.sytetro.lite.data.ExpenseLineItemEntity>()
      while (_result_1.step()) {
        val _item: com.sytetro.lite.data.ExpenseLineItemEntity
        val _tmpId: Long
        _tmpId = _result_1.getLong(_columnIndexOfId)
        val _tmpCategoryId: Long
        _tmpCategoryId = _result_1.getLong(_columnIndexOfCategoryId)
        val _tmpAmountCents: Long
        _tmpAmountCents = _result_1.getLong(_columnIndexOfAmountCents)
        val _tmpDescription: String?
        if (_result_1.isNull(_columnIndexOfDescription)) {
          _tmpDescription = null
        } else {
          _tmpDescription = _result_1.getText(_columnIndexOfDescription)
        }
        val _tmpOccurredAtEpochMs: Long
        _tmpOccurredAtEpochMs = _result_1.getLong(_columnIndexOfOccurredAtEpochMs)
        val _tmpRecordedAtEpochMs: Long
        _tmpRecordedAtEpochMs = _result_1.getLong(_columnIndexOfRecordedAtEpochMs)
        val _tmpCreatedAtEpochMs: Long
        _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
        val _tmpSource: String
        _tmpSource = _result_1.getText(_columnIndexOfSource)
        val _tmpNotes: String?
        if (_result_1.isNull(_columnIndexOfNotes)) {
          _tmpNotes = null
        } else {
          _tmpNotes = _result_1.getText(_columnIndexOfNotes)
        }
        val _tmpIsDraft: Boolean
        val _tmp: Int
        _tmp = _result_1.getLong(_columnIndexOfIsDraft).toInt()
        _tmpIsDraft = _tmp != 0
        val _tmpRecurrenceId: Long?
        if (_result_1.isNull(_columnIndexOfRecurrenceId)) {
          _tmpRecurrenceId = null
        } else {
          _tmpRecurrenceId = _result_1.getLong(_columnIndexOfRecurrenceId)
        }
        val _tmpStableUuid: String
        _tmpStableUuid = _result_1.getText(_columnIndexOfStableUuid)
        val _tmpOccurredLocalDate: String?
        if (_result_1.isNull(_columnIndexOfOccurredLocalDate)) {
          _tmpOccurredLocalDate = null
        } else {
          _tmpOccurredLocalDate = _result_1.getText(_columnIndexOfOccurredLocalDate)
        }
        val _tmpRecurrenceAnchorDate: String?
        if (_result_1.isNull(_columnIndexOfRecurrenceAnchorDate)) {
          _tmpRecurrenceAnchorDate = null
        } else {
          _tmpRecurrenceAnchorDate = _result_1.getText(_columnIndexOfRecurrenceAnchorDate)
        }
        _item =
            ExpenseLineItemEntity(_tmpId,_tmpCategoryId,_tmpAmountCents,_tmpDescription,_tmpOccurredAtEpochMs,_tmpRecordedAtEpochMs,_tmpCreatedAtEpochMs,_tmpSource,_tmpNotes,_tmpIsDraft,_tmpRecurrenceId,_tmpStableUuid,_tmpOccurredLocalDate,_tmpRecurrenceAnchorDate)
        _result_2.add(_item)
      }
      return@performSuspending _result_2
    } finally {
      _result_1.close()
    }
  }

  override suspend fun byLocalDateRange(startDate: String, endDate: String): List<ExpenseLineItemEntity> = performSuspending(__db, true, false) { _connection ->
    // Unlike StepsDao.getRange and CalorieEntryDao.getRange, endDate is exclusive here: to cover one month, pass its
    // first day and the first day of the next month. Only non-draft rows are read. Rows on the
    // same date are ordered by occurred time, then id, newest first, so equal timestamps still
    // come back in a fixed order.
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
        // Any nonzero value reads as true, but the WHERE clause admits only is_draft = 0, so
        // this is always false for rows from this query.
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
        _item = ExpenseLineItemEntity(_tmpId,_tmpCategoryId,_tmpAmountCents,_tmpDescription,_tmpOccurredAtEpochMs,_tmpRecordedAtEpochMs,_tmpCreatedAtEpochMs,_tmpSource,_tmpNotes,_tmpIsDraft,_tmpRecurrenceId,_tmpStableUuid,_tmpOccurredLocalDate,_tmpRecurrenceAnchorDate)
        _result.add(_item)
      }
      return@performSuspending _result
    } finally {
      // Closing in finally releases the statement even when a column lookup or a row read
      // throws.
      _stmt.close()
    }
  }

  // Draft expense items only (is_draft = 1), oldest first. This is the opposite order to the
  // non-draft expense query.
  override suspend fun listDraftsFiltered(fromEpochMs: Long, toEpochMs: Long, categoryId: Long?, query: String?, limit: Int, offset: Int): List<ExpenseLineItemEntity> = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(
    """
    |
    |        SELECT * FROM expense_line_items
    |        WHERE occurred_at_epoch_ms >= ? AND occurred_at_epoch_ms < ?
    |          AND is_draft = 1
    |          AND (? IS NULL OR category_id = ?)
    |          AND (? IS NULL OR description LIKE '%' || ? || '%' ESCAPE '\'
    |              OR notes LIKE '%' || ? || '%' ESCAPE '\')
    |        ORDER BY occurred_at_epoch_ms ASC, id ASC
    |        LIMIT ? OFFSET ?
    |        
    """.trimMargin())
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, fromEpochMs)
      _argIndex = 2
      _stmt.bindLong(_argIndex, toEpochMs)
      // categoryId fills both category placeholders. Null drops the category filter; otherwise
      // only rows with that category_id match.
      _argIndex = 3
      val _tmpTo: Long?
      _tmpTo = categoryId
      if (_tmpTo == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, _tmpTo)
      }
      _argIndex = 4
      val _tmpCategoryId: Long?
      _tmpCategoryId = categoryId
      if (_tmpCategoryId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, _tmpCategoryId)
      }
      // query is bound three times, as in the note search, and null again disables the
      // text filter.
      _argIndex = 5
      if (query == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, query)
      }
      _argIndex = 6
      if (query == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, query)
      }
      _argIndex = 7
      if (query == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, query)
      }
      // Placeholder numbers here are one lower than in the non-draft query, because is_draft
      // is a literal in this SQL.
      _argIndex = 8
      _stmt.bindLong(_argIndex, limit.toLong())
      _argIndex = 9
      _stmt.bindLong(_argIndex, offset.toLong())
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
      val _result: java.util.ArrayList<ExpenseLineItemEntity> = java.util.ArrayList<ExpenseLineItemEntity>()
      while (_stmt.step()) {
        val _item: ExpenseLineItemEntity
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpCategoryId_1: Long
        _tmpCategoryId_1 = _stmt.getLong(_columnIndexOfCategoryId)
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
        val _tmp: Int
        // Any non-zero value in is_draft reads as true.
        _tmp = _stmt.getLong(_columnIndexOfIsDraft).toInt()
        val _tmpIsDraft: Boolean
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
        _item = ExpenseLineItemEntity(_tmpId,_tmpCategoryId_1,_tmpAmountCents,_tmpDescription,_tmpOccurredAtEpochMs,_tmpRecordedAtEpochMs,_tmpCreatedAtEpochMs,_tmpSource,_tmpNotes,_tmpIsDraft,_tmpRecurrenceId,_tmpStableUuid,_tmpOccurredLocalDate,_tmpRecurrenceAnchorDate)
        _result.add(_item)
      }
      return@performSuspending _result
    } finally {
      _stmt.close()
    }
  }

  override suspend fun listFiltered(fromEpochMs: Long, toEpochMs: Long, categoryId: Long?, query: String?, limit: Int, offset: Int): List<ExpenseLineItemEntity> = performSuspending(__db, true, false) { _connection ->
    // Non-draft expense items, newest first. is_draft is a placeholder here and is bound to 0
    // below, so drafts never appear.
    val _stmt: SQLiteStatement = _connection.prepare(
    """
    |
    |        SELECT * FROM expense_line_items
    |        WHERE occurred_at_epoch_ms >= ? AND occurred_at_epoch_ms < ?
    |          AND is_draft = ?
    |          AND (? IS NULL OR category_id = ?)
    |          AND (? IS NULL OR description LIKE '%' || ? || '%' ESCAPE '\'
    |              OR notes LIKE '%' || ? || '%' ESCAPE '\')
    |        ORDER BY occurred_at_epoch_ms DESC, id DESC
    |        LIMIT ? OFFSET ?
    |        
    """.trimMargin())
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, fromEpochMs)
      _argIndex = 2
      _stmt.bindLong(_argIndex, toEpochMs)
      _argIndex = 3
      // Binding 0 selects the non-draft rows and shifts every later placeholder up by one.
      _stmt.bindLong(_argIndex, 0)
      _argIndex = 4
      val _tmpTo: Long?
      _tmpTo = categoryId
      if (_tmpTo == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, _tmpTo)
      }
      _argIndex = 5
      val _tmpCategoryId: Long?
      _tmpCategoryId = categoryId
      if (_tmpCategoryId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, _tmpCategoryId)
      }
      _argIndex = 6
      if (query == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, query)
      }
      _argIndex = 7
      if (query == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, query)
      }
      _argIndex = 8
      if (query == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, query)
      }
      _argIndex = 9
      _stmt.bindLong(_argIndex, limit.toLong())
      _argIndex = 10
      _stmt.bindLong(_argIndex, offset.toLong())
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
      val _result: java.util.ArrayList<ExpenseLineItemEntity> = java.util.ArrayList<ExpenseLineItemEntity>()
      while (_stmt.step()) {
        val _item: ExpenseLineItemEntity
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpCategoryId_1: Long
        _tmpCategoryId_1 = _stmt.getLong(_columnIndexOfCategoryId)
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
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsDraft).toInt()
        val _tmpIsDraft: Boolean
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
        _item = ExpenseLineItemEntity(_tmpId,_tmpCategoryId_1,_tmpAmountCents,_tmpDescription,_tmpOccurredAtEpochMs,_tmpRecordedAtEpochMs,_tmpCreatedAtEpochMs,_tmpSource,_tmpNotes,_tmpIsDraft,_tmpRecurrenceId,_tmpStableUuid,_tmpOccurredLocalDate,_tmpRecurrenceAnchorDate)
        _result.add(_item)
      }
      return@performSuspending _result
    } finally {
      _stmt.close()
    }
  }
}
