/*
 * Implements SemanticEntryDao over a RoomDatabase. An insert adapter built once in init binds the
 * ten SemanticEntryEntity fields and writes SQL NULL for the three nullable ones; upsert runs it
 * on a writable connection inside a transaction. getAll reads every row back, checking those same
 * three columns for NULL before converting them. The two deletes each prepare, bind, step and
 * close a single DELETE statement.
 */
package com.sytetro.lite.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

/**
 * The only state is the database and the insert adapter.
 */
public class SemanticEntryDao_Impl(
  __db: RoomDatabase,
) : SemanticEntryDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfSemanticEntryEntity: EntityInsertAdapter<SemanticEntryEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfSemanticEntryEntity = object : EntityInsertAdapter<SemanticEntryEntity>() {
      // entryId is the primary key, so a second upsert with the same entryId replaces the row. The
      // column is named entryId because the entity gives that field no ColumnInfo name.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `semantic_entries` (`entryId`,`kind`,`source_id`,`title`,`body`,`note_id`,`rollup_id`,`granularity`,`embedding_json`,`updated_at_epoch_ms`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SemanticEntryEntity) {
        statement.bindText(1, entity.entryId)
        statement.bindText(2, entity.kind)
        statement.bindText(3, entity.sourceId)
        statement.bindText(4, entity.title)
        statement.bindText(5, entity.body)
        // A null noteId is stored as SQL NULL rather than a number, which getAll maps back to
        // null.
        val _tmp6: Long? = entity.noteId
        if (_tmp6 == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp6)
        }
        // rollupId and granularity follow the same rule: null becomes SQL NULL, anything else is
        // bound as text.
        val _tmp7: String? = entity.rollupId
        if (_tmp7 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp7)
        }
        val _tmp8: String? = entity.granularity
        if (_tmp8 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp8)
        }
        // embeddingJson and updatedAtEpochMs are non-null and are bound directly.
        statement.bindText(9, entity.embeddingJson)
        statement.bindLong(10, entity.updatedAtEpochMs)
      }
    }
  }

  public override suspend fun upsert(entry: SemanticEntryEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSemanticEntryEntity.insert(_connection, entry)
  }

  /**
   * Runs on a read-only connection with no transaction and returns an empty list for an empty
   * table.
   */
  override suspend fun getAll(): List<SemanticEntryEntity> = performSuspending(__db, true, false) { _connection ->
    // No ORDER BY, so the row order is whatever SQLite produces and may change; sort in code
    // if order matters.
    val _sql: String = "SELECT * FROM semantic_entries"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Lookup by name throws if the table lacks a column, before any row is read.
      val _columnIndexOfEntryId: Int = getColumnIndexOrThrow(_stmt, "entryId")
      val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
      val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "source_id")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
      val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "note_id")
      val _columnIndexOfRollupId: Int = getColumnIndexOrThrow(_stmt, "rollup_id")
      val _columnIndexOfGranularity: Int = getColumnIndexOrThrow(_stmt, "granularity")
      val _columnIndexOfEmbeddingJson: Int = getColumnIndexOrThrow(_stmt, "embedding_json")
      val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
      val _result: MutableList<SemanticEntryEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: SemanticEntryEntity
        val _tmpEntryId: String
        _tmpEntryId = _stmt.getText(_columnIndexOfEntryId)
        val _tmpKind: String
        _tmpKind = _stmt.getText(_columnIndexOfKind)
        val _tmpSourceId: String
        _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpBody: String
        _tmpBody = _stmt.getText(_columnIndexOfBody)
        val _tmpNoteId: Long?
        if (_stmt.isNull(_columnIndexOfNoteId)) {
          _tmpNoteId = null
        } else {
          _tmpNoteId = _stmt.getLong(_columnIndexOfNoteId)
        }
        val _tmpRollupId: String?
        if (_stmt.isNull(_columnIndexOfRollupId)) {
          _tmpRollupId = null
        } else {
          _tmpRollupId = _stmt.getText(_columnIndexOfRollupId)
        }
        val _tmpGranularity: String?
        if (_stmt.isNull(_columnIndexOfGranularity)) {
          _tmpGranularity = null
        } else {
          _tmpGranularity = _stmt.getText(_columnIndexOfGranularity)
        }
        val _tmpEmbeddingJson: String
        // The embedding stays as JSON text; vectors are not decoded while reading.
        _tmpEmbeddingJson = _stmt.getText(_columnIndexOfEmbeddingJson)
        val _tmpUpdatedAtEpochMs: Long
        _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
        // Constructor order: entryId, kind, source id, title, body, note id, rollup id,
        // granularity, embedding, updated at.
        _item =
            SemanticEntryEntity(_tmpEntryId,_tmpKind,_tmpSourceId,_tmpTitle,_tmpBody,_tmpNoteId,_tmpRollupId,_tmpGranularity,_tmpEmbeddingJson,_tmpUpdatedAtEpochMs)
        _result.add(_item)
      }
      return@performSuspending _result
    } finally {
      _stmt.close()
    }
  }

  // Note entries carry "note:<id>" as their source id.
  override suspend fun deleteBySourceKey(sourceKey: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM semantic_entries WHERE source_id = ?")
    try {
      // Only exact, case-sensitive matches of source_id are removed; no match deletes nothing.
      _stmt.bindText(1, sourceKey)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  override suspend fun deleteForRollup(rollupId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM semantic_entries WHERE rollup_id = ?")
    try {
      // Removes every entry tied to this rollup id. Rows whose rollup_id is NULL are never
      // matched, because NULL = ? is never true.
      _stmt.bindText(1, rollupId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }
}
