/*
 * Implements ExpenseCategoryDao over the expense_categories table by preparing SQLite statements
 * on connections that Room's performSuspending hands out. Its two flags mark a call as read-only
 * and as transactional: every write here passes (false, true) and every read passes (true, false).
 * Two reusable adapters hold the full-row INSERT and UPDATE and their column binding, while
 * single-column updates and all queries prepare their SQL inline. Each reading method repeats the
 * same mapping: column positions are looked up by name once, then each row becomes an
 * ExpenseCategoryEntity, with booleans kept as 0/1 integers and set_id as a nullable integer.
 */
package com.sytetro.lite.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

@Suppress("UNCHECKED_CAST", "BooleanMethodIsAlwaysInverted", "ArrayInDataClass", "LocalVariableName")
public class ExpenseCategoryDao_Impl(
  __db: RoomDatabase,
) : ExpenseCategoryDao {
  /**
   * Database whose connections every method borrows through performSuspending; init assigns it
   * once from the constructor parameter of the same name.
   */
  private val __db: RoomDatabase

  /**
   * Full-row insert adapter built once in init; its bind order must match the column list in its
   * SQL.
   */
  private val __insertAdapterOfExpenseCategoryEntity: EntityInsertAdapter<ExpenseCategoryEntity>

  /**
   * Full-row update adapter; its twelfth placeholder is the WHERE id key, bound after the eleven
   * SET values.
   */
  private val __updateAdapterOfExpenseCategoryEntity: EntityDeleteOrUpdateAdapter<ExpenseCategoryEntity>
  /**
   * Both adapters are created once here and reused by every insert and update call.
   */
  init {
    this.__db = __db
    // Insert adapter: createQuery supplies the SQL, and bind fills its placeholders from one
    // entity.
    this.__insertAdapterOfExpenseCategoryEntity = object : EntityInsertAdapter<ExpenseCategoryEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL for the integer primary key, so SQLite picks the
      // key; a nonzero id is stored as given. OR ABORT makes a clash on a unique index
      // (stable_uuid, or the set_id and normalized_name pair) fail the statement and throw, rather
      // than replace the existing row.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `expense_categories` (`id`,`stable_uuid`,`name`,`normalized_name`,`set_id`,`sort_order`,`is_system`,`is_enabled`,`is_archived`,`auto_fill_enabled`,`created_at_epoch_ms`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      // Placeholders are bound by position 1 to 11 in the order of the column list above, which is
      // also the ExpenseCategoryEntity constructor order the readers use. Adding or moving a
      // column means changing the SQL, this binder and the update binder together.
      protected override fun bind(statement: SQLiteStatement, entity: ExpenseCategoryEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.stableUuid)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.normalizedName)
        // A null set_id is bound as SQL NULL, leaving the category outside any set; reading it
        // into a local lets Kotlin smart-cast it to Long in the else branch.
        val _tmpSetId: Long? = entity.setId
        if (_tmpSetId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpSetId)
        }
        // sort_order is stored as an integer through bindLong, so the Int is widened here and
        // narrowed back with toInt when read.
        statement.bindLong(6, entity.sortOrder.toLong())
        // Booleans are stored as 1 or 0, and the readers turn any nonzero value back into true:
        // is_system true is written as 1, and 1 reads back as true.
        val _tmp: Int = if (entity.isSystem) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        val _tmp_1: Int = if (entity.isEnabled) 1 else 0
        statement.bindLong(8, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(9, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.autoFillEnabled) 1 else 0
        statement.bindLong(10, _tmp_3.toLong())
        statement.bindLong(11, entity.createdAtEpochMs)
      }
    }
    // The update rewrites every column, including id and stable_uuid, of the row whose id equals
    // the entity's id. An entity whose id matches no row changes nothing and raises no error.
    this.__updateAdapterOfExpenseCategoryEntity = object : EntityDeleteOrUpdateAdapter<ExpenseCategoryEntity>() {
      // OR ABORT makes a unique-index clash fail and throw, such as renaming to a normalized_name
      // already used in the same set.
      protected override fun createQuery(): String = "UPDATE OR ABORT `expense_categories` SET `id` = ?,`stable_uuid` = ?,`name` = ?,`normalized_name` = ?,`set_id` = ?,`sort_order` = ?,`is_system` = ?,`is_enabled` = ?,`is_archived` = ?,`auto_fill_enabled` = ?,`created_at_epoch_ms` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ExpenseCategoryEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.stableUuid)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.normalizedName)
        val _tmpSetId: Long? = entity.setId
        if (_tmpSetId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpSetId)
        }
        statement.bindLong(6, entity.sortOrder.toLong())
        val _tmp: Int = if (entity.isSystem) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        val _tmp_1: Int = if (entity.isEnabled) 1 else 0
        statement.bindLong(8, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(9, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.autoFillEnabled) 1 else 0
        statement.bindLong(10, _tmp_3.toLong())
        statement.bindLong(11, entity.createdAtEpochMs)
        // id is bound twice, once in SET and once as the WHERE key, so the row keeps the same id.
        statement.bindLong(12, entity.id)
      }
    }
  }

  /**
   * Runs as a write in a transaction and returns the row id from insertAndReturnId: for an entity
   * built with id 0 this is the key SQLite just assigned, and for a nonzero id it is that id.
   */
  public override suspend fun insert(category: ExpenseCategoryEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfExpenseCategoryEntity.insertAndReturnId(_connection, category)
  }

  /**
   * handle returns an affected-row count that is dropped here, so callers cannot tell whether a
   * row matched.
   */
  public override suspend fun update(category: ExpenseCategoryEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfExpenseCategoryEntity.handle(_connection, category)
    // The trailing Unit is the lambda's result, so performSuspending returns Unit rather than the
    // count.
    Unit
  }

  /**
   * Changes only is_enabled for one id inside a write transaction. Other columns, including
   * is_archived, keep their values, and an unknown id updates nothing.
   */
  public override suspend fun setEnabled(categoryId: Long, isEnabled: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE expense_categories SET is_enabled = ? WHERE id = ?"
    // use closes the prepared statement even when binding or step throws.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // true binds 1 and false binds 0, the same encoding the full-row binders and the readers
      // use.
      val _tmp: Int = if (isEnabled) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, categoryId)
      // A single step executes the UPDATE; its Boolean result is ignored because an UPDATE yields
      // no rows.
      _stmt.step()
    }
    Unit
  }

  /**
   * Same shape as setEnabled but for auto_fill_enabled: position 1 is the new flag and position 2
   * is the category id.
   */
  public override suspend fun setAutoFillEnabled(categoryId: Long, autoFillEnabled: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE expense_categories SET auto_fill_enabled = ? WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: Int = if (autoFillEnabled) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, categoryId)
      _stmt.step()
    }
    Unit
  }

  /**
   * Moves a category into a set, or out of every set when setId is null. Because of the unique
   * index on set_id and normalized_name, moving it into a set that already holds the same
   * normalized name makes this UPDATE fail and throw.
   */
  public override suspend fun assignToSet(categoryId: Long, setId: Long?): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE expense_categories SET set_id = ? WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      if (setId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, setId)
      }
      _argIndex = 2
      _stmt.bindLong(_argIndex, categoryId)
      _stmt.step()
    }
    Unit
  }

  /**
   * Lists non-archived categories from every set and from no set, ordered by sort_order with id
   * breaking ties. For example, rows (id 3, order 0), (id 1, order 0) and (id 2, order 1) come
   * back as ids 1, 3, 2.
   */
  public override suspend fun all(): List<ExpenseCategoryEntity> {
    val _sql: String = "SELECT * FROM expense_categories WHERE is_archived = 0 ORDER BY sort_order ASC, id ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Positions are resolved by column name once per query, so the mapping does not depend on
        // the column order that SELECT * returns; getColumnIndexOrThrow throws if a column is
        // absent.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStableUuid: Int = getColumnIndexOrThrow(_stmt, "stable_uuid")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfNormalizedName: Int = getColumnIndexOrThrow(_stmt, "normalized_name")
        val _columnIndexOfSetId: Int = getColumnIndexOrThrow(_stmt, "set_id")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sort_order")
        val _columnIndexOfIsSystem: Int = getColumnIndexOrThrow(_stmt, "is_system")
        val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "is_enabled")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "is_archived")
        val _columnIndexOfAutoFillEnabled: Int = getColumnIndexOrThrow(_stmt, "auto_fill_enabled")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        // Stays empty, not null, when no row matches.
        val _result: MutableList<ExpenseCategoryEntity> = mutableListOf()
        // Each step advances to the next row and returns false after the last one, which ends the
        // loop.
        while (_stmt.step()) {
          val _item: ExpenseCategoryEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStableUuid: String
          _tmpStableUuid = _stmt.getText(_columnIndexOfStableUuid)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpNormalizedName: String
          _tmpNormalizedName = _stmt.getText(_columnIndexOfNormalizedName)
          // set_id is checked with isNull first, so a row without a set maps to null instead of 0.
          val _tmpSetId: Long?
          if (_stmt.isNull(_columnIndexOfSetId)) {
            _tmpSetId = null
          } else {
            _tmpSetId = _stmt.getLong(_columnIndexOfSetId)
          }
          val _tmpSortOrder: Int
          // sort_order is read as Long and narrowed to Int, matching the Int the binders wrote.
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpIsSystem: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSystem).toInt()
          // Any nonzero integer maps to true: a stored 1 gives true and 0 gives false.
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
          // Arguments follow the entity's constructor order: id, stable_uuid, name,
          // normalized_name, set_id, sort_order, the four flags, then created_at_epoch_ms.
          _item = ExpenseCategoryEntity(_tmpId,_tmpStableUuid,_tmpName,_tmpNormalizedName,_tmpSetId,_tmpSortOrder,_tmpIsSystem,_tmpIsEnabled,_tmpIsArchived,_tmpAutoFillEnabled,_tmpCreatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same mapping and ordering as all but without the is_archived filter, so archived categories
   * appear between active ones according to sort_order and id.
   */
  public override suspend fun allIncludingArchived(): List<ExpenseCategoryEntity> {
    val _sql: String = "SELECT * FROM expense_categories ORDER BY sort_order ASC, id ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStableUuid: Int = getColumnIndexOrThrow(_stmt, "stable_uuid")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfNormalizedName: Int = getColumnIndexOrThrow(_stmt, "normalized_name")
        val _columnIndexOfSetId: Int = getColumnIndexOrThrow(_stmt, "set_id")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sort_order")
        val _columnIndexOfIsSystem: Int = getColumnIndexOrThrow(_stmt, "is_system")
        val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "is_enabled")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "is_archived")
        val _columnIndexOfAutoFillEnabled: Int = getColumnIndexOrThrow(_stmt, "auto_fill_enabled")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _result: MutableList<ExpenseCategoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExpenseCategoryEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStableUuid: String
          _tmpStableUuid = _stmt.getText(_columnIndexOfStableUuid)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpNormalizedName: String
          _tmpNormalizedName = _stmt.getText(_columnIndexOfNormalizedName)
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
          _item = ExpenseCategoryEntity(_tmpId,_tmpStableUuid,_tmpName,_tmpNormalizedName,_tmpSetId,_tmpSortOrder,_tmpIsSystem,_tmpIsEnabled,_tmpIsArchived,_tmpAutoFillEnabled,_tmpCreatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one category by primary key, archived or not.
   */
  public override suspend fun getById(id: Long): ExpenseCategoryEntity? {
    val _sql: String = "SELECT * FROM expense_categories WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Position 1 is the only placeholder, the id in WHERE id = ?.
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStableUuid: Int = getColumnIndexOrThrow(_stmt, "stable_uuid")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfNormalizedName: Int = getColumnIndexOrThrow(_stmt, "normalized_name")
        val _columnIndexOfSetId: Int = getColumnIndexOrThrow(_stmt, "set_id")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sort_order")
        val _columnIndexOfIsSystem: Int = getColumnIndexOrThrow(_stmt, "is_system")
        val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "is_enabled")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "is_archived")
        val _columnIndexOfAutoFillEnabled: Int = getColumnIndexOrThrow(_stmt, "auto_fill_enabled")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        // One step suffices because of LIMIT 1; when it returns false no row has that id and the
        // result is null.
        val _result: ExpenseCategoryEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStableUuid: String
          _tmpStableUuid = _stmt.getText(_columnIndexOfStableUuid)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpNormalizedName: String
          _tmpNormalizedName = _stmt.getText(_columnIndexOfNormalizedName)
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
          _result = ExpenseCategoryEntity(_tmpId,_tmpStableUuid,_tmpName,_tmpNormalizedName,_tmpSetId,_tmpSortOrder,_tmpIsSystem,_tmpIsEnabled,_tmpIsArchived,_tmpAutoFillEnabled,_tmpCreatedAtEpochMs)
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
   * Finds the category with a given normalized name inside one set, or among categories with no
   * set when setId is null.
   */
  public override suspend fun getBySetIdAndNormalizedName(setId: Long?, normalizedName: String): ExpenseCategoryEntity? {
    // set_id IS ? matches NULL to NULL, while set_id = ? never matches a NULL value. With setId 5
    // both tests select rows whose set_id is 5; with setId null only the IS test can match,
    // selecting rows whose set_id is NULL. Archived rows are not filtered out.
    val _sql: String =
        "SELECT * FROM expense_categories WHERE (set_id IS ? OR set_id = ?) AND normalized_name = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The same setId is bound to both placeholders 1 and 2, as SQL NULL for each when setId is
        // null.
        var _argIndex: Int = 1
        if (setId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, setId)
        }
        _argIndex = 2
        if (setId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, setId)
        }
        _argIndex = 3
        // normalized_name is compared with =, an exact match, so the text passed in must be
        // normalized the same way as the stored value.
        _stmt.bindText(_argIndex, normalizedName)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStableUuid: Int = getColumnIndexOrThrow(_stmt, "stable_uuid")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfNormalizedName: Int = getColumnIndexOrThrow(_stmt, "normalized_name")
        val _columnIndexOfSetId: Int = getColumnIndexOrThrow(_stmt, "set_id")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sort_order")
        val _columnIndexOfIsSystem: Int = getColumnIndexOrThrow(_stmt, "is_system")
        val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "is_enabled")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "is_archived")
        val _columnIndexOfAutoFillEnabled: Int = getColumnIndexOrThrow(_stmt, "auto_fill_enabled")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        // Null when no category in that set, or outside all sets, has this normalized name.
        val _result: ExpenseCategoryEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStableUuid: String
          _tmpStableUuid = _stmt.getText(_columnIndexOfStableUuid)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpNormalizedName: String
          _tmpNormalizedName = _stmt.getText(_columnIndexOfNormalizedName)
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
          _result = ExpenseCategoryEntity(_tmpId,_tmpStableUuid,_tmpName,_tmpNormalizedName,_tmpSetId,_tmpSortOrder,_tmpIsSystem,_tmpIsEnabled,_tmpIsArchived,_tmpAutoFillEnabled,_tmpCreatedAtEpochMs)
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
   * Lists non-archived categories of one set, ordered like all. set_id = ? with a concrete id
   * never matches rows whose set_id is NULL, so categories outside every set are never returned
   * here.
   */
  override suspend fun activeForSet(id: Long): List<ExpenseCategoryEntity> = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement =
            _connection.prepare("SELECT * FROM expense_categories WHERE set_id = ? AND is_archived = 0 ORDER BY sort_order ASC, id ASC")
    try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStableUuid: Int =
                getColumnIndexOrThrow(_stmt, "stable_uuid")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfNormalizedName: Int =
                getColumnIndexOrThrow(_stmt, "normalized_name")
        val _columnIndexOfSetId: Int = getColumnIndexOrThrow(_stmt, "set_id")
        val _columnIndexOfSortOrder: Int =
                getColumnIndexOrThrow(_stmt, "sort_order")
        val _columnIndexOfIsSystem: Int =
                getColumnIndexOrThrow(_stmt, "is_system")
        val _columnIndexOfIsEnabled: Int =
                getColumnIndexOrThrow(_stmt, "is_enabled")
        val _columnIndexOfIsArchived: Int =
                getColumnIndexOrThrow(_stmt, "is_archived")
        val _columnIndexOfAutoFillEnabled: Int =
                getColumnIndexOrThrow(_stmt, "auto_fill_enabled")
        val _columnIndexOfCreatedAtEpochMs: Int =
                getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        // Returned empty when the set has no active categories.
        val _result: MutableList<ExpenseCategoryEntity> = ArrayList<ExpenseCategoryEntity>()
        while (_stmt.step()) {
            val _item: ExpenseCategoryEntity
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpStableUuid: String
            _tmpStableUuid = _stmt.getText(_columnIndexOfStableUuid)
            val _tmpName: String
            _tmpName = _stmt.getText(_columnIndexOfName)
            val _tmpNormalizedName: String
            _tmpNormalizedName = _stmt.getText(_columnIndexOfNormalizedName)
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
            _item =
                    ExpenseCategoryEntity(_tmpId, _tmpStableUuid, _tmpName, _tmpNormalizedName,
                        _tmpSetId, _tmpSortOrder, _tmpIsSystem, _tmpIsEnabled, _tmpIsArchived,
                        _tmpAutoFillEnabled, _tmpCreatedAtEpochMs)
            _result.add(_item)
        }
        // return@performSuspending makes the list the lambda's result, while the finally block
        // still closes the statement.
        return@performSuspending _result
    } finally {
        _stmt.close()
    }
  }

  /**
   * Returns the same rows as all, non-archived across every set, but ties in sort_order are broken
   * by name compared case-insensitively instead of by id. In this lambda the parameter _result is
   * the connection, _result_1 is the prepared statement and _result_2 is the list being filled.
   */
  override suspend fun getActive(): List<ExpenseCategoryEntity> = performSuspending(__db, true, false) { _result ->
    val _sql = "SELECT * FROM expense_categories WHERE is_archived = 0 ORDER BY sort_order ASC, name COLLATE NOCASE ASC"
    val _result_1 = _result.prepare(_sql)
    try {
      val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
      val _columnIndexOfStableUuid = getColumnIndexOrThrow(_result_1, "stable_uuid")
      val _columnIndexOfName = getColumnIndexOrThrow(_result_1, "name")
      val _columnIndexOfNormalizedName = getColumnIndexOrThrow(_result_1, "normalized_name")
      val _columnIndexOfSetId = getColumnIndexOrThrow(_result_1, "set_id")
      val _columnIndexOfSortOrder = getColumnIndexOrThrow(_result_1, "sort_order")
      val _columnIndexOfIsSystem = getColumnIndexOrThrow(_result_1, "is_system")
      val _columnIndexOfIsEnabled = getColumnIndexOrThrow(_result_1, "is_enabled")
      val _columnIndexOfIsArchived = getColumnIndexOrThrow(_result_1, "is_archived")
      val _columnIndexOfAutoFillEnabled = getColumnIndexOrThrow(_result_1, "auto_fill_enabled")
      val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
      val _result_2 = mutableListOf<com.sytetro.lite.data.ExpenseCategoryEntity>()
      while (_result_1.step()) {
        val _item: com.sytetro.lite.data.ExpenseCategoryEntity
        val _tmpId: Long
        _tmpId = _result_1.getLong(_columnIndexOfId)
        val _tmpStableUuid: String
        _tmpStableUuid = _result_1.getText(_columnIndexOfStableUuid)
        val _tmpName: String
        _tmpName = _result_1.getText(_columnIndexOfName)
        val _tmpNormalizedName: String
        _tmpNormalizedName = _result_1.getText(_columnIndexOfNormalizedName)
        val _tmpSetId: Long?
        if (_result_1.isNull(_columnIndexOfSetId)) {
          _tmpSetId = null
        } else {
          _tmpSetId = _result_1.getLong(_columnIndexOfSetId)
        }
        val _tmpSortOrder: Int
        _tmpSortOrder = _result_1.getLong(_columnIndexOfSortOrder).toInt()
        val _tmpIsSystem: Boolean
        val _tmp: Int
        _tmp = _result_1.getLong(_columnIndexOfIsSystem).toInt()
        _tmpIsSystem = _tmp != 0
        val _tmpIsEnabled: Boolean
        val _tmp_1: Int
        _tmp_1 = _result_1.getLong(_columnIndexOfIsEnabled).toInt()
        _tmpIsEnabled = _tmp_1 != 0
        val _tmpIsArchived: Boolean
        val _tmp_2: Int
        _tmp_2 = _result_1.getLong(_columnIndexOfIsArchived).toInt()
        _tmpIsArchived = _tmp_2 != 0
        val _tmpAutoFillEnabled: Boolean
        val _tmp_3: Int
        _tmp_3 = _result_1.getLong(_columnIndexOfAutoFillEnabled).toInt()
        _tmpAutoFillEnabled = _tmp_3 != 0
        val _tmpCreatedAtEpochMs: Long
        _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
        _item =
            ExpenseCategoryEntity(_tmpId,_tmpStableUuid,_tmpName,_tmpNormalizedName,_tmpSetId,_tmpSortOrder,_tmpIsSystem,_tmpIsEnabled,_tmpIsArchived,_tmpAutoFillEnabled,_tmpCreatedAtEpochMs)
        _result_2.add(_item)
      }
      // The list is handed back and the finally block then closes the statement.
      return@performSuspending _result_2
    } finally {
      _result_1.close()
    }
  }

  // Same mapping as getActive but archived categories are included.
  override suspend fun getAll(): List<ExpenseCategoryEntity> = performSuspending(__db, true, false) { _result ->
    val _sql = "SELECT * FROM expense_categories ORDER BY sort_order ASC, name COLLATE NOCASE ASC"
    // With archived rows included, archived and active categories interleave by sort_order and
    // then by name.
    val _result_1 = _result.prepare(_sql)
    try {
      val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
      val _columnIndexOfStableUuid = getColumnIndexOrThrow(_result_1, "stable_uuid")
      val _columnIndexOfName = getColumnIndexOrThrow(_result_1, "name")
      val _columnIndexOfNormalizedName = getColumnIndexOrThrow(_result_1, "normalized_name")
      val _columnIndexOfSetId = getColumnIndexOrThrow(_result_1, "set_id")
      val _columnIndexOfSortOrder = getColumnIndexOrThrow(_result_1, "sort_order")
      val _columnIndexOfIsSystem = getColumnIndexOrThrow(_result_1, "is_system")
      val _columnIndexOfIsEnabled = getColumnIndexOrThrow(_result_1, "is_enabled")
      val _columnIndexOfIsArchived = getColumnIndexOrThrow(_result_1, "is_archived")
      val _columnIndexOfAutoFillEnabled = getColumnIndexOrThrow(_result_1, "auto_fill_enabled")
      val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
      val _result_2 = mutableListOf<com.sytetro.lite.data.ExpenseCategoryEntity>()
      while (_result_1.step()) {
        val _item: com.sytetro.lite.data.ExpenseCategoryEntity
        val _tmpId: Long
        _tmpId = _result_1.getLong(_columnIndexOfId)
        val _tmpStableUuid: String
        _tmpStableUuid = _result_1.getText(_columnIndexOfStableUuid)
        val _tmpName: String
        _tmpName = _result_1.getText(_columnIndexOfName)
        val _tmpNormalizedName: String
        _tmpNormalizedName = _result_1.getText(_columnIndexOfNormalizedName)
        val _tmpSetId: Long?
        if (_result_1.isNull(_columnIndexOfSetId)) {
          _tmpSetId = null
        } else {
          _tmpSetId = _result_1.getLong(_columnIndexOfSetId)
        }
        val _tmpSortOrder: Int
        _tmpSortOrder = _result_1.getLong(_columnIndexOfSortOrder).toInt()
        val _tmpIsSystem: Boolean
        val _tmp: Int
        _tmp = _result_1.getLong(_columnIndexOfIsSystem).toInt()
        _tmpIsSystem = _tmp != 0
        val _tmpIsEnabled: Boolean
        val _tmp_1: Int
        _tmp_1 = _result_1.getLong(_columnIndexOfIsEnabled).toInt()
        _tmpIsEnabled = _tmp_1 != 0
        val _tmpIsArchived: Boolean
        val _tmp_2: Int
        _tmp_2 = _result_1.getLong(_columnIndexOfIsArchived).toInt()
        _tmpIsArchived = _tmp_2 != 0
        val _tmpAutoFillEnabled: Boolean
        val _tmp_3: Int
        _tmp_3 = _result_1.getLong(_columnIndexOfAutoFillEnabled).toInt()
        _tmpAutoFillEnabled = _tmp_3 != 0
        val _tmpCreatedAtEpochMs: Long
        _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
        _item =
            ExpenseCategoryEntity(_tmpId,_tmpStableUuid,_tmpName,_tmpNormalizedName,_tmpSetId,_tmpSortOrder,_tmpIsSystem,_tmpIsEnabled,_tmpIsArchived,_tmpAutoFillEnabled,_tmpCreatedAtEpochMs)
        _result_2.add(_item)
      }
      return@performSuspending _result_2
    } finally {
      _result_1.close()
    }
  }

  /**
   * Sets sort_order for one id only, and other rows keep their values. Reordering a list therefore
   * takes one call per moved category, and nothing stops two categories from sharing a value.
   */
  public override suspend fun updateSortOrder(categoryId: Long, sortOrder: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE expense_categories SET sort_order = ? WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // The Int sortOrder is widened to Long for binding; readers narrow it back with toInt.
      _stmt.bindLong(_argIndex, sortOrder.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, categoryId)
      _stmt.step()
    }
    Unit
  }

  // NULL when the set has no categories.
  public override suspend fun maxSortOrderForSet(setId: Long): Int? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT MAX(sort_order) FROM expense_categories WHERE set_id = ?"
    // MAX also counts archived rows, since there is no is_archived filter; rows in other sets or
    // with a NULL set_id are ignored.
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindLong(1, setId)
      // An aggregate query returns exactly one row, so step succeeds even for an empty set, and
      // isNull on column 0 decides between a value and null.
      val _result: Int?
      if (_stmt.step() && !_stmt.isNull(0)) {
        // With sort orders 0, 1 and 4 in the set, this reads 4.
        _result = _stmt.getLong(0).toInt()
      } else {
        _result = null
      }
      _result
    }
  }
}
