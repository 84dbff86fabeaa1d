/*
 * Implements NoteImageDao over a Room database. Each method runs on a connection from
 * performSuspending, binds its arguments by 1-based position and closes its statement in a finally
 * block. Inserts reuse one adapter built in the constructor.
 */
package com.sytetro.lite.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

public class NoteImageDao_Impl(
  __db: RoomDatabase,
) : NoteImageDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfNoteImageEntity: EntityInsertAdapter<NoteImageEntity>
  init {
    this.__db = __db
    // The adapter holds the insert SQL and how an entity binds to it.
    this.__insertAdapterOfNoteImageEntity = object : EntityInsertAdapter<NoteImageEntity>() {
      // nullif turns an id of 0 into NULL, so SQLite assigns a new row id. A conflict aborts the
      // insert and throws.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `note_images` (`id`,`note_id`,`image_path`,`created_at_epoch_ms`) VALUES (nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: NoteImageEntity) {
        // The bind positions follow the column list in the SQL above.
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.noteId)
        statement.bindText(3, entity.imagePath)
        statement.bindLong(4, entity.createdAtEpochMs)
      }
    }
  }

  /**
   * The insert runs as a write inside a transaction and returns the new row id.
   */
  public override suspend fun insert(image: NoteImageEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfNoteImageEntity.insertAndReturnId(_connection, image)
  }

  /**
   * The read runs read-only and outside a transaction.
   */
  override suspend fun getByNoteId(id: Long): List<NoteImageEntity> = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement =
            _connection.prepare("SELECT * FROM note_images WHERE note_id = ?")
    try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // Column indexes are looked up by name once, before the loop; a missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNoteId: Int =
                getColumnIndexOrThrow(_stmt, "note_id")
        val _columnIndexOfImagePath: Int =
                getColumnIndexOrThrow(_stmt, "image_path")
        val _columnIndexOfCreatedAtEpochMs: Int =
                getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _result: MutableList<NoteImageEntity> = ArrayList<NoteImageEntity>()
        // step returns false once the rows run out, so no matching rows give an empty list.
        while (_stmt.step()) {
            val _item: NoteImageEntity
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpNoteId: Long
            _tmpNoteId = _stmt.getLong(_columnIndexOfNoteId)
            val _tmpImagePath: String
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
            // The positional order follows NoteImageEntity's constructor: id, noteId, imagePath,
            // createdAt.
            _item = NoteImageEntity(_tmpId, _tmpNoteId, _tmpImagePath, _tmpCreatedAtEpochMs)
            _result.add(_item)
        }
        return@performSuspending _result
    } finally {
        // The statement is closed even when reading throws.
        _stmt.close()
    }
  }

  /**
   * Runs as a write inside a transaction. An id that matches no row deletes nothing.
   */
  override suspend fun deleteById(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    // This deletes one image row by id. Nothing here touches a file at image_path.
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM note_images WHERE id = ?")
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
