/*
 * Implements NoteDao on a RoomDatabase. Single-row writes go through three statement adapters, and
 * reads run SQL on a connection that performSuspending supplies. Every read that returns
 * NoteWithLabels follows the same path. It steps the note query once to collect note ids into two
 * LongSparseArrays of empty lists, then resets the statement. Two batched relation queries fill
 * those lists: labels through the cross-ref table, and images by note_id. It then steps the same
 * statement again, building each result from its row and the lists stored under its id. These
 * reads request a read-only transaction, so the note query and its relation queries run on one
 * connection inside one transaction.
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

/**
 * Holds the database and three adapters created at construction. Every public method is a suspend
 * function whose work runs inside performSuspending, which provides the connection.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class NoteDao_Impl(
  __db: RoomDatabase,
) : NoteDao {
  /**
   * Assigned once in init from the constructor parameter of the same name. Each method passes it
   * to performSuspending together with a read-only flag and a transaction flag.
   */
  private val __db: RoomDatabase

  /**
   * The nullif(?, 0) around the id means a NoteEntity with id 0 stores NULL in `id`, so the
   * database chooses the key; any other id is stored as given. OR ABORT makes a constraint
   * conflict end the statement with an exception instead of replacing or skipping the row.
   */
  private val __insertAdapterOfNoteEntity: EntityInsertAdapter<NoteEntity> =
      object : EntityInsertAdapter<NoteEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR ABORT INTO `notes` (`id`,`title`,`body`,`raw_body`,`created_at_epoch_ms`,`updated_at_epoch_ms`) VALUES (nullif(?, 0),?,?,?,?,?)"

    // Parameter positions follow the column list of the query: 1 id, 2 title, 3 body, 4 raw_body,
    // 5 created, 6 updated. raw_body is the only nullable field, so it alone needs the bindNull
    // branch.
    protected override fun bind(statement: SQLiteStatement, entity: NoteEntity) {
      statement.bindLong(1, entity.id)
      statement.bindText(2, entity.title)
      statement.bindText(3, entity.body)
      val _tmpRawBody: String? = entity.rawBody
      if (_tmpRawBody == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _tmpRawBody)
      }
      statement.bindLong(5, entity.createdAtEpochMs)
      statement.bindLong(6, entity.updatedAtEpochMs)
    }
  }

  /**
   * OR IGNORE means a pair that would break a constraint of note_label_cross_refs is skipped
   * without error, and the remaining pairs of the list are still inserted.
   */
  private val __insertAdapterOfNoteLabelCrossRef: EntityInsertAdapter<NoteLabelCrossRef> =
      object : EntityInsertAdapter<NoteLabelCrossRef>() {
    protected override fun createQuery(): String =
        "INSERT OR IGNORE INTO `note_label_cross_refs` (`note_id`,`label_id`) VALUES (?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: NoteLabelCrossRef) {
      statement.bindLong(1, entity.noteId)
      statement.bindLong(2, entity.labelId)
    }
  }

  /**
   * Rewrites every column of the row whose id equals entity.id. The id is bound both as the new
   * value and as the WHERE key, so the key itself never changes. An entity whose id matches no row
   * changes nothing and raises no error.
   */
  private val __updateAdapterOfNoteEntity: EntityDeleteOrUpdateAdapter<NoteEntity> =
      object : EntityDeleteOrUpdateAdapter<NoteEntity>() {
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `notes` SET `id` = ?,`title` = ?,`body` = ?,`raw_body` = ?,`created_at_epoch_ms` = ?,`updated_at_epoch_ms` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: NoteEntity) {
      statement.bindLong(1, entity.id)
      statement.bindText(2, entity.title)
      statement.bindText(3, entity.body)
      val _tmpRawBody: String? = entity.rawBody
      if (_tmpRawBody == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _tmpRawBody)
      }
      statement.bindLong(5, entity.createdAtEpochMs)
      statement.bindLong(6, entity.updatedAtEpochMs)
      // Position 7 is the WHERE key. If it were left unbound, SQLite would treat it as NULL, and
      // `id = NULL` matches no row.
      statement.bindLong(7, entity.id)
    }
  }

  init {
    this.__db = __db
  }

  /**
   * Runs in a writable transaction. insertAndReturnId returns the row id SQLite gives the new row;
   * for an entity with id 0 this is the key the database picked.
   */
  override suspend fun insert(note: NoteEntity): Long = performSuspending(__db, false, true) { _connection ->
    return@performSuspending __insertAdapterOfNoteEntity.insertAndReturnId(_connection, note)
  }

  /**
   * Inserts the whole list in one transaction, so an exception from any pair rolls back the pairs
   * already written in this call. Conflicts skipped by OR IGNORE do not count as failures. An
   * empty list writes nothing.
   */
  override suspend fun insertLabelRefs(refs: List<NoteLabelCrossRef>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfNoteLabelCrossRef.insert(_connection, refs)
   }

  /**
   * The count of changed rows that handle reports is dropped, so callers cannot tell from this
   * method whether a row matched.
   */
  override suspend fun update(note: NoteEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfNoteEntity.handle(_connection, note)
   }

  /**
   * Loads every note, oldest created first, with its labels and images. An empty table gives an
   * empty list and skips both relation queries, because their maps stay empty.
   */
  override suspend fun allWithLabelsAscending(): List<NoteWithLabels> {
    val _sql: String = "SELECT * FROM notes ORDER BY created_at_epoch_ms ASC"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfRawBody: Int = getColumnIndexOrThrow(_stmt, "raw_body")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
        // Each map is keyed by note id and holds the list that the relation fetch will fill.
        // Entries are created only in the first pass.
        val _collectionlabels: LongSparseArray<ArrayList<LabelEntity>> = LongSparseArray<ArrayList<LabelEntity>>()
        val _collectionnoteImages: LongSparseArray<ArrayList<NoteImageEntity>> = LongSparseArray<ArrayList<NoteImageEntity>>()
        // First pass: read only the id of each row, so the relation queries know which notes to
        // look up. The containsKey check keeps one list per id; a repeated id would share a single
        // list.
        while (_stmt.step()) {
          val _tmpKey: Long = _stmt.getLong(_columnIndexOfId)
          if (!_collectionlabels.containsKey(_tmpKey)) {
            _collectionlabels.put(_tmpKey, ArrayList<LabelEntity>())
          }
          val _tmpKey_1: Long = _stmt.getLong(_columnIndexOfId)
          if (!_collectionnoteImages.containsKey(_tmpKey_1)) {
            _collectionnoteImages.put(_tmpKey_1, ArrayList<NoteImageEntity>())
          }
        }
        // reset rewinds the statement and keeps its bindings, so the second loop steps the same
        // rows again. Without it, step would return false at once and the result would be empty.
        _stmt.reset()
        // Both fetches append into the lists already stored in the maps, so they must run before
        // the second loop reads those lists back by id.
        __fetchRelationshiplabelsAscomSytetroLiteDataLabelEntity(_connection, _collectionlabels)
        __fetchRelationshipnoteImagesAscomSytetroLiteDataNoteImageEntity(_connection, _collectionnoteImages)
        val _result: MutableList<NoteWithLabels> = mutableListOf()
        // Second pass: build each NoteEntity from the current row. raw_body becomes null when the
        // column holds SQL NULL; title and body are read as non-null text.
        while (_stmt.step()) {
          val _item: NoteWithLabels
          val _tmpNoteEntity: NoteEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpRawBody: String?
          if (_stmt.isNull(_columnIndexOfRawBody)) {
            _tmpRawBody = null
          } else {
            _tmpRawBody = _stmt.getText(_columnIndexOfRawBody)
          }
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _tmpNoteEntity = NoteEntity(_tmpId,_tmpTitle,_tmpBody,_tmpRawBody,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs)
          val _tmplabelsCollection: ArrayList<LabelEntity>
          val _tmpKey_2: Long = _stmt.getLong(_columnIndexOfId)
          // The lookup cannot miss for a row seen in the first pass, because that pass stored a
          // list for every id; checkNotNull would turn a miss into an IllegalStateException. A
          // note without labels gets its empty list, not null.
          _tmplabelsCollection = checkNotNull(_collectionlabels.get(_tmpKey_2)) { "Required value was null." }
          val _tmpnoteImagesCollection: ArrayList<NoteImageEntity>
          val _tmpKey_3: Long = _stmt.getLong(_columnIndexOfId)
          _tmpnoteImagesCollection = checkNotNull(_collectionnoteImages.get(_tmpKey_3)) { "Required value was null." }
          // Example: notes 7 and 9 with cross refs (7, 2) and (7, 5). Note 7 gets a list of two
          // labels and note 9 an empty list, in the order the label query returned them.
          _item = com.sytetro.lite.data.NoteWithLabels(_tmpNoteEntity,_tmplabelsCollection,_tmpnoteImagesCollection)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The same two-pass load as allWithLabelsAscending, except for DESC, so the newest note comes
   * first. Notes with equal created_at_epoch_ms have no defined relative order in either method.
   */
  override suspend fun allWithLabelsDescending(): List<NoteWithLabels> {
    val _sql: String = "SELECT * FROM notes ORDER BY created_at_epoch_ms DESC"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfRawBody: Int = getColumnIndexOrThrow(_stmt, "raw_body")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
        val _collectionlabels: LongSparseArray<ArrayList<LabelEntity>> = LongSparseArray<ArrayList<LabelEntity>>()
        val _collectionnoteImages: LongSparseArray<ArrayList<NoteImageEntity>> = LongSparseArray<ArrayList<NoteImageEntity>>()
        while (_stmt.step()) {
          val _tmpKey: Long = _stmt.getLong(_columnIndexOfId)
          if (!_collectionlabels.containsKey(_tmpKey)) {
            _collectionlabels.put(_tmpKey, ArrayList<LabelEntity>())
          }
          val _tmpKey_1: Long = _stmt.getLong(_columnIndexOfId)
          if (!_collectionnoteImages.containsKey(_tmpKey_1)) {
            _collectionnoteImages.put(_tmpKey_1, ArrayList<NoteImageEntity>())
          }
        }
        // As in the ascending load, the relation lists must be filled between the two passes, and
        // the rewind lets the second pass see the rows again.
        _stmt.reset()
        __fetchRelationshiplabelsAscomSytetroLiteDataLabelEntity(_connection, _collectionlabels)
        __fetchRelationshipnoteImagesAscomSytetroLiteDataNoteImageEntity(_connection, _collectionnoteImages)
        val _result: MutableList<NoteWithLabels> = mutableListOf()
        while (_stmt.step()) {
          val _item: NoteWithLabels
          val _tmpNoteEntity: NoteEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpRawBody: String?
          if (_stmt.isNull(_columnIndexOfRawBody)) {
            _tmpRawBody = null
          } else {
            _tmpRawBody = _stmt.getText(_columnIndexOfRawBody)
          }
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _tmpNoteEntity = NoteEntity(_tmpId,_tmpTitle,_tmpBody,_tmpRawBody,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs)
          val _tmplabelsCollection: ArrayList<LabelEntity>
          val _tmpKey_2: Long = _stmt.getLong(_columnIndexOfId)
          _tmplabelsCollection = checkNotNull(_collectionlabels.get(_tmpKey_2)) { "Required value was null." }
          val _tmpnoteImagesCollection: ArrayList<NoteImageEntity>
          val _tmpKey_3: Long = _stmt.getLong(_columnIndexOfId)
          _tmpnoteImagesCollection = checkNotNull(_collectionnoteImages.get(_tmpKey_3)) { "Required value was null." }
          _item = com.sytetro.lite.data.NoteWithLabels(_tmpNoteEntity,_tmplabelsCollection,_tmpnoteImagesCollection)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the note with this id together with its labels and images, or null when no row
   * matches. An unknown id leaves both maps empty, so no relation query runs.
   */
  override suspend fun getWithLabelsById(id: Long): NoteWithLabels? {
    val _sql: String = """
        |
        |        SELECT * FROM notes WHERE id = ?
        |        
        """.trimMargin()
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound before the first step. reset keeps this binding, so the second pass
        // reads the same row.
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfRawBody: Int = getColumnIndexOrThrow(_stmt, "raw_body")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
        val _collectionlabels: LongSparseArray<ArrayList<LabelEntity>> = LongSparseArray<ArrayList<LabelEntity>>()
        val _collectionnoteImages: LongSparseArray<ArrayList<NoteImageEntity>> = LongSparseArray<ArrayList<NoteImageEntity>>()
        while (_stmt.step()) {
          val _tmpKey: Long = _stmt.getLong(_columnIndexOfId)
          if (!_collectionlabels.containsKey(_tmpKey)) {
            _collectionlabels.put(_tmpKey, ArrayList<LabelEntity>())
          }
          val _tmpKey_1: Long = _stmt.getLong(_columnIndexOfId)
          if (!_collectionnoteImages.containsKey(_tmpKey_1)) {
            _collectionnoteImages.put(_tmpKey_1, ArrayList<NoteImageEntity>())
          }
        }
        _stmt.reset()
        __fetchRelationshiplabelsAscomSytetroLiteDataLabelEntity(_connection, _collectionlabels)
        __fetchRelationshipnoteImagesAscomSytetroLiteDataNoteImageEntity(_connection, _collectionnoteImages)
        val _result: NoteWithLabels?
        if (_stmt.step()) {
          val _tmpNoteEntity: NoteEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpRawBody: String?
          if (_stmt.isNull(_columnIndexOfRawBody)) {
            _tmpRawBody = null
          } else {
            _tmpRawBody = _stmt.getText(_columnIndexOfRawBody)
          }
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _tmpNoteEntity = NoteEntity(_tmpId,_tmpTitle,_tmpBody,_tmpRawBody,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs)
          val _tmplabelsCollection: ArrayList<LabelEntity>
          val _tmpKey_2: Long = _stmt.getLong(_columnIndexOfId)
          _tmplabelsCollection = checkNotNull(_collectionlabels.get(_tmpKey_2)) { "Required value was null." }
          val _tmpnoteImagesCollection: ArrayList<NoteImageEntity>
          val _tmpKey_3: Long = _stmt.getLong(_columnIndexOfId)
          _tmpnoteImagesCollection = checkNotNull(_collectionnoteImages.get(_tmpKey_3)) { "Required value was null." }
          _result = com.sytetro.lite.data.NoteWithLabels(_tmpNoteEntity,_tmplabelsCollection,_tmpnoteImagesCollection)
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
   * Returns one page of notes that meet all of these conditions: they have at least one label from
   * filteredLabelIds; their title, body or one of those labels' names contains searchText; and
   * they were created within createdFromEpochMs to createdToEpochMs, both ends included. Results
   * are oldest first. The SQL is built per call because the IN list needs one placeholder per
   * label id.
   */
  override suspend fun search(
    filteredLabelIds: List<Long>,
    searchText: String?,
    createdFromEpochMs: Long,
    createdToEpochMs: Long,
    limit: Int,
    offset: Int,
  ): List<NoteWithLabels> {
    val _stringBuilder: StringBuilder = StringBuilder()
    // The LEFT JOINs give one row per note and label pair. The WHERE on nl.label_id keeps only
    // pairs whose label is in the list, so l.name is tested only against those labels. DISTINCT
    // n.* folds a note matched through several labels back into one row before LIMIT and OFFSET
    // count rows.
    _stringBuilder.append("""
        |
        |        SELECT DISTINCT n.* FROM notes n
        |        LEFT JOIN note_label_cross_refs nl ON n.id = nl.note_id
        |        LEFT JOIN labels l ON nl.label_id = l.id
        |        WHERE nl.label_id IN (""".trimMargin())
    val _inputSize: Int = filteredLabelIds.size
    // Adds _inputSize comma-separated '?' marks. With an empty list the clause becomes IN (),
    // which SQLite accepts and which matches no row, so the result is empty.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append("""
        |)
        |          AND (
        |            n.title LIKE '%' || ? || '%' COLLATE NOCASE
        |            OR n.body LIKE '%' || ? || '%' COLLATE NOCASE
        |            OR l.name LIKE '%' || ? || '%' COLLATE NOCASE
        |          )
        |          AND n.created_at_epoch_ms >= ?
        |          AND n.created_at_epoch_ms <= ?
        |        ORDER BY n.created_at_epoch_ms ASC
        |        LIMIT ? OFFSET ?
        |        
        """.trimMargin())
    // Parameter layout: label ids take positions 1 to _inputSize, then searchText three times,
    // then the two bounds, limit and offset. With two label ids: 1-2 ids, 3-5 text, 6 from, 7 to,
    // 8 limit, 9 offset.
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: Long in filteredLabelIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        // Recomputed rather than taken from the loop counter. Both give the first position after
        // the ids, so the bindings below hold even when the list is empty, where the position is
        // 1.
        _argIndex = 1 + _inputSize
        // searchText is joined between '%' marks in SQL and this query has no ESCAPE clause, so %
        // or _ inside searchText act as wildcards.
        if (searchText == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, searchText)
        }
        _argIndex = _argIndex + 1
        if (searchText == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, searchText)
        }
        _argIndex = _argIndex + 1
        if (searchText == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, searchText)
        }
        _argIndex = _argIndex + 1
        _stmt.bindLong(_argIndex, createdFromEpochMs)
        _argIndex = _argIndex + 1
        _stmt.bindLong(_argIndex, createdToEpochMs)
        _argIndex = _argIndex + 1
        // limit and offset are widened to Long for binding. SQLite reads a negative LIMIT as no
        // limit.
        _stmt.bindLong(_argIndex, limit.toLong())
        _argIndex = _argIndex + 1
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfRawBody: Int = getColumnIndexOrThrow(_stmt, "raw_body")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
        val _collectionlabels: LongSparseArray<ArrayList<LabelEntity>> = LongSparseArray<ArrayList<LabelEntity>>()
        val _collectionnoteImages: LongSparseArray<ArrayList<NoteImageEntity>> = LongSparseArray<ArrayList<NoteImageEntity>>()
        // From here the method repeats the two-pass load of allWithLabelsAscending. The labels
        // attached to each result are all of that note's labels, not only those in
        // filteredLabelIds, because the relation fetch looks up by note id alone.
        while (_stmt.step()) {
          val _tmpKey: Long = _stmt.getLong(_columnIndexOfId)
          if (!_collectionlabels.containsKey(_tmpKey)) {
            _collectionlabels.put(_tmpKey, ArrayList<LabelEntity>())
          }
          val _tmpKey_1: Long = _stmt.getLong(_columnIndexOfId)
          if (!_collectionnoteImages.containsKey(_tmpKey_1)) {
            _collectionnoteImages.put(_tmpKey_1, ArrayList<NoteImageEntity>())
          }
        }
        _stmt.reset()
        __fetchRelationshiplabelsAscomSytetroLiteDataLabelEntity(_connection, _collectionlabels)
        __fetchRelationshipnoteImagesAscomSytetroLiteDataNoteImageEntity(_connection, _collectionnoteImages)
        val _result: MutableList<NoteWithLabels> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: NoteWithLabels
          val _tmpNoteEntity: NoteEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpRawBody: String?
          if (_stmt.isNull(_columnIndexOfRawBody)) {
            _tmpRawBody = null
          } else {
            _tmpRawBody = _stmt.getText(_columnIndexOfRawBody)
          }
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _tmpNoteEntity = NoteEntity(_tmpId,_tmpTitle,_tmpBody,_tmpRawBody,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs)
          val _tmplabelsCollection: ArrayList<LabelEntity>
          val _tmpKey_2: Long = _stmt.getLong(_columnIndexOfId)
          _tmplabelsCollection = checkNotNull(_collectionlabels.get(_tmpKey_2)) { "Required value was null." }
          val _tmpnoteImagesCollection: ArrayList<NoteImageEntity>
          val _tmpKey_3: Long = _stmt.getLong(_columnIndexOfId)
          _tmpnoteImagesCollection = checkNotNull(_collectionnoteImages.get(_tmpKey_3)) { "Required value was null." }
          _item_1 = com.sytetro.lite.data.NoteWithLabels(_tmpNoteEntity,_tmplabelsCollection,_tmpnoteImagesCollection)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Appends to each list in _map the labels linked to that note through note_label_cross_refs. The
   * lists are filled in place and read back by callers from the same map. An empty map returns at
   * once, without preparing a statement.
   */
  private fun __fetchRelationshiplabelsAscomSytetroLiteDataLabelEntity(_connection: SQLiteConnection, _map: LongSparseArray<ArrayList<LabelEntity>>) {
    if (_map.isEmpty()) {
      return
    }
    // Over 999 keys, the map goes to recursiveFetchLongSparseArray, which splits it into batches
    // of at most 999 keys and calls this method for each. This keeps every IN list within SQLite's
    // common 999-parameter limit. For example, 2100 notes give batches of 999, 999 and 102.
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        __fetchRelationshiplabelsAscomSytetroLiteDataLabelEntity(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    // Selects the four label columns plus the junction's note_id as column 4. A label linked to
    // two requested notes therefore comes back as two rows and is appended to both lists.
    _stringBuilder.append("SELECT `labels`.`id` AS `id`,`labels`.`name` AS `name`,`labels`.`normalized_name` AS `normalized_name`,`labels`.`created_at_epoch_ms` AS `created_at_epoch_ms`,_junction.`note_id` FROM `note_label_cross_refs` AS _junction INNER JOIN `labels` ON (_junction.`label_id` = `labels`.`id`) WHERE _junction.`note_id` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    // keyAt walks the map by index, binding each note id to the next placeholder, 1 through
    // _inputSize.
    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      // _junction.note_id
      val _itemKeyIndex: Int = 4
      while (_stmt.step()) {
        val _tmpKey: Long = _stmt.getLong(_itemKeyIndex)
        // Every returned note_id was bound from this map, so the null check only guards the
        // lookup. The label fields are read by positions 0 to 3, in the order of the SELECT list.
        val _tmpRelation: ArrayList<LabelEntity>? = _map[_tmpKey]
        if (_tmpRelation != null) {
          val _item_1: LabelEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(0)
          val _tmpName: String
          _tmpName = _stmt.getText(1)
          val _tmpNormalizedName: String
          _tmpNormalizedName = _stmt.getText(2)
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(3)
          _item_1 =
              com.sytetro.lite.data.LabelEntity(_tmpId,_tmpName,_tmpNormalizedName,_tmpCreatedAtEpochMs)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Appends to each note's list its rows from note_images, matched on note_id. The same early
   * return on an empty map and the same 999-key batching apply as for labels.
   */
  private fun __fetchRelationshipnoteImagesAscomSytetroLiteDataNoteImageEntity(_connection: SQLiteConnection, _map: LongSparseArray<ArrayList<NoteImageEntity>>) {
    if (_map.isEmpty()) {
      return
    }
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        __fetchRelationshipnoteImagesAscomSytetroLiteDataNoteImageEntity(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `id`,`note_id`,`image_path`,`created_at_epoch_ms` FROM `note_images` WHERE `note_id` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      // note_id
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "note_id")
      if (_itemKeyIndex == -1) {
        return
      }
      // id
      val _cursorIndexOfId: Int = 0
      // note_id
      val _cursorIndexOfNoteId: Int = 1
      // image_path
      val _cursorIndexOfImagePath: Int = 2
      // created_at_epoch_ms
      val _cursorIndexOfCreatedAtEpochMs: Int = 3
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_itemKeyIndex)
        // The lookup finds the list created in the caller's first pass. Each image row becomes one
        // NoteImageEntity, appended in the order the query returns rows, and the query has no
        // ORDER BY.
        val _tmpRelation: ArrayList<NoteImageEntity>? = _map[_tmpKey]
        if (_tmpRelation != null) {
          val _item_1: NoteImageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_cursorIndexOfId)
          val _tmpNoteId: Long
          _tmpNoteId = _stmt.getLong(_cursorIndexOfNoteId)
          val _tmpImagePath: String
          _tmpImagePath = _stmt.getText(_cursorIndexOfImagePath)
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_cursorIndexOfCreatedAtEpochMs)
          _item_1 =
              com.sytetro.lite.data.NoteImageEntity(_tmpId,_tmpNoteId,_tmpImagePath,_tmpCreatedAtEpochMs)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads one note without labels or images, or null when no row has this id. Only one statement
   * runs, and the read is not wrapped in a transaction.
   */
  override suspend fun getById(id: Long): NoteEntity? = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM notes WHERE id = ? LIMIT 1")
    try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfRawBody: Int = getColumnIndexOrThrow(_stmt, "raw_body")
        val _columnIndexOfCreatedAtEpochMs: Int =
            getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _columnIndexOfUpdatedAtEpochMs: Int =
            getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
        val _result: NoteEntity?
        if (_stmt.step()) {
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpTitle: String
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
            val _tmpBody: String
            _tmpBody = _stmt.getText(_columnIndexOfBody)
            val _tmpRawBody: String?
            if (_stmt.isNull(_columnIndexOfRawBody)) {
                _tmpRawBody = null
            } else {
                _tmpRawBody = _stmt.getText(_columnIndexOfRawBody)
            }
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
            val _tmpUpdatedAtEpochMs: Long
            _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
            _result =
                    NoteEntity(_tmpId, _tmpTitle, _tmpBody, _tmpRawBody, _tmpCreatedAtEpochMs,
                        _tmpUpdatedAtEpochMs)
        } else {
            _result = null
        }
        return@performSuspending _result
    } finally {
        _stmt.close()
    }
  }

  /**
   * A single step runs the DELETE; an unknown id deletes nothing and raises no error. The
   * statement touches only notes, and deleteLabelRefsByNoteId removes a note's cross refs
   * separately.
   */
  override suspend fun deleteById(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM notes WHERE id = ?")
    try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
    } finally {
        _stmt.close()
    }
    return@performSuspending Unit
  }

  /**
   * Removes every cross ref whose note_id equals id, leaving the labels table itself unchanged.
   * Calling this and then insertLabelRefs gives the note a new label set.
   */
  override suspend fun deleteLabelRefsByNoteId(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement =
            _connection.prepare("DELETE FROM note_label_cross_refs WHERE note_id = ?")
    try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
    } finally {
        _stmt.close()
    }
    return@performSuspending Unit
  }

  /**
   * Pages through notes by text and by last-update time, newest first, loading labels and images
   * with the same two-pass pattern as the other list reads. A null searchText binds NULL to the
   * first parameter, so `? IS NULL` is true and every note in the time window passes.
   */
  override suspend fun search(searchText: String?, fromMs: Long, toMs: Long, limit: Int, offset: Int): List<NoteWithLabels> = performSuspending(__db, true, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(
    """
    |
    |        SELECT * FROM notes
    |        WHERE (? IS NULL OR title LIKE '%' || ? || '%' ESCAPE '\'
    |            OR body LIKE '%' || ? || '%' ESCAPE '\')
    |          AND updated_at_epoch_ms >= ? AND updated_at_epoch_ms < ?
    |        ORDER BY updated_at_epoch_ms DESC, id DESC
    |        LIMIT ? OFFSET ?
    |        
    """.trimMargin())
    try {
      // Positions: 1 is the null test, 2 and 3 are the title and body patterns, 4 and 5 the time
      // bounds, 6 limit, 7 offset. The same searchText goes to positions 1 to 3, so the null test
      // and both patterns always agree. Both patterns declare '\' as the escape character, so a
      // backslash in searchText makes the next % or _ match literally; this method adds no
      // escaping itself.
      val _argIndex: Int = 1
      if (searchText == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, searchText)
      }
      val _argIndex_1: Int = 2
      if (searchText == null) {
        _stmt.bindNull(_argIndex_1)
      } else {
        _stmt.bindText(_argIndex_1, searchText)
      }
      val _argIndex_2: Int = 3
      if (searchText == null) {
        _stmt.bindNull(_argIndex_2)
      } else {
        _stmt.bindText(_argIndex_2, searchText)
      }
      // The window is half-open: an updated_at_epoch_ms equal to fromMs is included, and one equal
      // to toMs is not. For example, fromMs 1000 and toMs 2000 keep values 1000 through 1999.
      val _argIndex_3: Int = 4
      _stmt.bindLong(_argIndex_3, fromMs)
      val _argIndex_4: Int = 5
      _stmt.bindLong(_argIndex_4, toMs)
      // The ORDER BY breaks ties in update time by id, so the order is total. Consecutive pages
      // with a growing offset then neither repeat nor skip a note while the table stays unchanged.
      val _argIndex_5: Int = 6
      _stmt.bindLong(_argIndex_5, limit.toLong())
      val _argIndex_6: Int = 7
      _stmt.bindLong(_argIndex_6, offset.toLong())
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
      val _columnIndexOfRawBody: Int = getColumnIndexOrThrow(_stmt, "raw_body")
      val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
      val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
      val _collectionLabels: LongSparseArray<java.util.ArrayList<LabelEntity>> = LongSparseArray<java.util.ArrayList<LabelEntity>>()
      val _collectionNoteImages: LongSparseArray<java.util.ArrayList<NoteImageEntity>> = LongSparseArray<java.util.ArrayList<NoteImageEntity>>()
      while (_stmt.step()) {
        val _tmpKey: Long = _stmt.getLong(_columnIndexOfId)
        if (!_collectionLabels.containsKey(_tmpKey)) {
          _collectionLabels.put(_tmpKey, java.util.ArrayList<LabelEntity>())
        }
        val _tmpKey_1: Long = _stmt.getLong(_columnIndexOfId)
        if (!_collectionNoteImages.containsKey(_tmpKey_1)) {
          _collectionNoteImages.put(_tmpKey_1, java.util.ArrayList<NoteImageEntity>())
        }
      }
      // Rewinds the statement with all seven bindings kept, so the second loop sees the same page
      // of rows that the first pass collected ids for.
      _stmt.reset()
      __fetchRelationshiplabelsAscomSytetroLiteDataLabelEntity(_connection, _collectionLabels)
      __fetchRelationshipnoteImagesAscomSytetroLiteDataNoteImageEntity(_connection, _collectionNoteImages)
      // Collected into a java.util.ArrayList, which callers see only as a List.
      val _result: java.util.ArrayList<NoteWithLabels> = java.util.ArrayList<NoteWithLabels>()
      while (_stmt.step()) {
        val _tmpParent: NoteEntity
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpBody: String
        _tmpBody = _stmt.getText(_columnIndexOfBody)
        val _tmpRawBody: String?
        if (_stmt.isNull(_columnIndexOfRawBody)) {
          _tmpRawBody = null
        } else {
          _tmpRawBody = _stmt.getText(_columnIndexOfRawBody)
        }
        val _tmpCreatedAtEpochMs: Long
        _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
        val _tmpUpdatedAtEpochMs: Long
        _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
        _tmpParent = NoteEntity(_tmpId,_tmpTitle,_tmpBody,_tmpRawBody,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs)
        val _tmpLabelsCollection: java.util.ArrayList<LabelEntity>
        val _tmpKey_2: Long
        _tmpKey_2 = _stmt.getLong(_columnIndexOfId)
        // checkNotNull without a message still throws IllegalStateException on a miss, which the
        // first pass rules out.
        _tmpLabelsCollection = checkNotNull(_collectionLabels.get(_tmpKey_2))
        val _tmpNoteImagesCollection: java.util.ArrayList<NoteImageEntity>
        val _tmpKey_3: Long
        _tmpKey_3 = _stmt.getLong(_columnIndexOfId)
        _tmpNoteImagesCollection = checkNotNull(_collectionNoteImages.get(_tmpKey_3))
        _result.add(NoteWithLabels(_tmpParent,_tmpLabelsCollection,_tmpNoteImagesCollection))
      }
      return@performSuspending _result
    } finally {
      _stmt.close()
    }
  }
}
