/*
 * Implements ExpenseSetRevisionDao directly against Room's connection API. insert goes through one
 * EntityInsertAdapter built in init, which binds an entity's seven fields to a positional INSERT.
 * forSet and all prepare a SELECT *, look up each column index by name once, then step through the
 * rows and build one ExpenseSetRevisionEntity per row. Every method runs inside performSuspending
 * on the database passed to the constructor. Each read closes its statement in finally, whether
 * mapping succeeds or throws.
 */
package com.sytetro.lite.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

public class ExpenseSetRevisionDao_Impl(
  __db: RoomDatabase,
) : ExpenseSetRevisionDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfExpenseSetRevisionEntity: EntityInsertAdapter<ExpenseSetRevisionEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfExpenseSetRevisionEntity = object : EntityInsertAdapter<ExpenseSetRevisionEntity>() {
      // VALUES uses nullif(?, 0) for id. An entity with id 0 binds NULL, so SQLite assigns the
      // next AUTOINCREMENT id (8 if 7 is the largest ever used). A non-zero id is stored as given,
      // and OR ABORT fails the statement if that id already exists.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `expense_set_revisions` (`id`,`set_id`,`name`,`sort_order`,`is_archived`,`effective_from_epoch_ms`,`created_at_epoch_ms`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      // Bind positions 1 to 7 follow the column list in createQuery; reordering either side alone
      // would store fields in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: ExpenseSetRevisionEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.setId)
        statement.bindText(3, entity.name)
        statement.bindLong(4, entity.sortOrder.toLong())
        // is_archived is stored as 1 or 0, and the readers below turn any non-zero value back into
        // true.
        val _tmp5: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(5, _tmp5.toLong())
        statement.bindLong(6, entity.effectiveFromEpochMs)
        statement.bindLong(7, entity.createdAtEpochMs)
      }
    }
  }

  /**
   * The flags false, true ask performSuspending for a writable connection inside a transaction;
   * insertAndReturnId then returns the new row id.
   */
  public override suspend fun insert(revision: ExpenseSetRevisionEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfExpenseSetRevisionEntity.insertAndReturnId(_connection, revision)
  }

  /**
   * The flags true, false request a read-only connection with no transaction; id is bound to the
   * single set_id placeholder.
   */
  override suspend fun forSet(id: Long): List<ExpenseSetRevisionEntity> = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement =
            _connection.prepare("SELECT * FROM expense_set_revisions WHERE set_id = ? ORDER BY effective_from_epoch_ms ASC, id ASC")
    try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // Indexes are looked up by name because the query is SELECT *; getColumnIndexOrThrow fails
        // if a column such as effective_from_epoch_ms is absent from the result.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSetId: Int =
                getColumnIndexOrThrow(_stmt, "set_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSortOrder: Int =
                getColumnIndexOrThrow(_stmt, "sort_order")
        val _columnIndexOfIsArchived: Int =
                getColumnIndexOrThrow(_stmt, "is_archived")
        val _columnIndexOfEffectiveFromEpochMs: Int =
                getColumnIndexOrThrow(_stmt, "effective_from_epoch_ms")
        val _columnIndexOfCreatedAtEpochMs: Int =
                getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _result: MutableList<ExpenseSetRevisionEntity> =
                ArrayList<ExpenseSetRevisionEntity>()
        // step returns false after the last row, so a set with no revisions yields an empty list.
        // Rows arrive ordered by effective_from_epoch_ms, then id; for example, ids 3 and 5
        // sharing one effective time come back 3 then 5.
        while (_stmt.step()) {
            val _item: ExpenseSetRevisionEntity
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpSetId: Long
            _tmpSetId = _stmt.getLong(_columnIndexOfSetId)
            val _tmpName: String
            _tmpName = _stmt.getText(_columnIndexOfName)
            val _tmpSortOrder: Int
            // sort_order is read as a 64-bit value and narrowed with toInt, which keeps only the
            // low 32 bits.
            _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
            val _tmpIsArchived: Boolean
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
            _tmpIsArchived = _tmp != 0
            val _tmpEffectiveFromEpochMs: Long
            _tmpEffectiveFromEpochMs = _stmt.getLong(_columnIndexOfEffectiveFromEpochMs)
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
            _item =
                    ExpenseSetRevisionEntity(_tmpId, _tmpSetId, _tmpName, _tmpSortOrder,
                        _tmpIsArchived, _tmpEffectiveFromEpochMs, _tmpCreatedAtEpochMs)
            _result.add(_item)
        }
        return@performSuspending _result
    } finally {
        _stmt.close()
    }
  }

  // Set revisions oldest effective first, id ASC as tie-break.
  override suspend fun all(): List<ExpenseSetRevisionEntity> = performSuspending(__db, true, false) { _result ->
    val _sql = "SELECT * FROM expense_set_revisions ORDER BY effective_from_epoch_ms ASC, id ASC"
    // The lambda parameter named _result is the connection, and _result_1 is the prepared
    // statement. The mapping below repeats forSet's, with no filter bound.
    val _result_1 = _result.prepare(_sql)
    try {
      val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
      val _columnIndexOfSetId = getColumnIndexOrThrow(_result_1, "set_id")
      val _columnIndexOfName = getColumnIndexOrThrow(_result_1, "name")
      val _columnIndexOfSortOrder = getColumnIndexOrThrow(_result_1, "sort_order")
      val _columnIndexOfIsArchived = getColumnIndexOrThrow(_result_1, "is_archived")
      val _columnIndexOfEffectiveFromEpochMs = getColumnIndexOrThrow(_result_1, "effective_from_epoch_ms")
      val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
      val _result_2 = mutableListOf<com.sytetro.lite.data.ExpenseSetRevisionEntity>()
      while (_result_1.step()) {
        val _item: com.sytetro.lite.data.ExpenseSetRevisionEntity
        val _tmpId: Long
        _tmpId = _result_1.getLong(_columnIndexOfId)
        val _tmpSetId: Long
        _tmpSetId = _result_1.getLong(_columnIndexOfSetId)
        val _tmpName: String
        _tmpName = _result_1.getText(_columnIndexOfName)
        val _tmpSortOrder: Int
        _tmpSortOrder = _result_1.getLong(_columnIndexOfSortOrder).toInt()
        val _tmpIsArchived: Boolean
        val _tmp: Int
        _tmp = _result_1.getLong(_columnIndexOfIsArchived).toInt()
        _tmpIsArchived = _tmp != 0
        val _tmpEffectiveFromEpochMs: Long
        _tmpEffectiveFromEpochMs = _result_1.getLong(_columnIndexOfEffectiveFromEpochMs)
        val _tmpCreatedAtEpochMs: Long
        _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
        _item =
            ExpenseSetRevisionEntity(_tmpId,_tmpSetId,_tmpName,_tmpSortOrder,_tmpIsArchived,_tmpEffectiveFromEpochMs,_tmpCreatedAtEpochMs)
        _result_2.add(_item)
      }
      return@performSuspending _result_2
    } finally {
      _result_1.close()
    }
  }
}
