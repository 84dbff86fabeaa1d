/*
 * Room data access for the form_images table: it inserts, updates and deletes single image rows
 * and lists the images of one form or of one field. The constructor builds two reusable adapters
 * that hold the INSERT and UPDATE SQL and bind an entity's seven columns in the same order. insert
 * and update hand an entity to those adapters, while the delete and both queries prepare their own
 * statements. Every method runs its work through performSuspending on the shared database, with
 * writes inside a transaction and reads outside one, and each prepared statement is closed in a
 * finally block.
 */
package com.sytetro.lite.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

@Suppress("UNCHECKED_CAST")
class FormImageDao_Impl(
    __db: RoomDatabase,
) : FormImageDao {
    /**
     * The database that every performSuspending call runs against; it is set once in init.
     */
    private val __db: RoomDatabase

    /**
     * Holds the INSERT SQL and its column binding; it is built once in init and reused on every
     * insert call.
     */
    private val __insertAdapterOfFormImageEntity: EntityInsertAdapter<FormImageEntity>

    /**
     * Holds the UPDATE SQL and its binding; update passes each entity through it.
     */
    private val __updateAdapterOfFormImageEntity: EntityDeleteOrUpdateAdapter<FormImageEntity>
    init {
        this.__db = __db
        this.__insertAdapterOfFormImageEntity = object : EntityInsertAdapter<FormImageEntity>() {
            // nullif(?, 0) turns an id of 0 into NULL, and SQLite assigns a fresh rowid to a NULL
            // integer primary key. So an entity with the default id 0 gets a new key, while one
            // with id 7 is stored as 7. OR ABORT makes a conflict, such as an existing id 7, fail
            // the statement with an exception instead of replacing the row.
            protected override fun createQuery(): String = "INSERT OR ABORT INTO `form_images` (`id`,`form_id`,`field_id`,`image_path`,`caption`,`sort_order`,`created_at_epoch_ms`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: FormImageEntity) {
                statement.bindLong(1, entity.id)
                statement.bindLong(2, entity.formId)
                // Nullable columns are bound as NULL explicitly because the long and text binders
                // take non-null values; an image without a field stores NULL in field_id.
                val _tmpFieldId: Long? = entity.fieldId
                if (_tmpFieldId == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, _tmpFieldId)
                }
                statement.bindText(4, entity.imagePath)
                val _tmpCaption: String? = entity.caption
                if (_tmpCaption == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindText(5, _tmpCaption)
                }
                // sort_order is stored as a 64-bit integer, so the Int widens without loss here
                // and is narrowed back with toInt when read.
                statement.bindLong(6, entity.sortOrder.toLong())
                statement.bindLong(7, entity.createdAtEpochMs)
            }
        }
        this.__updateAdapterOfFormImageEntity = object : EntityDeleteOrUpdateAdapter<FormImageEntity>() {
            // The id fills both SET and WHERE from the same entity, so the primary key never
            // changes. An entity whose id matches no row updates nothing and raises no error.
            protected override fun createQuery(): String = "UPDATE OR ABORT `form_images` SET `id` = ?,`form_id` = ?,`field_id` = ?,`image_path` = ?,`caption` = ?,`sort_order` = ?,`created_at_epoch_ms` = ? WHERE `id` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: FormImageEntity) {
                statement.bindLong(1, entity.id)
                statement.bindLong(2, entity.formId)
                val _tmpFieldId: Long? = entity.fieldId
                if (_tmpFieldId == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, _tmpFieldId)
                }
                statement.bindText(4, entity.imagePath)
                val _tmpCaption: String? = entity.caption
                if (_tmpCaption == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindText(5, _tmpCaption)
                }
                statement.bindLong(6, entity.sortOrder.toLong())
                statement.bindLong(7, entity.createdAtEpochMs)
                // The eighth placeholder is the WHERE id, bound after the seven SET values.
                statement.bindLong(8, entity.id)
            }
        }
    }

    public override suspend fun insert(entity: FormImageEntity): Long {
        // The flags ask for a writable connection inside a transaction. insertAndReturnId yields
        // the rowid SQLite assigned, so the caller learns the new key of an entity that had id 0.
        return performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfFormImageEntity.insertAndReturnId(_connection, entity)
        }
    }

    public override suspend fun update(entity: FormImageEntity): Unit {
        // handle returns the number of changed rows, which is dropped here, so updating a missing
        // row is silent.
        performSuspending(__db, false, true) { _connection ->
            __updateAdapterOfFormImageEntity.handle(_connection, entity)
        }
    }

    public override suspend fun deleteById(id: Long): Unit {
        val _sql: String = "DELETE FROM form_images WHERE id = ?"
        // step runs the DELETE once; an id with no matching row deletes nothing and the method
        // returns normally.
        performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, id)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

  /**
   * Reads run read-only and outside a transaction. Rows are ordered by sort_order, with id
   * breaking ties: ids 5, 8 and 3 with sort orders 1, 0 and 0 come back as 3, 8, 5. A form with no
   * images yields an empty list.
   */
  override suspend fun getByFormId(id: Long): List<FormImageEntity> = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement =
            _connection.prepare("SELECT * FROM form_images WHERE form_id = ? ORDER BY sort_order ASC, id ASC")
    try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // Column positions are looked up by name once, before the loop; a column missing from
        // SELECT * throws here instead of being misread row by row.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFormId: Int =
                getColumnIndexOrThrow(_stmt, "form_id")
        val _columnIndexOfFieldId: Int =
                getColumnIndexOrThrow(_stmt, "field_id")
        val _columnIndexOfImagePath: Int =
                getColumnIndexOrThrow(_stmt, "image_path")
        val _columnIndexOfCaption: Int =
                getColumnIndexOrThrow(_stmt, "caption")
        val _columnIndexOfSortOrder: Int =
                getColumnIndexOrThrow(_stmt, "sort_order")
        val _columnIndexOfCreatedAtEpochMs: Int =
                getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _result: MutableList<FormImageEntity> = ArrayList<FormImageEntity>()
        // Each step moves to the next row and returns false after the last one, which ends the
        // loop.
        while (_stmt.step()) {
            val _item: FormImageEntity
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpFormId: Long
            _tmpFormId = _stmt.getLong(_columnIndexOfFormId)
            // isNull is checked first because reading NULL with getLong gives 0, which would turn
            // an image with no field into one attached to field 0.
            val _tmpFieldId: Long?
            if (_stmt.isNull(_columnIndexOfFieldId)) {
                _tmpFieldId = null
            } else {
                _tmpFieldId = _stmt.getLong(_columnIndexOfFieldId)
            }
            val _tmpImagePath: String
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
            val _tmpCaption: String?
            if (_stmt.isNull(_columnIndexOfCaption)) {
                _tmpCaption = null
            } else {
                _tmpCaption = _stmt.getText(_columnIndexOfCaption)
            }
            val _tmpSortOrder: Int
            _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
            _item =
                    FormImageEntity(_tmpId, _tmpFormId, _tmpFieldId, _tmpImagePath, _tmpCaption,
                        _tmpSortOrder, _tmpCreatedAtEpochMs)
            _result.add(_item)
        }
        return@performSuspending _result
    } finally {
        // Closing in finally releases the statement even when a column lookup or a read throws.
        _stmt.close()
    }
  }

  /**
   * Uses the same mapping and order as getByFormId but filters on field_id. Since NULL never
   * equals a bound value, images with no field never appear, whatever id is passed.
   */
  override suspend fun getByFieldId(id: Long): List<FormImageEntity> = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement =
            _connection.prepare("SELECT * FROM form_images WHERE field_id = ? ORDER BY sort_order ASC, id ASC")
    try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFormId: Int =
                getColumnIndexOrThrow(_stmt, "form_id")
        val _columnIndexOfFieldId: Int =
                getColumnIndexOrThrow(_stmt, "field_id")
        val _columnIndexOfImagePath: Int =
                getColumnIndexOrThrow(_stmt, "image_path")
        val _columnIndexOfCaption: Int =
                getColumnIndexOrThrow(_stmt, "caption")
        val _columnIndexOfSortOrder: Int =
                getColumnIndexOrThrow(_stmt, "sort_order")
        val _columnIndexOfCreatedAtEpochMs: Int =
                getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _result: MutableList<FormImageEntity> = ArrayList<FormImageEntity>()
        while (_stmt.step()) {
            val _item: FormImageEntity
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpFormId: Long
            _tmpFormId = _stmt.getLong(_columnIndexOfFormId)
            val _tmpFieldId: Long?
            if (_stmt.isNull(_columnIndexOfFieldId)) {
                _tmpFieldId = null
            } else {
                _tmpFieldId = _stmt.getLong(_columnIndexOfFieldId)
            }
            val _tmpImagePath: String
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
            val _tmpCaption: String?
            if (_stmt.isNull(_columnIndexOfCaption)) {
                _tmpCaption = null
            } else {
                _tmpCaption = _stmt.getText(_columnIndexOfCaption)
            }
            val _tmpSortOrder: Int
            _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
            _item =
                    FormImageEntity(_tmpId, _tmpFormId, _tmpFieldId, _tmpImagePath, _tmpCaption,
                        _tmpSortOrder, _tmpCreatedAtEpochMs)
            _result.add(_item)
        }
        return@performSuspending _result
    } finally {
        _stmt.close()
    }
  }
}
