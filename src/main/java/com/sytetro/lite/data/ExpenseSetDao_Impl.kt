/*
 * Implements ExpenseSetDao on Room's SQLite connection API. Each method runs its SQL inside
 * performSuspending, which supplies the connection, and maps result columns to ExpenseSetEntity by
 * hand. Writes go through two adapters built once in init, which bind entity fields to the
 * positional ? parameters of fixed INSERT and UPDATE statements. Reads prepare a statement, look
 * up column indexes by name, step through the rows and close the statement in finally. The
 * with-categories reads make two passes over the set rows: the first collects set ids into a
 * LongSparseArray, the fetch helper fills each id's list from expense_categories, and the second
 * pass pairs every set with its list.
 */
package com.sytetro.lite.data

import androidx.collection.LongSparseArray
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

@Suppress("UNCHECKED_CAST", "LocalVariableName")
class ExpenseSetDao_Impl(
  __db: RoomDatabase,
) : ExpenseSetDao {
  /**
   * Database whose connections every method borrows through performSuspending. The adapters below
   * hold no connection of their own and are handed one per call.
   */
  val __db: RoomDatabase

  /**
   * Built once in init and reused by insert. Its bind order must match the column order of the
   * INSERT text.
   */
  val __insertAdapterOfExpenseSetEntity: EntityInsertAdapter<ExpenseSetEntity>

  val __updateAdapterOfExpenseSetEntity: EntityDeleteOrUpdateAdapter<ExpenseSetEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfExpenseSetEntity = object : EntityInsertAdapter<ExpenseSetEntity>() {
      // nullif(?, 0) turns an id of 0, the entity default, into NULL, so SQLite assigns a new
      // rowid. Any other id is inserted as given. OR ABORT means a conflict, such as a duplicate
      // stable_uuid under the unique index, fails the statement.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `expense_sets` (`id`,`stable_uuid`,`name`,`sort_order`,`is_archived`,`created_at_epoch_ms`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ExpenseSetEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.stableUuid)
        statement.bindText(3, entity.name)
        statement.bindLong(4, entity.sortOrder.toLong())
        // Booleans are stored as integers, true as 1 and false as 0. The readers below map any
        // nonzero value back to true.
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        statement.bindLong(6, entity.createdAtEpochMs)
      }
    }
    this.__updateAdapterOfExpenseSetEntity = object :
        EntityDeleteOrUpdateAdapter<ExpenseSetEntity>() {
      // Every column is rewritten, id included, for the row matched by the old id in the WHERE
      // clause. Because the entity's own id fills both, the row keeps its id.
      protected override fun createQuery(): String = "UPDATE OR ABORT `expense_sets` SET `id` = ?,`stable_uuid` = ?,`name` = ?,`sort_order` = ?,`is_archived` = ?,`created_at_epoch_ms` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ExpenseSetEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.stableUuid)
        statement.bindText(3, entity.name)
        statement.bindLong(4, entity.sortOrder.toLong())
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        statement.bindLong(6, entity.createdAtEpochMs)
        // Parameter 7 is the WHERE id. Dropping it would leave the WHERE parameter unbound.
        statement.bindLong(7, entity.id)
      }
    }
  }

  /**
   * Runs as a write in a transaction (read-only false, transaction true). insertAndReturnId
   * returns the rowid of the new row, so an entity passed with id 0 comes back with the id SQLite
   * chose.
   */
  override suspend fun insert(entity: ExpenseSetEntity): Long = performSuspending(__db, false, true) SQLiteConnection@ { _connection ->
    return@SQLiteConnection __insertAdapterOfExpenseSetEntity.insertAndReturnId(_connection,
        entity)
  }

  /**
   * Matches on entity.id. If no row has that id, nothing changes and no error is raised.
   */
  override suspend
      fun update(entity: ExpenseSetEntity): Unit = performSuspending(__db, false, true) SQLiteConnection@ { _connection ->
    __updateAdapterOfExpenseSetEntity.handle(_connection, entity)
  }

  /**
   * Returns only rows with is_archived = 0, ordered by sort_order. Rows with equal sort_order fall
   * back to id order, so the order is stable. No rows gives an empty list.
   */
  override suspend fun all(): List<ExpenseSetEntity> {
    val _sql: String = "SELECT * FROM expense_sets WHERE is_archived = 0 ORDER BY sort_order ASC, id ASC"
    return performSuspending(__db, true, false) SQLiteConnection@ { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStableUuid: Int = getColumnIndexOrThrow(_stmt, "stable_uuid")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sort_order")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "is_archived")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _result: MutableList<ExpenseSetEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExpenseSetEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStableUuid: String
          _tmpStableUuid = _stmt.getText(_columnIndexOfStableUuid)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSortOrder: Int
          // sort_order is read as a Long and narrowed to Int, matching how it was written from an
          // Int.
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          _item = ExpenseSetEntity(_tmpId, _tmpStableUuid, _tmpName, _tmpSortOrder, _tmpIsArchived, _tmpCreatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same mapping as all() but without the archive filter, so archived sets appear in their sort
   * position too.
   */
  override suspend fun allIncludingArchived(): List<ExpenseSetEntity> {
    val _sql: String = "SELECT * FROM expense_sets ORDER BY sort_order ASC, id ASC"
    return performSuspending(__db, true, false) SQLiteConnection@ { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStableUuid: Int = getColumnIndexOrThrow(_stmt, "stable_uuid")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sort_order")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "is_archived")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _result: MutableList<ExpenseSetEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExpenseSetEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStableUuid: String
          _tmpStableUuid = _stmt.getText(_columnIndexOfStableUuid)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          _item = ExpenseSetEntity(_tmpId, _tmpStableUuid, _tmpName, _tmpSortOrder, _tmpIsArchived, _tmpCreatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns null when no row has this id. Only the first row is read, and id is the primary key,
   * so there is at most one.
   */
  override suspend fun getById(id: Long): ExpenseSetEntity? {
    val _sql: String = "SELECT * FROM expense_sets WHERE id = ?"
    return performSuspending(__db, true, false) SQLiteConnection@ { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SQLite parameter indexes start at 1, not 0.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStableUuid: Int = getColumnIndexOrThrow(_stmt, "stable_uuid")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sort_order")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "is_archived")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _result: ExpenseSetEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStableUuid: String
          _tmpStableUuid = _stmt.getText(_columnIndexOfStableUuid)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          _result = ExpenseSetEntity(_tmpId, _tmpStableUuid, _tmpName, _tmpSortOrder, _tmpIsArchived, _tmpCreatedAtEpochMs)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override suspend
      /**
       * Changes only sort_order of one row and leaves other rows' orders alone. Callers that
       * reorder several sets must call this once per set, and a missing id is silently ignored.
       */
      fun updateSortOrder(id: Long, sortOrder: Int): Unit = performSuspending(__db, false, true) SQLiteConnection@ { _connection ->
    val _sql: String = "UPDATE expense_sets SET sort_order = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, sortOrder.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The third argument true runs both passes and the category query in one transaction, so the
   * sets and their categories are read from the same state.
   */
  override suspend
      fun allIncludingArchivedWithCategories(): List<ExpenseSetWithCategories> {
    val _sql: String = "SELECT * FROM expense_sets ORDER BY sort_order ASC, id ASC"
    return performSuspending(__db, true, true) SQLiteConnection@ { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStableUuid: Int = getColumnIndexOrThrow(_stmt, "stable_uuid")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sort_order")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "is_archived")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        // Keyed by set id. Each value is the list the fetch helper appends that set's categories
        // to.
        val _collectionexpenseCategories: LongSparseArray<MutableList<ExpenseCategoryEntity>> = LongSparseArray<MutableList<ExpenseCategoryEntity>>()
        while (_stmt.step()) {
          val _key: Long
          _key = _stmt.getLong(_columnIndexOfId)
          // The guard means a repeated id gets one shared list, not a fresh one that would drop
          // categories added earlier.
          if (!_collectionexpenseCategories.containsKey(_key)) {
            _collectionexpenseCategories.put(_key, mutableListOf<ExpenseCategoryEntity>())
          }
        }
        // Rewinds the statement so the second loop re-runs the same query from its first row.
        _stmt.reset()
        // Must run between the two passes. After it returns, each key's list holds that set's
        // categories, or stays empty if the set has none.
        __fetchRelationshipexpenseCategoriesAscomSytetroLiteDataExpenseCategoryEntity(_connection, _collectionexpenseCategories)
        val _result: MutableList<ExpenseSetWithCategories> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExpenseSetWithCategories
          val _tmpExpenseSet: ExpenseSetEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStableUuid: String
          _tmpStableUuid = _stmt.getText(_columnIndexOfStableUuid)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          _tmpExpenseSet = ExpenseSetEntity(_tmpId, _tmpStableUuid, _tmpName, _tmpSortOrder, _tmpIsArchived, _tmpCreatedAtEpochMs)
          // Looks up the list by the same id the first pass stored. Every row of the second pass
          // was seen in the first, so the error below fires only if the two passes disagree.
          val _tmpExpenseCategoriesCollection: MutableList<ExpenseCategoryEntity>? = _collectionexpenseCategories.get(_stmt.getLong(_columnIndexOfId))
          if (_tmpExpenseCategoriesCollection == null) {
            error("Required value was null.")
          }
          _item = ExpenseSetWithCategories(_tmpExpenseSet,
              _tmpExpenseCategoriesCollection)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Filters archived sets but not categories: the helper's query has no is_archived condition, so
   * archived or disabled categories of a live set are still included.
   */
  override suspend fun allWithCategories(): List<ExpenseSetWithCategories> {
    val _sql: String = "SELECT * FROM expense_sets WHERE is_archived = 0 ORDER BY sort_order ASC, id ASC"
    return performSuspending(__db, true, true) SQLiteConnection@ { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStableUuid: Int = getColumnIndexOrThrow(_stmt, "stable_uuid")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sort_order")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "is_archived")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _collectionexpenseCategories: LongSparseArray<MutableList<ExpenseCategoryEntity>> = LongSparseArray<MutableList<ExpenseCategoryEntity>>()
        while (_stmt.step()) {
          val _key: Long
          _key = _stmt.getLong(_columnIndexOfId)
          if (!_collectionexpenseCategories.containsKey(_key)) {
            _collectionexpenseCategories.put(_key, mutableListOf<ExpenseCategoryEntity>())
          }
        }
        _stmt.reset()
        __fetchRelationshipexpenseCategoriesAscomSytetroLiteDataExpenseCategoryEntity(_connection, _collectionexpenseCategories)
        val _result: MutableList<ExpenseSetWithCategories> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExpenseSetWithCategories
          val _tmpExpenseSet: ExpenseSetEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStableUuid: String
          _tmpStableUuid = _stmt.getText(_columnIndexOfStableUuid)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          _tmpExpenseSet = ExpenseSetEntity(_tmpId, _tmpStableUuid, _tmpName, _tmpSortOrder, _tmpIsArchived, _tmpCreatedAtEpochMs)
          val _tmpExpenseCategoriesCollection: MutableList<ExpenseCategoryEntity>? = _collectionexpenseCategories.get(_stmt.getLong(_columnIndexOfId))
          if (_tmpExpenseCategoriesCollection == null) {
            error("Required value was null.")
          }
          _item = ExpenseSetWithCategories(_tmpExpenseSet,
              _tmpExpenseCategoriesCollection)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fills the lists already in _map in place. The caller keeps references to those lists, so
   * nothing is returned. Rows are matched to lists through set_id.
   */
  fun __fetchRelationshipexpenseCategoriesAscomSytetroLiteDataExpenseCategoryEntity(connection: SQLiteConnection, _map: LongSparseArray<MutableList<ExpenseCategoryEntity>>) {
    // No set ids means no query; an empty IN () list would not be valid SQL.
    if (_map.isEmpty()) {
      return
    }
    // SQLite caps the number of bound arguments, so large key sets are fetched in chunks.
    if (_map.size() > 999) {
      // Splits the keys into smaller maps and calls this function again for each. For example,
      // 2,500 set ids exceed 999, so they are fetched in several queries instead of one IN list.
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        __fetchRelationshipexpenseCategoriesAscomSytetroLiteDataExpenseCategoryEntity(connection,
            _tmpMap)
        Unit
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `id`,`stable_uuid`,`name`,`normalized_name`,`set_id`,`sort_order`,`is_system`,`is_enabled`,`is_archived`,`auto_fill_enabled`,`created_at_epoch_ms` FROM `expense_categories` WHERE `set_id` IN (")
    val _inputSize: Int = _map.size()
    // Adds one comma-separated ? per key; for example, 3 set ids give IN (?,?,?).
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = connection.prepare(_sql)
    var _argIndex: Int = 1
    // Binds keys in the map's key order, parameters 1 to size, one per placeholder added above.
    for (_item: Int in 0 until _map.size()) {
      val _tmpKey: Long = _map.keyAt(_item)
      _stmt.bindLong(_argIndex, _tmpKey)
      _argIndex++
    }
    try {
      // getColumnIndex returns -1 when the column is absent. The early return leaves every list
      // empty, and the finally block still closes the statement.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "set_id")
      if (_itemKeyIndex == -1) {
        return
      }
      // Fixed positions are valid because the SELECT names its columns explicitly in this order;
      // reordering that list requires renumbering these.
      val _columnIndexOfId: Int = 0
      val _columnIndexOfStableUuid: Int = 1
      val _columnIndexOfName: Int = 2
      val _columnIndexOfNormalizedName: Int = 3
      val _columnIndexOfSetId: Int = 4
      val _columnIndexOfSortOrder: Int = 5
      val _columnIndexOfIsSystem: Int = 6
      val _columnIndexOfIsEnabled: Int = 7
      val _columnIndexOfIsArchived: Int = 8
      val _columnIndexOfAutoFillEnabled: Int = 9
      val _columnIndexOfCreatedAtEpochMs: Int = 10
      // The query has no ORDER BY, so the order of categories within each list is whatever SQLite
      // returns.
      while (_stmt.step()) {
        val _tmpKey_1: Long?
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey_1 = null
        } else {
          _tmpKey_1 = _stmt.getLong(_itemKeyIndex)
        }
        // Categories with a NULL set_id belong to no set and are skipped.
        if (_tmpKey_1 != null) {
          val _tmpRelation: MutableList<ExpenseCategoryEntity>? = _map.get(_tmpKey_1)
          // Rows whose set_id has no list in the map are skipped rather than creating one.
          if (_tmpRelation != null) {
            val _item_1: ExpenseCategoryEntity
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpStableUuid: String
            _tmpStableUuid = _stmt.getText(_columnIndexOfStableUuid)
            val _tmpName: String
            _tmpName = _stmt.getText(_columnIndexOfName)
            val _tmpNormalizedName: String
            _tmpNormalizedName = _stmt.getText(_columnIndexOfNormalizedName)
            // set_id is nullable on the category, so it is read with a NULL check, unlike the
            // other columns.
            val _tmpSetId: Long?
            if (_stmt.isNull(_columnIndexOfSetId)) {
              _tmpSetId = null
            } else {
              _tmpSetId = _stmt.getLong(_columnIndexOfSetId)
            }
            val _tmpSortOrder: Int
            _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
            val _tmpIsSystem: Boolean
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfIsSystem).toInt()
            _tmpIsSystem = _tmp != 0
            val _tmpIsEnabled: Boolean
            val _tmp_1: Int
            _tmp_1 = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
            _tmpIsEnabled = _tmp_1 != 0
            val _tmpIsArchived: Boolean
            val _tmp_2: Int
            _tmp_2 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
            _tmpIsArchived = _tmp_2 != 0
            val _tmpAutoFillEnabled: Boolean
            val _tmp_3: Int
            _tmp_3 = _stmt.getLong(_columnIndexOfAutoFillEnabled).toInt()
            _tmpAutoFillEnabled = _tmp_3 != 0
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
            _item_1 = ExpenseCategoryEntity(_tmpId,
                _tmpStableUuid, _tmpName, _tmpNormalizedName, _tmpSetId, _tmpSortOrder,
                _tmpIsSystem, _tmpIsEnabled, _tmpIsArchived, _tmpAutoFillEnabled,
                _tmpCreatedAtEpochMs)
            // Appends to the list object held in the caller's map, which is how the caller sees
            // the result.
            _tmpRelation.add(_item_1)
          }
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Counts only non-archived sets, the same rows all() returns. A read-only call with no
   * transaction.
   */
  override suspend fun count(): Int = performSuspending(__db, true, false) { _result ->
    val _sql = "SELECT COUNT(*) FROM expense_sets WHERE is_archived = 0"
    val _result_1 = _result.prepare(_sql)
    try {
      val _result_2: Int
      if (_result_1.step()) {
        val _tmp: Int
        // COUNT(*) is read as a Long and narrowed to Int.
        _tmp = _result_1.getLong(0).toInt()
        _result_2 = _tmp
      } else {
        // COUNT(*) without GROUP BY returns one row even for an empty table. This branch only
        // guards the case where step finds no row, and gives 0.
        _result_2 = 0
      }
      return@performSuspending _result_2
    } finally {
      _result_1.close()
    }
  }
}
