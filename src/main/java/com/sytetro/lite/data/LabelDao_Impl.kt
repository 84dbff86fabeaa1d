/*
 * Implements LabelDao against the labels table through a RoomDatabase, plus one read on
 * note_label_cross_refs. Inserts and updates go through two prepared-statement adapters that init
 * builds once, and both use the entity's id as the row key. Reads prepare a statement and resolve
 * column indexes by name. They then step through the rows into LabelEntity values and close the
 * statement in finally. Every method runs inside performSuspending: writes use a writable
 * connection inside a transaction, and reads use a read-only one.
 */
package com.sytetro.lite.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

/**
 * Takes the database once at construction, and init fills both adapter fields before any DAO
 * method can run.
 */
@Suppress("UNCHECKED_CAST")
public class LabelDao_Impl(
  __db: RoomDatabase,
) : LabelDao {
  /**
   * Every method passes this to performSuspending to obtain its connection.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every insert, so its SQL text is created only once.
   */
  private val __insertAdapterOfLabelEntity: EntityInsertAdapter<LabelEntity>
  private val __updateAdapterOfLabelEntity: EntityDeleteOrUpdateAdapter<LabelEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfLabelEntity = object : EntityInsertAdapter<LabelEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid, while any other
      // id is inserted as given. OR ABORT makes a constraint violation throw and undo only this
      // statement.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `labels` (`id`,`name`,`normalized_name`,`created_at_epoch_ms`) VALUES (nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LabelEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.normalizedName)
        statement.bindLong(4, entity.createdAtEpochMs)
      }
    }
    this.__updateAdapterOfLabelEntity = object : EntityDeleteOrUpdateAdapter<LabelEntity>() {
      // The id is bound twice, at 1 for SET and at 5 for WHERE, so the row keeps its id. If no row
      // has that id, nothing changes and nothing is thrown.
      protected override fun createQuery(): String = "UPDATE OR ABORT `labels` SET `id` = ?,`name` = ?,`normalized_name` = ?,`created_at_epoch_ms` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: LabelEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.normalizedName)
        statement.bindLong(4, entity.createdAtEpochMs)
        statement.bindLong(5, entity.id)
      }
    }
  }

  /**
   * Returns the row id from insertAndReturnId. For an entity with id 0, this is the rowid SQLite
   * chose.
   */
  public override suspend fun insert(entity: LabelEntity): Long = performSuspending(__db, false,
      true) { _connection ->
    val _result: Long = __insertAdapterOfLabelEntity.insertAndReturnId(_connection, entity)
    _result
  }

  /**
   * Returns Unit, so to the caller an update of an unknown id looks the same as one that changed a
   * row.
   */
  public override suspend fun update(entity: LabelEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __updateAdapterOfLabelEntity.handle(_connection, entity)
  }

  public override suspend fun all(): List<LabelEntity> {
    // COLLATE NOCASE folds ASCII letters only, so "apple" sorts before "Banana" instead of after
    // it.
    val _sql: String = "SELECT * FROM labels ORDER BY name COLLATE NOCASE ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up by name once, before the loop, so the order of the SELECT *
        // columns does not matter. A missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfNormalizedName: Int = getColumnIndexOrThrow(_stmt, "normalized_name")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _result: MutableList<LabelEntity> = mutableListOf()
        // step returns false after the last row, so an empty table yields an empty list, not null.
        while (_stmt.step()) {
          val _item: LabelEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpNormalizedName: String
          _tmpNormalizedName = _stmt.getText(_columnIndexOfNormalizedName)
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          _item =
              LabelEntity(id = _tmpId,createdAtEpochMs = _tmpCreatedAtEpochMs,name = _tmpName,normalizedName = _tmpNormalizedName)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a getter or the constructor throws.
        _stmt.close()
      }
    }
  }

  /**
   * Reads at most one row and returns null when no label has that id.
   */
  public override suspend fun getById(id: Long): LabelEntity? {
    val _sql: String = "SELECT * FROM labels WHERE id = ?"
    return performSuspending(__db, true, false) {  _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            _stmt.bindLong(1, id)
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
            val _columnIndexOfNormalizedName: Int = getColumnIndexOrThrow(_stmt,
                "normalized_name")
            val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt,
                "created_at_epoch_ms")
            val _result: LabelEntity?
            if (_stmt.step()) {
                val _tmpId: Long
                _tmpId = _stmt.getLong(_columnIndexOfId)
                val _tmpName: String
                _tmpName = _stmt.getText(_columnIndexOfName)
                val _tmpNormalizedName: String
                _tmpNormalizedName = _stmt.getText(_columnIndexOfNormalizedName)
                val _tmpCreatedAtEpochMs: Long
                _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
                _result =
                    LabelEntity(id = _tmpId,createdAtEpochMs = _tmpCreatedAtEpochMs,name = _tmpName,normalizedName = _tmpNormalizedName)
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
   * Only the first row is read, so if several rows share a normalized name, one of them comes back
   * in no defined order. Returns null if none match.
   */
  public override suspend fun getByNormalizedName(normalizedName: String): LabelEntity? {
    val _sql: String = "SELECT * FROM labels WHERE normalized_name = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, normalizedName)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfNormalizedName: Int = getColumnIndexOrThrow(_stmt, "normalized_name")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt,
            "created_at_epoch_ms")
        val _result: LabelEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpNormalizedName: String
          _tmpNormalizedName = _stmt.getText(_columnIndexOfNormalizedName)
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          _result =
              LabelEntity(id = _tmpId,createdAtEpochMs = _tmpCreatedAtEpochMs,name = _tmpName,normalizedName = _tmpNormalizedName)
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
   * The IN list is built at call time because its length follows labelIds. With three ids the SQL
   * ends in IN (?,?,?), and the ids are then bound in list order.
   */
  public override suspend fun noteIdsWithAnyLabels(labelIds: List<Long>): List<Long> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n")
    // DISTINCT makes a note linked to several of the given labels appear only once.
    _stringBuilder.append("        SELECT DISTINCT note_id FROM note_label_cross_refs\n")
    _stringBuilder.append("        WHERE label_id IN (")
    val _inputSize: Int = labelIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    _stringBuilder.append("        ")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SQLite parameters are 1-based, so the first id goes to index 1.
        var _argIndex: Int = 1
        for (_item: Long in labelIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: Long
          // The query selects one column, so index 0 is the note id.
          _item_1 = _stmt.getLong(0)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs on a writable connection inside a transaction. An id with no row deletes nothing and does
   * not throw.
   */
  override suspend fun deleteById(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM labels WHERE id = ?")
    try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // A single step runs the DELETE to completion, since it returns no rows.
        _stmt.step()
    } finally {
        _stmt.close()
    }
    return@performSuspending Unit
  }
}
