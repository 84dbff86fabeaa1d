/*
 * Implements ExpenseCategoryRevisionDao on a RoomDatabase. An insert adapter built once in init
 * turns an entity into an INSERT with ten placeholders, and insert runs it in a write transaction
 * and returns the new row id. forCategory and all read rows back into entities in the same column
 * order. Booleans go into the table as 1 or 0 and come back as true for any nonzero value, and a
 * null set_id survives both directions. Both read methods hold a prepared statement that is closed
 * in finally, whatever happens while reading.
 */
package com.sytetro.lite.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

public class ExpenseCategoryRevisionDao_Impl(
  __db: RoomDatabase,
) : ExpenseCategoryRevisionDao {
  private val __db: RoomDatabase

  /**
   * Reused by every insert. Its SQL and its bind order must agree with the column list, because
   * placeholders are matched by position.
   */
  private val __insertAdapterOfExpenseCategoryRevisionEntity: EntityInsertAdapter<ExpenseCategoryRevisionEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfExpenseCategoryRevisionEntity = object : EntityInsertAdapter<ExpenseCategoryRevisionEntity>() {
      // nullif(?, 0) turns the default id 0 into NULL, so SQLite picks a fresh rowid. An entity
      // with id 0 gets the next id, while id 7 is stored as 7 and aborts if row 7 already exists.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `expense_category_revisions` (`id`,`category_id`,`name`,`set_id`,`sort_order`,`is_enabled`,`is_archived`,`auto_fill_enabled`,`effective_from_epoch_ms`,`created_at_epoch_ms`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      // Placeholders 1 to 10 follow the column list. set_id binds NULL when absent, so "no set" is
      // stored as NULL rather than as a number.
      protected override fun bind(statement: SQLiteStatement, entity: ExpenseCategoryRevisionEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.categoryId)
        statement.bindText(3, entity.name)
        val _tmp4: Long? = entity.setId
        if (_tmp4 == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp4)
        }
        // sortOrder widens from Int to Long because the statement binds integers only as Long.
        statement.bindLong(5, entity.sortOrder.toLong())
        // Each Boolean is stored as 1 for true and 0 for false.
        val _tmp6: Int = if (entity.isEnabled) 1 else 0
        statement.bindLong(6, _tmp6.toLong())
        val _tmp7: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(7, _tmp7.toLong())
        val _tmp8: Int = if (entity.autoFillEnabled) 1 else 0
        statement.bindLong(8, _tmp8.toLong())
        statement.bindLong(9, entity.effectiveFromEpochMs)
        statement.bindLong(10, entity.createdAtEpochMs)
      }
    }
  }

  /**
   * false, true means a write inside a transaction. insertAndReturnId hands back the rowid the row
   * received, so an id of 0 on input comes back as the assigned id.
   */
  public override suspend fun insert(revision: ExpenseCategoryRevisionEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfExpenseCategoryRevisionEntity.insertAndReturnId(_connection, revision)
  }

  /**
   * The parameter named id is the category id bound to category_id, not a revision id; rows come
   * oldest effective first.
   */
  override suspend fun forCategory(id: Long): List<ExpenseCategoryRevisionEntity> = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement =
            _connection.prepare("SELECT * FROM expense_category_revisions WHERE category_id = ? ORDER BY effective_from_epoch_ms ASC, id ASC")
    try {
        // There is only one argument, so the index stays 1.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // Each column index is resolved by name once; a renamed or missing column throws here
        // before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCategoryId: Int =
                getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSetId: Int = getColumnIndexOrThrow(_stmt, "set_id")
        val _columnIndexOfSortOrder: Int =
                getColumnIndexOrThrow(_stmt, "sort_order")
        val _columnIndexOfIsEnabled: Int =
                getColumnIndexOrThrow(_stmt, "is_enabled")
        val _columnIndexOfIsArchived: Int =
                getColumnIndexOrThrow(_stmt, "is_archived")
        val _columnIndexOfAutoFillEnabled: Int =
                getColumnIndexOrThrow(_stmt, "auto_fill_enabled")
        val _columnIndexOfEffectiveFromEpochMs: Int =
                getColumnIndexOrThrow(_stmt, "effective_from_epoch_ms")
        val _columnIndexOfCreatedAtEpochMs: Int =
                getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _result: MutableList<ExpenseCategoryRevisionEntity> =
                ArrayList<ExpenseCategoryRevisionEntity>()
        // Each step reads one row; a category with no revisions gives an empty list.
        while (_stmt.step()) {
            val _item: ExpenseCategoryRevisionEntity
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpCategoryId: Long
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
            val _tmpName: String
            _tmpName = _stmt.getText(_columnIndexOfName)
            // A revision's set_id may be NULL, and NULL stays null rather than 0.
            val _tmpSetId: Long?
            if (_stmt.isNull(_columnIndexOfSetId)) {
                _tmpSetId = null
            } else {
                _tmpSetId = _stmt.getLong(_columnIndexOfSetId)
            }
            val _tmpSortOrder: Int
            // sort_order is read as Long and narrowed to Int, the reverse of the bind above.
            _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
            val _tmpIsEnabled: Boolean
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
            // Any nonzero stored value reads as true, so 1 and 2 both give true and only 0 gives
            // false.
            _tmpIsEnabled = _tmp != 0
            val _tmpIsArchived: Boolean
            val _tmp_1: Int
            _tmp_1 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
            _tmpIsArchived = _tmp_1 != 0
            val _tmpAutoFillEnabled: Boolean
            val _tmp_2: Int
            _tmp_2 = _stmt.getLong(_columnIndexOfAutoFillEnabled).toInt()
            _tmpAutoFillEnabled = _tmp_2 != 0
            val _tmpEffectiveFromEpochMs: Long
            _tmpEffectiveFromEpochMs = _stmt.getLong(_columnIndexOfEffectiveFromEpochMs)
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
            // Constructor arguments are positional, in column order. The three Booleans, or the
            // two Long timestamps, could be swapped without a compile error.
            _item =
                    ExpenseCategoryRevisionEntity(_tmpId, _tmpCategoryId, _tmpName, _tmpSetId,
                        _tmpSortOrder, _tmpIsEnabled, _tmpIsArchived, _tmpAutoFillEnabled,
                        _tmpEffectiveFromEpochMs, _tmpCreatedAtEpochMs)
            _result.add(_item)
        }
        return@performSuspending _result
    } finally {
        // Closing in finally frees the statement even when a read throws.
        _stmt.close()
    }
  }

  // Category revisions oldest effective first; id ASC orders revisions sharing a timestamp.
  override suspend fun all(): List<ExpenseCategoryRevisionEntity> = performSuspending(__db, true, false) { _result ->
    val _sql = "SELECT * FROM expense_category_revisions ORDER BY effective_from_epoch_ms ASC, id ASC"
    // Here the lambda's parameter named _result is the connection, and _result_1 is the prepared
    // statement.
    val _result_1 = _result.prepare(_sql)
    try {
      val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
      val _columnIndexOfCategoryId = getColumnIndexOrThrow(_result_1, "category_id")
      val _columnIndexOfName = getColumnIndexOrThrow(_result_1, "name")
      val _columnIndexOfSetId = getColumnIndexOrThrow(_result_1, "set_id")
      val _columnIndexOfSortOrder = getColumnIndexOrThrow(_result_1, "sort_order")
      val _columnIndexOfIsEnabled = getColumnIndexOrThrow(_result_1, "is_enabled")
      val _columnIndexOfIsArchived = getColumnIndexOrThrow(_result_1, "is_archived")
      val _columnIndexOfAutoFillEnabled = getColumnIndexOrThrow(_result_1, "auto_fill_enabled")
      val _columnIndexOfEffectiveFromEpochMs = getColumnIndexOrThrow(_result_1, "effective_from_epoch_ms")
      val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
      val _result_2 = mutableListOf<com.sytetro.lite.data.ExpenseCategoryRevisionEntity>()
      // Applies the same per-row mapping as forCategory, over every revision of every category.
      while (_result_1.step()) {
        val _item: com.sytetro.lite.data.ExpenseCategoryRevisionEntity
        val _tmpId: Long
        _tmpId = _result_1.getLong(_columnIndexOfId)
        val _tmpCategoryId: Long
        _tmpCategoryId = _result_1.getLong(_columnIndexOfCategoryId)
        val _tmpName: String
        _tmpName = _result_1.getText(_columnIndexOfName)
        // set_id may be NULL here as in expense_categories.
        val _tmpSetId: Long?
        if (_result_1.isNull(_columnIndexOfSetId)) {
          _tmpSetId = null
        } else {
          _tmpSetId = _result_1.getLong(_columnIndexOfSetId)
        }
        val _tmpSortOrder: Int
        _tmpSortOrder = _result_1.getLong(_columnIndexOfSortOrder).toInt()
        val _tmpIsEnabled: Boolean
        val _tmp: Int
        _tmp = _result_1.getLong(_columnIndexOfIsEnabled).toInt()
        _tmpIsEnabled = _tmp != 0
        val _tmpIsArchived: Boolean
        val _tmp_1: Int
        _tmp_1 = _result_1.getLong(_columnIndexOfIsArchived).toInt()
        _tmpIsArchived = _tmp_1 != 0
        val _tmpAutoFillEnabled: Boolean
        val _tmp_2: Int
        _tmp_2 = _result_1.getLong(_columnIndexOfAutoFillEnabled).toInt()
        _tmpAutoFillEnabled = _tmp_2 != 0
        val _tmpEffectiveFromEpochMs: Long
        _tmpEffectiveFromEpochMs = _result_1.getLong(_columnIndexOfEffectiveFromEpochMs)
        val _tmpCreatedAtEpochMs: Long
        _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
        _item =
            ExpenseCategoryRevisionEntity(_tmpId,_tmpCategoryId,_tmpName,_tmpSetId,_tmpSortOrder,_tmpIsEnabled,_tmpIsArchived,_tmpAutoFillEnabled,_tmpEffectiveFromEpochMs,_tmpCreatedAtEpochMs)
        _result_2.add(_item)
      }
      // The list is returned before finally closes the statement. The entities hold plain values,
      // so closing the statement does not affect them.
      return@performSuspending _result_2
    } finally {
      _result_1.close()
    }
  }
}
