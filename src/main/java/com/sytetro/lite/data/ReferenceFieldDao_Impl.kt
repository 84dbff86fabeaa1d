/*
 * Implements ReferenceFieldDao over Room for the reference_fields table. Three adapters are built
 * once in init: insert that aborts on conflict, insert that replaces, and update. All three fill
 * their statements through bindReferenceField, while getById and deleteById prepare SQL directly.
 * Each method runs inside performSuspending: getById is read-only without a transaction, and every
 * write runs in a transaction. A failed write is therefore rolled back as a whole.
 */
package com.sytetro.lite.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

@Suppress("UNCHECKED_CAST")
public class ReferenceFieldDao_Impl(
  __db: RoomDatabase,
) : ReferenceFieldDao {
  private val __db: RoomDatabase

  /**
   * OR ABORT fails the statement on a constraint conflict such as an existing id, and the stored
   * row stays as it was.
   */
  public val __insertAdapterOfReferenceFieldEntity: EntityInsertAdapter<ReferenceFieldEntity>

  /**
   * OR REPLACE deletes any row that conflicts on a unique key and then inserts this one in its
   * place.
   */
  public val __insertAdapterOfReferenceFieldEntity_1: EntityInsertAdapter<ReferenceFieldEntity>

  public val __updateAdapterOfReferenceFieldEntity: EntityDeleteOrUpdateAdapter<ReferenceFieldEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfReferenceFieldEntity = object : EntityInsertAdapter<ReferenceFieldEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the next rowid. An entity with
      // id 0 gets a new id, while id 7 is written as 7.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `reference_fields` (`id`,`module_id`,`section`,`label`,`value`,`value_type`,`sort_order`,`is_sensitive`,`created_at_epoch_ms`,`updated_at_epoch_ms`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ReferenceFieldEntity) {
        bindReferenceField(statement, entity)
      }
    }
    this.__insertAdapterOfReferenceFieldEntity_1 = object : EntityInsertAdapter<ReferenceFieldEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `reference_fields` (`id`,`module_id`,`section`,`label`,`value`,`value_type`,`sort_order`,`is_sensitive`,`created_at_epoch_ms`,`updated_at_epoch_ms`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ReferenceFieldEntity) {
        bindReferenceField(statement, entity)
      }
    }
    this.__updateAdapterOfReferenceFieldEntity = object : EntityDeleteOrUpdateAdapter<ReferenceFieldEntity>() {
      // The id is set at index 1 and bound again at 11 for the WHERE clause.
      protected override fun createQuery(): String = "UPDATE OR ABORT `reference_fields` SET `id` = ?,`module_id` = ?,`section` = ?,`label` = ?,`value` = ?,`value_type` = ?,`sort_order` = ?,`is_sensitive` = ?,`created_at_epoch_ms` = ?,`updated_at_epoch_ms` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ReferenceFieldEntity) {
        bindReferenceField(statement, entity)
        // Index 11 follows the ten SET columns bound by bindReferenceField.
        statement.bindLong(11, entity.id)
      }
    }
  }

  /**
   * insertAndReturnId yields the rowid of the new row, which is the generated id when the entity's
   * id was 0.
   */
  public override suspend fun insert(field: ReferenceFieldEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfReferenceFieldEntity.insertAndReturnId(_connection, field)
  }

  /**
   * The whole list is written in one transaction, so a conflict on any element rolls back the
   * elements before it too.
   */
  public override suspend fun insertAll(fields: List<ReferenceFieldEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfReferenceFieldEntity.insert(_connection, fields)
  }

  /**
   * Matches the row by entity.id. If no row has that id, nothing changes and no error is raised.
   */
  public override suspend fun update(field: ReferenceFieldEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfReferenceFieldEntity.handle(_connection, field)
  }

  // Binds the entity columns in table order, starting at index 1.
  private fun bindReferenceField(statement: SQLiteStatement, entity: ReferenceFieldEntity) {
    // The positions must match the column order of both INSERT queries and the SET part of the
    // UPDATE. Adding a column means changing all three queries and this method together.
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.moduleId)
    statement.bindText(3, entity.section)
    statement.bindText(4, entity.label)
    statement.bindText(5, entity.value)
    statement.bindText(6, entity.valueType)
    statement.bindLong(7, entity.sortOrder.toLong())
    // SQLite has no boolean type, so the flag is stored as 1 or 0.
    val _tmp: Int = if (entity.isSensitive) 1 else 0
    statement.bindLong(8, _tmp.toLong())
    statement.bindLong(9, entity.createdAtEpochMs)
    statement.bindLong(10, entity.updatedAtEpochMs)
  }

  /**
   * Returns null when no row has this id. LIMIT 1 stops the scan after the first match.
   */
  override suspend fun getById(id: Long): ReferenceFieldEntity? = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement =
            _connection.prepare("SELECT * FROM reference_fields WHERE id = ? LIMIT 1")
    try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // Looks up columns by name in the SELECT * result and throws if one is missing, so the
        // table layout and this mapping must stay in step.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfModuleId: Int =
                getColumnIndexOrThrow(_stmt, "module_id")
        val _columnIndexOfSection: Int =
                getColumnIndexOrThrow(_stmt, "section")
        val _columnIndexOfLabel: Int = getColumnIndexOrThrow(_stmt, "label")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _columnIndexOfValueType: Int =
                getColumnIndexOrThrow(_stmt, "value_type")
        val _columnIndexOfSortOrder: Int =
                getColumnIndexOrThrow(_stmt, "sort_order")
        val _columnIndexOfIsSensitive: Int =
                getColumnIndexOrThrow(_stmt, "is_sensitive")
        val _columnIndexOfCreatedAtEpochMs: Int =
                getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _columnIndexOfUpdatedAtEpochMs: Int =
                getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
        val _result: ReferenceFieldEntity?
        if (_stmt.step()) {
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpModuleId: Long
            _tmpModuleId = _stmt.getLong(_columnIndexOfModuleId)
            val _tmpSection: String
            _tmpSection = _stmt.getText(_columnIndexOfSection)
            val _tmpLabel: String
            _tmpLabel = _stmt.getText(_columnIndexOfLabel)
            val _tmpValue: String
            _tmpValue = _stmt.getText(_columnIndexOfValue)
            val _tmpValueType: String
            _tmpValueType = _stmt.getText(_columnIndexOfValueType)
            val _tmpSortOrder: Int
            // The column is read as a Long and narrowed with toInt().
            _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
            val _tmpIsSensitive: Boolean
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfIsSensitive).toInt()
            // Any non-zero stored value reads as true, so 2 gives true just as 1 does.
            _tmpIsSensitive = _tmp != 0
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
            val _tmpUpdatedAtEpochMs: Long
            _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
            _result =
                    ReferenceFieldEntity(_tmpId, _tmpModuleId, _tmpSection, _tmpLabel, _tmpValue,
                        _tmpValueType, _tmpSortOrder, _tmpIsSensitive, _tmpCreatedAtEpochMs,
                        _tmpUpdatedAtEpochMs)
        } else {
            _result = null
        }
        return@performSuspending _result
    } finally {
        // The statement is closed in finally, so it is released even when a getter or the entity
        // constructor throws.
        _stmt.close()
    }
  }

  /**
   * Runs as a write in a transaction and returns Unit whether or not a row was removed.
   */
  override suspend fun deleteById(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    // A missing id changes nothing.
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM reference_fields WHERE id = ?")
    try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
    } finally {
        _stmt.close()
    }
    return@performSuspending Unit
  }
}
