/*
 * Runs one of three paged, time-windowed SQLite queries, chosen by kind, as a function that takes
 * an open SQLiteConnection and returns a java.util.ArrayList of rows. Kind 0 searches notes by
 * title or body and attaches each note's labels and images through two relation fetches on the
 * NoteDao_Impl held in extra. Kind 1 lists draft expense line items oldest first, and any other
 * kind lists non-draft expense line items newest first. In all three, fromMs is inclusive and toMs
 * exclusive, a null searchText turns the text filter off, and limit and offset page the ordered
 * rows. Each invoke call prepares, binds, reads and closes its own statement.
 */
package com.sytetro.lite.data

import androidx.collection.LongSparseArray
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

// `extra` holds the NoteDao_Impl for the note search (kind 0), otherwise the optional category id.
class NoteQueryFunction(
    private val fromMs: Long,
    private val toMs: Long,
    private val extra: Any?,
    private val searchText: String?,
    private val limit: Int,
    private val offset: Int,
    private val kind: Int
) : (Any?) -> Any? {
  /**
   * Builds the note search (kind 0) and stores the DAO in extra, so the expense kinds' category
   * filter has no value here.
   */
  constructor(
      searchText: String?,
      fromMs: Long,
      toMs: Long,
      limit: Int,
      offset: Int,
      dao: NoteDao_Impl
  ) : this(fromMs, toMs, dao, searchText, limit, offset, 0)

  /**
   * Every branch casts p1 to SQLiteConnection, so any other argument throws ClassCastException.
   * The cast of extra in each branch also throws if extra's type does not match the kind.
   */
  override fun invoke(p1: Any?): Any? {
    when (kind) {
      0 -> {
        val _dao: NoteDao_Impl = extra as NoteDao_Impl
        val _connection: SQLiteConnection = p1 as SQLiteConnection
        // In the text filter, the first ? is only a null test. The next two are wrapped in %
        // wildcards, so a title or body that contains searchText anywhere matches, and backslash
        // is the LIKE escape character. When two rows share updated_at_epoch_ms, id decides the
        // order, which keeps paging stable.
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
          val _argIndex: Int = 1
          // The same searchText is bound to three placeholders because SQLite numbers each ? on
          // its own. A null makes the first test true, which switches the text filter off.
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
          // The time window is half-open: with fromMs = 1000 and toMs = 2000, a note updated at
          // 1000 or 1999 is returned, but one updated at 2000 is not.
          val _argIndex_3: Int = 4
          _stmt.bindLong(_argIndex_3, fromMs)
          val _argIndex_4: Int = 5
          _stmt.bindLong(_argIndex_4, toMs)
          // Limit 20 with offset 40 yields the 41st through 60th match in the ORDER BY order, or
          // fewer near the end.
          val _argIndex_5: Int = 6
          _stmt.bindLong(_argIndex_5, limit.toLong())
          val _argIndex_6: Int = 7
          _stmt.bindLong(_argIndex_6, offset.toLong())
          // Columns are looked up once by name so the row loops below read by index. A column
          // missing from SELECT * throws here, before any row is read.
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
          val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
          val _columnIndexOfRawBody: Int = getColumnIndexOrThrow(_stmt, "raw_body")
          val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
          val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
          // Both maps are keyed by note id and seeded with an empty list per note in the first
          // pass, so a note that has no labels or images still has an entry.
          val _collectionLabels: LongSparseArray<java.util.ArrayList<LabelEntity>> = LongSparseArray<java.util.ArrayList<LabelEntity>>()
          val _collectionNoteImages: LongSparseArray<java.util.ArrayList<NoteImageEntity>> = LongSparseArray<java.util.ArrayList<NoteImageEntity>>()
          // The first pass only collects ids. The containsKey checks keep a single list per id
          // even if an id appears twice.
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
          // Reset rewinds the statement for the second pass. SQLite keeps bound values across a
          // reset, so the same query with the same filters runs again.
          _stmt.reset()
          // Both relation fetches receive the seeded maps between the two passes. The lists read
          // in the second pass are whatever these calls leave under each id.
          _dao.__fetchRelationshiplabelsAscomSytetroLiteDataLabelEntity(_connection, _collectionLabels)
          _dao.__fetchRelationshipnoteImagesAscomSytetroLiteDataNoteImageEntity(_connection, _collectionNoteImages)
          // The second pass builds one NoteWithLabels per row, in the SQL order.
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
            // checkNotNull holds as long as every id seen in the second pass was seeded in the
            // first. The note receives the list object that is stored in the map.
            _tmpLabelsCollection = checkNotNull(_collectionLabels.get(_tmpKey_2))
            val _tmpNoteImagesCollection: java.util.ArrayList<NoteImageEntity>
            val _tmpKey_3: Long
            _tmpKey_3 = _stmt.getLong(_columnIndexOfId)
            _tmpNoteImagesCollection = checkNotNull(_collectionNoteImages.get(_tmpKey_3))
            _result.add(NoteWithLabels(_tmpParent,_tmpLabelsCollection,_tmpNoteImagesCollection))
          }
          return _result
        } finally {
          // The statement is closed even when binding, a column lookup or a relation fetch throws.
          _stmt.close()
        }
      }
      1 -> {
        // This branch returns drafts only: is_draft is fixed at 1 in the SQL, and rows run oldest
        // first with ties broken by ascending id. When the category's first ? is null, the
        // category test passes every row.
        val _stmt: SQLiteStatement = (p1 as SQLiteConnection).prepare(
        """
        |
        |        SELECT * FROM expense_line_items
        |        WHERE occurred_at_epoch_ms >= ? AND occurred_at_epoch_ms < ?
        |          AND is_draft = 1
        |          AND (? IS NULL OR category_id = ?)
        |          AND (? IS NULL OR description LIKE '%' || ? || '%' ESCAPE '\'
        |              OR notes LIKE '%' || ? || '%' ESCAPE '\')
        |        ORDER BY occurred_at_epoch_ms ASC, id ASC
        |        LIMIT ? OFFSET ?
        |        
        """.trimMargin())
        try {
          var _argIndex: Int = 1
          _stmt.bindLong(_argIndex, fromMs)
          _argIndex = 2
          _stmt.bindLong(_argIndex, toMs)
          _argIndex = 3
          // The optional category id from extra is bound twice, once for the IS NULL test and once
          // for the equality. A non-null extra that is not a Long throws ClassCastException.
          val _tmpTo: Long?
          _tmpTo = extra as Long?
          if (_tmpTo == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, _tmpTo)
          }
          _argIndex = 4
          val _tmpCategoryId: Long?
          _tmpCategoryId = extra
          if (_tmpCategoryId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, _tmpCategoryId)
          }
          _argIndex = 5
          // As in the note search, searchText fills three placeholders, and null disables matching
          // on description and notes.
          if (searchText == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, searchText)
          }
          _argIndex = 6
          if (searchText == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, searchText)
          }
          _argIndex = 7
          if (searchText == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, searchText)
          }
          _argIndex = 8
          _stmt.bindLong(_argIndex, limit.toLong())
          _argIndex = 9
          _stmt.bindLong(_argIndex, offset.toLong())
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
          val _columnIndexOfAmountCents: Int = getColumnIndexOrThrow(_stmt, "amount_cents")
          val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
          val _columnIndexOfOccurredAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "occurred_at_epoch_ms")
          val _columnIndexOfRecordedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "recorded_at_epoch_ms")
          val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
          val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
          val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
          val _columnIndexOfIsDraft: Int = getColumnIndexOrThrow(_stmt, "is_draft")
          val _columnIndexOfRecurrenceId: Int = getColumnIndexOrThrow(_stmt, "recurrence_id")
          val _columnIndexOfStableUuid: Int = getColumnIndexOrThrow(_stmt, "stable_uuid")
          val _columnIndexOfOccurredLocalDate: Int = getColumnIndexOrThrow(_stmt, "occurred_local_date")
          val _columnIndexOfRecurrenceAnchorDate: Int = getColumnIndexOrThrow(_stmt, "recurrence_anchor_date")
          val _result: java.util.ArrayList<ExpenseLineItemEntity> = java.util.ArrayList<ExpenseLineItemEntity>()
          while (_stmt.step()) {
            val _item: ExpenseLineItemEntity
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpCategoryId_1: Long
            _tmpCategoryId_1 = _stmt.getLong(_columnIndexOfCategoryId)
            val _tmpAmountCents: Long
            _tmpAmountCents = _stmt.getLong(_columnIndexOfAmountCents)
            val _tmpDescription: String?
            if (_stmt.isNull(_columnIndexOfDescription)) {
              _tmpDescription = null
            } else {
              _tmpDescription = _stmt.getText(_columnIndexOfDescription)
            }
            val _tmpOccurredAtEpochMs: Long
            _tmpOccurredAtEpochMs = _stmt.getLong(_columnIndexOfOccurredAtEpochMs)
            val _tmpRecordedAtEpochMs: Long
            _tmpRecordedAtEpochMs = _stmt.getLong(_columnIndexOfRecordedAtEpochMs)
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
            val _tmpSource: String
            _tmpSource = _stmt.getText(_columnIndexOfSource)
            val _tmpNotes: String?
            if (_stmt.isNull(_columnIndexOfNotes)) {
              _tmpNotes = null
            } else {
              _tmpNotes = _stmt.getText(_columnIndexOfNotes)
            }
            val _tmp: Int
            // is_draft is read as an integer, and any nonzero value counts as true, so 1 gives
            // true and 0 gives false.
            _tmp = _stmt.getLong(_columnIndexOfIsDraft).toInt()
            val _tmpIsDraft: Boolean
            _tmpIsDraft = _tmp != 0
            val _tmpRecurrenceId: Long?
            if (_stmt.isNull(_columnIndexOfRecurrenceId)) {
              _tmpRecurrenceId = null
            } else {
              _tmpRecurrenceId = _stmt.getLong(_columnIndexOfRecurrenceId)
            }
            val _tmpStableUuid: String
            _tmpStableUuid = _stmt.getText(_columnIndexOfStableUuid)
            val _tmpOccurredLocalDate: String?
            if (_stmt.isNull(_columnIndexOfOccurredLocalDate)) {
              _tmpOccurredLocalDate = null
            } else {
              _tmpOccurredLocalDate = _stmt.getText(_columnIndexOfOccurredLocalDate)
            }
            val _tmpRecurrenceAnchorDate: String?
            if (_stmt.isNull(_columnIndexOfRecurrenceAnchorDate)) {
              _tmpRecurrenceAnchorDate = null
            } else {
              _tmpRecurrenceAnchorDate = _stmt.getText(_columnIndexOfRecurrenceAnchorDate)
            }
            // The fourteen values are passed in the entity's positional order. Adding or
            // reordering a column means changing this call and the column lookups together.
            _item = ExpenseLineItemEntity(_tmpId,_tmpCategoryId_1,_tmpAmountCents,_tmpDescription,_tmpOccurredAtEpochMs,_tmpRecordedAtEpochMs,_tmpCreatedAtEpochMs,_tmpSource,_tmpNotes,_tmpIsDraft,_tmpRecurrenceId,_tmpStableUuid,_tmpOccurredLocalDate,_tmpRecurrenceAnchorDate)
            _result.add(_item)
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
      else -> {
        // This query uses the same filters as the draft branch, except that is_draft is a
        // parameter and rows run newest first with ties broken by descending id.
        val _stmt: SQLiteStatement = (p1 as SQLiteConnection).prepare(
        """
        |
        |        SELECT * FROM expense_line_items
        |        WHERE occurred_at_epoch_ms >= ? AND occurred_at_epoch_ms < ?
        |          AND is_draft = ?
        |          AND (? IS NULL OR category_id = ?)
        |          AND (? IS NULL OR description LIKE '%' || ? || '%' ESCAPE '\'
        |              OR notes LIKE '%' || ? || '%' ESCAPE '\')
        |        ORDER BY occurred_at_epoch_ms DESC, id DESC
        |        LIMIT ? OFFSET ?
        |        
        """.trimMargin())
        try {
          var _argIndex: Int = 1
          _stmt.bindLong(_argIndex, fromMs)
          _argIndex = 2
          _stmt.bindLong(_argIndex, toMs)
          _argIndex = 3
          // Binding 0 to is_draft limits this branch to non-draft items. Every later placeholder
          // therefore sits one index higher than in the draft branch.
          _stmt.bindLong(_argIndex, 0)
          _argIndex = 4
          // As in the draft branch, the category id from extra fills both halves of the optional
          // category test.
          val _tmpTo: Long?
          _tmpTo = extra as Long?
          if (_tmpTo == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, _tmpTo)
          }
          _argIndex = 5
          val _tmpCategoryId: Long?
          _tmpCategoryId = extra
          if (_tmpCategoryId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, _tmpCategoryId)
          }
          _argIndex = 6
          if (searchText == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, searchText)
          }
          _argIndex = 7
          if (searchText == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, searchText)
          }
          _argIndex = 8
          if (searchText == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, searchText)
          }
          // Limit and offset are placeholders 9 and 10 here, not 8 and 9 as in the draft branch.
          _argIndex = 9
          _stmt.bindLong(_argIndex, limit.toLong())
          _argIndex = 10
          _stmt.bindLong(_argIndex, offset.toLong())
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
          val _columnIndexOfAmountCents: Int = getColumnIndexOrThrow(_stmt, "amount_cents")
          val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
          val _columnIndexOfOccurredAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "occurred_at_epoch_ms")
          val _columnIndexOfRecordedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "recorded_at_epoch_ms")
          val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
          val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
          val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
          val _columnIndexOfIsDraft: Int = getColumnIndexOrThrow(_stmt, "is_draft")
          val _columnIndexOfRecurrenceId: Int = getColumnIndexOrThrow(_stmt, "recurrence_id")
          val _columnIndexOfStableUuid: Int = getColumnIndexOrThrow(_stmt, "stable_uuid")
          val _columnIndexOfOccurredLocalDate: Int = getColumnIndexOrThrow(_stmt, "occurred_local_date")
          val _columnIndexOfRecurrenceAnchorDate: Int = getColumnIndexOrThrow(_stmt, "recurrence_anchor_date")
          val _result: java.util.ArrayList<ExpenseLineItemEntity> = java.util.ArrayList<ExpenseLineItemEntity>()
          // Rows are mapped the same way as in the draft branch. isDraft comes out false for every
          // row because the query bound 0.
          while (_stmt.step()) {
            val _item: ExpenseLineItemEntity
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpCategoryId_1: Long
            _tmpCategoryId_1 = _stmt.getLong(_columnIndexOfCategoryId)
            val _tmpAmountCents: Long
            _tmpAmountCents = _stmt.getLong(_columnIndexOfAmountCents)
            val _tmpDescription: String?
            if (_stmt.isNull(_columnIndexOfDescription)) {
              _tmpDescription = null
            } else {
              _tmpDescription = _stmt.getText(_columnIndexOfDescription)
            }
            val _tmpOccurredAtEpochMs: Long
            _tmpOccurredAtEpochMs = _stmt.getLong(_columnIndexOfOccurredAtEpochMs)
            val _tmpRecordedAtEpochMs: Long
            _tmpRecordedAtEpochMs = _stmt.getLong(_columnIndexOfRecordedAtEpochMs)
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
            val _tmpSource: String
            _tmpSource = _stmt.getText(_columnIndexOfSource)
            val _tmpNotes: String?
            if (_stmt.isNull(_columnIndexOfNotes)) {
              _tmpNotes = null
            } else {
              _tmpNotes = _stmt.getText(_columnIndexOfNotes)
            }
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfIsDraft).toInt()
            val _tmpIsDraft: Boolean
            _tmpIsDraft = _tmp != 0
            val _tmpRecurrenceId: Long?
            if (_stmt.isNull(_columnIndexOfRecurrenceId)) {
              _tmpRecurrenceId = null
            } else {
              _tmpRecurrenceId = _stmt.getLong(_columnIndexOfRecurrenceId)
            }
            val _tmpStableUuid: String
            _tmpStableUuid = _stmt.getText(_columnIndexOfStableUuid)
            val _tmpOccurredLocalDate: String?
            if (_stmt.isNull(_columnIndexOfOccurredLocalDate)) {
              _tmpOccurredLocalDate = null
            } else {
              _tmpOccurredLocalDate = _stmt.getText(_columnIndexOfOccurredLocalDate)
            }
            val _tmpRecurrenceAnchorDate: String?
            if (_stmt.isNull(_columnIndexOfRecurrenceAnchorDate)) {
              _tmpRecurrenceAnchorDate = null
            } else {
              _tmpRecurrenceAnchorDate = _stmt.getText(_columnIndexOfRecurrenceAnchorDate)
            }
            _item = ExpenseLineItemEntity(_tmpId,_tmpCategoryId_1,_tmpAmountCents,_tmpDescription,_tmpOccurredAtEpochMs,_tmpRecordedAtEpochMs,_tmpCreatedAtEpochMs,_tmpSource,_tmpNotes,_tmpIsDraft,_tmpRecurrenceId,_tmpStableUuid,_tmpOccurredLocalDate,_tmpRecurrenceAnchorDate)
            _result.add(_item)
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
    }
  }
}
