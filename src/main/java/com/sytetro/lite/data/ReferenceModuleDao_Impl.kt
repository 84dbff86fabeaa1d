/*
 * Stores and reads reference modules through a Room database, mapping ReferenceModuleEntity to
 * reference_modules columns and storing its three booleans as 1 or 0. Writes go through two
 * adapters built once in init, and each binds the same eleven columns in a fixed order. Both reads
 * run the module SELECT twice over. The first pass puts each module id into two sparse arrays with
 * empty lists, and the two private fetchers fill those lists from reference_fields and form_images
 * with batched IN queries. The second pass then builds ReferenceModuleWithFields from each row
 * plus its filled lists, and the statement reset between the passes is what lets the same result
 * be stepped again.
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

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName"])
public class ReferenceModuleDao_Impl(
  __db: RoomDatabase,
) : ReferenceModuleDao {
  /**
   * Every method gets its connection from this database through performSuspending; it is set once
   * in init.
   */
  private val __db: RoomDatabase

  /**
   * Used only by insert.
   */
  private val __insertAdapterOfReferenceModuleEntity: EntityInsertAdapter<ReferenceModuleEntity>

  /**
   * Used only by update; it binds id twice, once as the new value and once as the WHERE key.
   */
  private val __updateAdapterOfReferenceModuleEntity: EntityDeleteOrUpdateAdapter<ReferenceModuleEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfReferenceModuleEntity = object : EntityInsertAdapter<ReferenceModuleEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid to an entity with
      // id 0. A nonzero id is inserted as given, and OR ABORT makes a clash with an existing id
      // fail the statement.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `reference_modules` (`id`,`template_key`,`title`,`category`,`description`,`icon_key`,`is_built_in`,`is_pinned`,`include_in_ask`,`created_at_epoch_ms`,`updated_at_epoch_ms`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ReferenceModuleEntity) {
        // Placeholders are numbered from 1 in the column order of the INSERT; reordering one side
        // without the other stores values in the wrong columns.
        statement.bindLong(1, entity.id)
        // templateKey is the only nullable value bound here, and it is written as SQL NULL rather
        // than as text.
        if (entity.templateKey == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, entity.templateKey)
        }
        statement.bindText(3, entity.title)
        statement.bindText(4, entity.category)
        statement.bindText(5, entity.description)
        statement.bindText(6, entity.iconKey)
        // Booleans are stored as 1 or 0, and the reads below treat any nonzero value as true.
        val _tmp: Int = if (entity.isBuiltIn) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        val _tmp_1: Int = if (entity.isPinned) 1 else 0
        statement.bindLong(8, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.includeInAsk) 1 else 0
        statement.bindLong(9, _tmp_2.toLong())
        statement.bindLong(10, entity.createdAtEpochMs)
        statement.bindLong(11, entity.updatedAtEpochMs)
      }
    }
    this.__updateAdapterOfReferenceModuleEntity = object : EntityDeleteOrUpdateAdapter<ReferenceModuleEntity>() {
      // Because id is both set and matched, the row keeps its id. An entity whose id matches no
      // row changes nothing and raises no error.
      protected override fun createQuery(): String = "UPDATE OR ABORT `reference_modules` SET `id` = ?,`template_key` = ?,`title` = ?,`category` = ?,`description` = ?,`icon_key` = ?,`is_built_in` = ?,`is_pinned` = ?,`include_in_ask` = ?,`created_at_epoch_ms` = ?,`updated_at_epoch_ms` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ReferenceModuleEntity) {
        statement.bindLong(1, entity.id)
        if (entity.templateKey == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, entity.templateKey)
        }
        statement.bindText(3, entity.title)
        statement.bindText(4, entity.category)
        statement.bindText(5, entity.description)
        statement.bindText(6, entity.iconKey)
        val _tmp: Int = if (entity.isBuiltIn) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        val _tmp_1: Int = if (entity.isPinned) 1 else 0
        statement.bindLong(8, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.includeInAsk) 1 else 0
        statement.bindLong(9, _tmp_2.toLong())
        statement.bindLong(10, entity.createdAtEpochMs)
        statement.bindLong(11, entity.updatedAtEpochMs)
        // Parameter 12 feeds WHERE id = ? and selects the row to overwrite; it carries the same id
        // that is bound at 1.
        statement.bindLong(12, entity.id)
      }
    }
  }

  /**
   * Runs on a writable connection inside a transaction and returns the rowid of the new row. A
   * constraint violation aborts the statement and surfaces as an exception.
   */
  public override suspend fun insert(module: ReferenceModuleEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfReferenceModuleEntity.insertAndReturnId(_connection, module)
    _result
  }

  /**
   * Returns Unit, so the count of rows that handle changed is not passed on to the caller.
   */
  public override suspend fun update(module: ReferenceModuleEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfReferenceModuleEntity.handle(_connection, module)
  }

  /**
   * Returns one page of modules with their fields and form images. A null filter is switched off
   * by its "? IS NULL" guard, so query(null, null, null, 20, 0) returns the first 20 modules:
   * pinned ones first, then by title ignoring case. With limit 20 and offset 40 it returns rows 41
   * to 60 of that order.
   */
  public override suspend fun query(
    category: String?,
    query: String?,
    pinned: Boolean?,
    limit: Int,
    offset: Int,
  ): List<ReferenceModuleWithFields> {
    // Each filter uses its parameter twice, once for the IS NULL test and once for the comparison,
    // so nine placeholders are bound from five arguments. The search text is wrapped in % and
    // matches anywhere in title or description. Because of ESCAPE '\', a backslash in query makes
    // a following % or _ match literally.
    val _sql: String = """
        |
        |        SELECT * FROM reference_modules
        |        WHERE (? IS NULL OR category = ?)
        |          AND (? IS NULL OR title LIKE '%' || ? || '%' ESCAPE '\'
        |              OR description LIKE '%' || ? || '%' ESCAPE '\')
        |          AND (? IS NULL OR is_pinned = ?)
        |        ORDER BY is_pinned DESC, title COLLATE NOCASE ASC
        |        LIMIT ? OFFSET ?
        |        
        """.trimMargin()
    // This runs in a read-only transaction, as getWithFields does, so the module rows and the two
    // child queries read one consistent state.
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes follow the placeholder order in _sql: 1-2 category, 3-5 query, 6-7 pinned, 8
        // limit, 9 offset.
        var _argIndex: Int = 1
        if (category == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, category)
        }
        _argIndex = 2
        if (category == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, category)
        }
        _argIndex = 3
        if (query == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, query)
        }
        _argIndex = 4
        if (query == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, query)
        }
        _argIndex = 5
        if (query == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, query)
        }
        _argIndex = 6
        // pinned true binds 1 and false binds 0, matching how is_pinned is written; null binds
        // NULL and disables the pinned filter.
        val _tmp: Int? = if (pinned == null) null else if (pinned) 1 else 0
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp.toLong())
        }
        _argIndex = 7
        val _tmp_1: Int? = if (pinned == null) null else if (pinned) 1 else 0
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp_1.toLong())
        }
        _argIndex = 8
        // SQLite treats a negative LIMIT as no limit.
        _stmt.bindLong(_argIndex, limit.toLong())
        _argIndex = 9
        _stmt.bindLong(_argIndex, offset.toLong())
        // Columns are looked up by name, so a column missing from the result throws here, before
        // any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTemplateKey: Int = getColumnIndexOrThrow(_stmt, "template_key")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfIconKey: Int = getColumnIndexOrThrow(_stmt, "icon_key")
        val _columnIndexOfIsBuiltIn: Int = getColumnIndexOrThrow(_stmt, "is_built_in")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "is_pinned")
        val _columnIndexOfIncludeInAsk: Int = getColumnIndexOrThrow(_stmt, "include_in_ask")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
        // Both arrays are keyed by module id. Each list starts empty, so a module without children
        // still gets an empty list rather than a missing entry.
        val _collectionReferenceFields: LongSparseArray<MutableList<ReferenceFieldEntity>> = LongSparseArray()
        val _collectionFormImages: LongSparseArray<MutableList<FormImageEntity>> = LongSparseArray()
        // The first pass only records ids; the containsKey checks keep a single list per id.
        while (_stmt.step()) {
          val _key: Long = _stmt.getLong(_columnIndexOfId)
          if (!_collectionReferenceFields.containsKey(_key)) {
            _collectionReferenceFields.put(_key, mutableListOf())
          }
          val _key_1: Long = _stmt.getLong(_columnIndexOfId)
          if (!_collectionFormImages.containsKey(_key_1)) {
            _collectionFormImages.put(_key_1, mutableListOf())
          }
        }
        // Rewinds the statement to its first row while keeping the bound arguments, so the second
        // loop sees the same page.
        _stmt.reset()
        // Children are fetched after all ids are known and before the second pass, so every list
        // is complete when it is attached to its module.
        __fetchRelationshipreferenceFieldsAscomSytetroLiteDataReferenceFieldEntity(_connection, _collectionReferenceFields)
        __fetchRelationshipformImagesAscomSytetroLiteDataFormImageEntity(_connection, _collectionFormImages)
        val _result: MutableList<ReferenceModuleWithFields> = mutableListOf()
        // The second pass rebuilds each module and attaches the lists filled for its id.
        while (_stmt.step()) {
          val _item_1: ReferenceModuleEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTemplateKey: String?
          if (_stmt.isNull(_columnIndexOfTemplateKey)) {
            _tmpTemplateKey = null
          } else {
            _tmpTemplateKey = _stmt.getText(_columnIndexOfTemplateKey)
          }
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpIconKey: String
          _tmpIconKey = _stmt.getText(_columnIndexOfIconKey)
          val _tmpIsBuiltIn: Boolean
          val _tmp_6: Int
          // Integers are read as Long and narrowed, and any nonzero value maps to true.
          _tmp_6 = _stmt.getLong(_columnIndexOfIsBuiltIn).toInt()
          _tmpIsBuiltIn = _tmp_6 != 0
          val _tmpIsPinned: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp_7 != 0
          val _tmpIncludeInAsk: Boolean
          val _tmp_8: Int
          _tmp_8 = _stmt.getLong(_columnIndexOfIncludeInAsk).toInt()
          _tmpIncludeInAsk = _tmp_8 != 0
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item_1 = ReferenceModuleEntity(_tmpId,_tmpTemplateKey,_tmpTitle,_tmpCategory,_tmpDescription,_tmpIconKey,_tmpIsBuiltIn,_tmpIsPinned,_tmpIncludeInAsk,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs)
          val _tmpFieldsCollection: MutableList<ReferenceFieldEntity>
          val _key_2: Long = _stmt.getLong(_columnIndexOfId)
          // Every id stepped here was put into the array in the first pass over the same rows, so
          // get finds a list; checkNotNull throws IllegalStateException if it does not.
          _tmpFieldsCollection = checkNotNull(_collectionReferenceFields.get(_key_2))
          val _tmpFormImagesCollection: MutableList<FormImageEntity>
          val _key_3: Long = _stmt.getLong(_columnIndexOfId)
          _tmpFormImagesCollection = checkNotNull(_collectionFormImages.get(_key_3))
          _result.add(ReferenceModuleWithFields(_item_1,_tmpFieldsCollection,_tmpFormImagesCollection))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the module with the given id together with its fields and form images, or null when no
   * row has that id. It follows the same two-pass order as query.
   */
  public override suspend fun getWithFields(id: Long): ReferenceModuleWithFields? {
    val _sql: String = "SELECT * FROM reference_modules WHERE id = ?"
    // This runs in a transaction, so the module row and its children are read from
    // one consistent state.
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTemplateKey: Int = getColumnIndexOrThrow(_stmt, "template_key")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfIconKey: Int = getColumnIndexOrThrow(_stmt, "icon_key")
        val _columnIndexOfIsBuiltIn: Int = getColumnIndexOrThrow(_stmt, "is_built_in")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "is_pinned")
        val _columnIndexOfIncludeInAsk: Int = getColumnIndexOrThrow(_stmt, "include_in_ask")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
        val _collectionFields: LongSparseArray<MutableList<ReferenceFieldEntity>> = LongSparseArray()
        val _collectionFormImages: LongSparseArray<MutableList<FormImageEntity>> = LongSparseArray()
        // Records the id of each matching row, so the fetchers query only those modules' children.
        while (_stmt.step()) {
          val _key: Long = _stmt.getLong(_columnIndexOfId)
          if (!_collectionFields.containsKey(_key)) {
            _collectionFields.put(_key, mutableListOf())
          }
          val _key_1: Long = _stmt.getLong(_columnIndexOfId)
          if (!_collectionFormImages.containsKey(_key_1)) {
            _collectionFormImages.put(_key_1, mutableListOf())
          }
        }
        _stmt.reset()
        __fetchRelationshipreferenceFieldsAscomSytetroLiteDataReferenceFieldEntity(_connection, _collectionFields)
        __fetchRelationshipformImagesAscomSytetroLiteDataFormImageEntity(_connection, _collectionFormImages)
        val _result: ReferenceModuleWithFields?
        if (_stmt.step()) {
          val _tmpModule: ReferenceModuleEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTemplateKey: String?
          if (_stmt.isNull(_columnIndexOfTemplateKey)) {
            _tmpTemplateKey = null
          } else {
            _tmpTemplateKey = _stmt.getText(_columnIndexOfTemplateKey)
          }
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpIconKey: String
          _tmpIconKey = _stmt.getText(_columnIndexOfIconKey)
          val _tmpIsBuiltIn: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsBuiltIn).toInt()
          _tmpIsBuiltIn = _tmp != 0
          val _tmpIsPinned: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp_1 != 0
          val _tmpIncludeInAsk: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIncludeInAsk).toInt()
          _tmpIncludeInAsk = _tmp_2 != 0
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _tmpModule = ReferenceModuleEntity(_tmpId,_tmpTemplateKey,_tmpTitle,_tmpCategory,_tmpDescription,_tmpIconKey,_tmpIsBuiltIn,_tmpIsPinned,_tmpIncludeInAsk,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs)
          val _tmpFieldsCollection: MutableList<ReferenceFieldEntity>
          val _key_2: Long = _stmt.getLong(_columnIndexOfId)
          _tmpFieldsCollection = checkNotNull(_collectionFields.get(_key_2))
          val _tmpFormImagesCollection: MutableList<FormImageEntity>
          val _key_3: Long = _stmt.getLong(_columnIndexOfId)
          _tmpFormImagesCollection = checkNotNull(_collectionFormImages.get(_key_3))
          _result = ReferenceModuleWithFields(_tmpModule,_tmpFieldsCollection,_tmpFormImagesCollection)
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
   * Fills the lists in _map with reference_fields rows whose module_id is a key of _map; keys with
   * no fields keep their empty lists. An empty map returns without touching the database.
   */
  private fun __fetchRelationshipreferenceFieldsAscomSytetroLiteDataReferenceFieldEntity(_connection: SQLiteConnection, _map: LongSparseArray<MutableList<ReferenceFieldEntity>>) {
    if (_map.isEmpty()) {
      return
    }
    // More than 999 keys are split by recursiveFetchLongSparseArray into smaller maps, and each is
    // passed back to this method, so no single statement binds more than 999 parameters.
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        __fetchRelationshipreferenceFieldsAscomSytetroLiteDataReferenceFieldEntity(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `id`,`module_id`,`section`,`label`,`value`,`value_type`,`sort_order`,`is_sensitive`,`created_at_epoch_ms`,`updated_at_epoch_ms` FROM `reference_fields` WHERE `module_id` IN (")
    val _inputSize: Int = _map.size()
    // One placeholder is added per key; for example, three keys give IN (?,?,?), bound below in
    // keyAt order.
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
      // module_id is in the select list, so the -1 branch returns only for a result without that
      // column; the finally block still closes the statement.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "module_id")
      if (_itemKeyIndex == -1) {
        return
      }
      // These fixed positions mirror the column order of the SELECT above, so changing that list
      // means changing these too.
      val _columnIndexOfId: Int = 0
      val _columnIndexOfModuleId: Int = 1
      val _columnIndexOfSection: Int = 2
      val _columnIndexOfLabel: Int = 3
      val _columnIndexOfValue: Int = 4
      val _columnIndexOfValueType: Int = 5
      val _columnIndexOfSortOrder: Int = 6
      val _columnIndexOfIsSensitive: Int = 7
      val _columnIndexOfCreatedAtEpochMs: Int = 8
      val _columnIndexOfUpdatedAtEpochMs: Int = 9
      // There is no ORDER BY, so each list keeps the order in which SQLite returns rows;
      // sort_order is only copied onto each entity.
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_itemKeyIndex)
        // A row whose key has no list in _map is skipped.
        val _tmpRelation: MutableList<ReferenceFieldEntity>? = _map.get(_tmpKey)
        if (_tmpRelation != null) {
          val _item_1: ReferenceFieldEntity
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
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpIsSensitive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSensitive).toInt()
          _tmpIsSensitive = _tmp != 0
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          // Arguments are positional and must follow ReferenceFieldEntity's constructor order: id,
          // moduleId, section, label, value, valueType, sortOrder, isSensitive, then the two
          // timestamps.
          _item_1 = ReferenceFieldEntity(_tmpId,_tmpModuleId,_tmpSection,_tmpLabel,_tmpValue,_tmpValueType,_tmpSortOrder,_tmpIsSensitive,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Uses the same batching as the field fetcher, but reads form_images rows whose form_id equals a
   * module id, so each module's list gets the images stored under its id.
   */
  private fun __fetchRelationshipformImagesAscomSytetroLiteDataFormImageEntity(_connection: SQLiteConnection, _map: LongSparseArray<MutableList<FormImageEntity>>) {
    if (_map.isEmpty()) {
      return
    }
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        __fetchRelationshipformImagesAscomSytetroLiteDataFormImageEntity(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `id`,`form_id`,`field_id`,`image_path`,`caption`,`sort_order`,`created_at_epoch_ms` FROM `form_images` WHERE `form_id` IN (")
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
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "form_id")
      if (_itemKeyIndex == -1) {
        return
      }
      // These positions mirror the column order of this method's SELECT.
      val _columnIndexOfId: Int = 0
      val _columnIndexOfFormId: Int = 1
      val _columnIndexOfFieldId: Int = 2
      val _columnIndexOfImagePath: Int = 3
      val _columnIndexOfCaption: Int = 4
      val _columnIndexOfSortOrder: Int = 5
      val _columnIndexOfCreatedAtEpochMs: Int = 6
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_itemKeyIndex)
        val _tmpRelation: MutableList<FormImageEntity>? = _map.get(_tmpKey)
        if (_tmpRelation != null) {
          val _item_1: FormImageEntity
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
          // Arguments are positional in FormImageEntity's constructor order, with the nullable
          // field id and caption passed through as read.
          _item_1 =
              FormImageEntity(_tmpId,_tmpFormId,_tmpFieldId,_tmpImagePath,_tmpCaption,_tmpSortOrder,_tmpCreatedAtEpochMs)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }
}
