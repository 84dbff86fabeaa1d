/*
 * Implements RecurrenceDao over the recurrence_templates table with hand-bound SQLite statements.
 * Inserts and full updates go through two adapters built once in init; each pairs SQL text with a
 * bind method that writes the fifteen columns in the same order. getById and the three list
 * queries map rows back into RecurrenceTemplateEntity by column name. Writes pass false, true to
 * performSuspending and reads pass true, false. Booleans travel as 1 or 0, and amount_cents, notes
 * and last_generated_anchor map to SQL NULL when null.
 */
package com.sytetro.lite.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

internal class RecurrenceDao_Impl(
  __db: RoomDatabase,
) : RecurrenceDao {
  /**
   * Source of the connection that every performSuspending block receives; it is set once in init.
   */
  private val __db: RoomDatabase

  /**
   * Builds and binds the INSERT OR REPLACE statement used by insert.
   */
  private val __insertAdapterOfRecurrenceTemplateEntity: EntityInsertAdapter<RecurrenceTemplateEntity>

  /**
   * Builds and binds the full-row UPDATE statement used by update.
   */
  private val __updateAdapterOfRecurrenceTemplateEntity: EntityDeleteOrUpdateAdapter<RecurrenceTemplateEntity>

  /**
   * Both adapters are anonymous subclasses created here, so their queries and bind logic stay
   * fixed for the life of this DAO.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfRecurrenceTemplateEntity = object :
        EntityInsertAdapter<RecurrenceTemplateEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, which lets SQLite assign a fresh rowid. Under OR
      // REPLACE, a non-zero id that already exists has its row replaced, so inserting a template
      // with id 7 overwrites row 7 instead of failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `recurrence_templates` (`id`,`description`,`amount_cents`,`category_id`,`frequency`,`anchor_date`,`notes`,`tolerance_cents`,`lead_days`,`auto_post`,`is_active`,`last_generated_anchor`,`created_at_epoch_ms`,`updated_at_epoch_ms`,`stable_uuid`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RecurrenceTemplateEntity) {
        // Parameter order follows the column list above: 1 is id through 15 is stable_uuid.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.description)
        // A null amount is stored as NULL rather than 0, so readers can tell a missing amount from
        // zero.
        val _tmpAmountCents: Long? = entity.amountCents
        if (_tmpAmountCents == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpAmountCents)
        }
        statement.bindLong(4, entity.categoryId)
        // frequency and anchor_date are written as the entity's text, unchanged; no format is
        // checked here.
        statement.bindText(5, entity.frequency)
        statement.bindText(6, entity.anchorDate)
        val _tmpNotes: String? = entity.notes
        // A null note is stored as NULL, not as empty text.
        if (_tmpNotes == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpNotes)
        }
        statement.bindLong(8, entity.toleranceCents)
        // lead_days is widened to Long for binding and narrowed back with toInt when read.
        statement.bindLong(9, entity.leadDays.toLong())
        // auto_post and is_active store true as 1 and false as 0. The readers treat any non-zero
        // value as true, and active() selects only is_active = 1.
        val _tmp: Int = if (entity.autoPost) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        val _tmp_1: Int = if (entity.isActive) 1 else 0
        statement.bindLong(11, _tmp_1.toLong())
        // A null anchor is stored as NULL; markGenerated is the method here that later sets this
        // column on its own.
        val _tmpLastGeneratedAnchor: String? = entity.lastGeneratedAnchor
        if (_tmpLastGeneratedAnchor == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpLastGeneratedAnchor)
        }
        // Both timestamps are epoch milliseconds stored as integers.
        statement.bindLong(13, entity.createdAtEpochMs)
        statement.bindLong(14, entity.updatedAtEpochMs)
        // stable_uuid is always bound as text because the entity field is non-null.
        statement.bindText(15, entity.stableUuid)
      }
    }
    this.__updateAdapterOfRecurrenceTemplateEntity = object :
        EntityDeleteOrUpdateAdapter<RecurrenceTemplateEntity>() {
      // OR ABORT makes a constraint violation fail this statement and undo its changes. An id with
      // no row simply matches nothing.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `recurrence_templates` SET `id` = ?,`description` = ?,`amount_cents` = ?,`category_id` = ?,`frequency` = ?,`anchor_date` = ?,`notes` = ?,`tolerance_cents` = ?,`lead_days` = ?,`auto_post` = ?,`is_active` = ?,`last_generated_anchor` = ?,`created_at_epoch_ms` = ?,`updated_at_epoch_ms` = ?,`stable_uuid` = ? WHERE `id` = ?"

      // Binds parameters 1 to 15 exactly as the insert adapter does, so a column added to one bind
      // must be added to both.
      protected override fun bind(statement: SQLiteStatement, entity: RecurrenceTemplateEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.description)
        // Null handling matches the insert bind, so an update can clear the amount, notes or
        // anchor by passing null.
        val _tmpAmountCents: Long? = entity.amountCents
        if (_tmpAmountCents == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpAmountCents)
        }
        statement.bindLong(4, entity.categoryId)
        statement.bindText(5, entity.frequency)
        statement.bindText(6, entity.anchorDate)
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpNotes)
        }
        statement.bindLong(8, entity.toleranceCents)
        statement.bindLong(9, entity.leadDays.toLong())
        val _tmp: Int = if (entity.autoPost) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        val _tmp_1: Int = if (entity.isActive) 1 else 0
        statement.bindLong(11, _tmp_1.toLong())
        val _tmpLastGeneratedAnchor: String? = entity.lastGeneratedAnchor
        if (_tmpLastGeneratedAnchor == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpLastGeneratedAnchor)
        }
        statement.bindLong(13, entity.createdAtEpochMs)
        statement.bindLong(14, entity.updatedAtEpochMs)
        statement.bindText(15, entity.stableUuid)
        // The sixteenth parameter is the WHERE id; the same id is written to SET id, so the key
        // never changes here.
        statement.bindLong(16, entity.id)
      }
    }
  }

  /**
   * Returns the rowid SQLite reports for the written row. For an id of 0 that is the newly
   * assigned id; for a replaced row it is the given id.
   */
  public override suspend fun insert(template: RecurrenceTemplateEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfRecurrenceTemplateEntity.insertAndReturnId(_connection, template)
  }

  /**
   * Writes every column of the row whose id matches. The affected-row count from handle is
   * dropped, so callers cannot tell a missing id from a successful update.
   */
  public override suspend fun update(template: RecurrenceTemplateEntity) {
    return performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfRecurrenceTemplateEntity.handle(_connection, template)
    }
  }

  /**
   * Changes only is_active and updated_at_epoch_ms and leaves every other column as stored; an
   * unknown id updates nothing.
   */
  public override suspend fun setActive(
    id: Long,
    active: Boolean,
    updatedAtEpochMs: Long,
  ) {
    return performSuspending(__db, false, true) { _connection ->
      val _sql: String = "UPDATE recurrence_templates SET is_active = ?, updated_at_epoch_ms = ? WHERE id = ?"
      // The try/finally closes the prepared statement even when binding or stepping throws.
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Converts the flag to 1 or 0, the same encoding the adapters use, so active() sees the
        // change.
        val _tmp: Int = if (active) 1 else 0
        _stmt.bindLong(1, _tmp.toLong())
        _stmt.bindLong(2, updatedAtEpochMs)
        _stmt.bindLong(3, id)
        // A single step executes the UPDATE; its return value is not used.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the one row with this id, or null when none exists; LIMIT 1 stops after the first
   * match.
   */
  override suspend fun getById(id: Long): RecurrenceTemplateEntity? = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement =
            _connection.prepare("SELECT * FROM recurrence_templates WHERE id = ? LIMIT 1")
    try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // Column positions are looked up by name before stepping, so the order of SELECT * does
        // not matter. A column missing from the table makes getColumnIndexOrThrow throw instead of
        // reading the wrong value.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDescription: Int =
                getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfAmountCents: Int =
                getColumnIndexOrThrow(_stmt, "amount_cents")
        val _columnIndexOfCategoryId: Int =
                getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfFrequency: Int =
                getColumnIndexOrThrow(_stmt, "frequency")
        val _columnIndexOfAnchorDate: Int =
                getColumnIndexOrThrow(_stmt, "anchor_date")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfToleranceCents: Int =
                getColumnIndexOrThrow(_stmt, "tolerance_cents")
        val _columnIndexOfLeadDays: Int =
                getColumnIndexOrThrow(_stmt, "lead_days")
        val _columnIndexOfAutoPost: Int =
                getColumnIndexOrThrow(_stmt, "auto_post")
        val _columnIndexOfIsActive: Int =
                getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfLastGeneratedAnchor: Int =
                getColumnIndexOrThrow(_stmt, "last_generated_anchor")
        val _columnIndexOfCreatedAtEpochMs: Int =
                getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _columnIndexOfUpdatedAtEpochMs: Int =
                getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
        val _columnIndexOfStableUuid: Int =
                getColumnIndexOrThrow(_stmt, "stable_uuid")
        val _result: RecurrenceTemplateEntity?
        if (_stmt.step()) {
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpDescription: String
            // description, frequency, anchor_date and stable_uuid are read with getText and no
            // NULL check, because the entity fields are non-null.
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
            val _tmpAmountCents: Long?
            if (_stmt.isNull(_columnIndexOfAmountCents)) {
                _tmpAmountCents = null
            } else {
                _tmpAmountCents = _stmt.getLong(_columnIndexOfAmountCents)
            }
            val _tmpCategoryId: Long
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
            val _tmpFrequency: String
            _tmpFrequency = _stmt.getText(_columnIndexOfFrequency)
            val _tmpAnchorDate: String
            _tmpAnchorDate = _stmt.getText(_columnIndexOfAnchorDate)
            val _tmpNotes: String?
            if (_stmt.isNull(_columnIndexOfNotes)) {
                _tmpNotes = null
            } else {
                _tmpNotes = _stmt.getText(_columnIndexOfNotes)
            }
            val _tmpToleranceCents: Long
            _tmpToleranceCents = _stmt.getLong(_columnIndexOfToleranceCents)
            val _tmpLeadDays: Int
            // Read as Long and narrowed back to the entity's Int.
            _tmpLeadDays = _stmt.getLong(_columnIndexOfLeadDays).toInt()
            val _tmpAutoPost: Boolean
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfAutoPost).toInt()
            // Any non-zero stored value maps to true: 0 gives false, while 1 or 2 give true.
            _tmpAutoPost = _tmp != 0
            val _tmpIsActive: Boolean
            val _tmp_1: Int
            _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
            _tmpIsActive = _tmp_1 != 0
            val _tmpLastGeneratedAnchor: String?
            if (_stmt.isNull(_columnIndexOfLastGeneratedAnchor)) {
                _tmpLastGeneratedAnchor = null
            } else {
                _tmpLastGeneratedAnchor = _stmt.getText(_columnIndexOfLastGeneratedAnchor)
            }
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
            val _tmpUpdatedAtEpochMs: Long
            _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
            val _tmpStableUuid: String
            _tmpStableUuid = _stmt.getText(_columnIndexOfStableUuid)
            // Arguments are positional and must follow the constructor's parameter order.
            // frequency and anchor date are both text, so swapping them would compile but store
            // values in the wrong fields.
            _result =
                    RecurrenceTemplateEntity(_tmpId, _tmpDescription, _tmpAmountCents,
                        _tmpCategoryId, _tmpFrequency, _tmpAnchorDate, _tmpNotes,
                        _tmpToleranceCents, _tmpLeadDays, _tmpAutoPost, _tmpIsActive,
                        _tmpLastGeneratedAnchor, _tmpCreatedAtEpochMs, _tmpUpdatedAtEpochMs,
                        _tmpStableUuid)
        } else {
            // No row with this id was found.
            _result = null
        }
        return@performSuspending _result
    } finally {
        // Closed on every path, including when a column lookup throws.
        _stmt.close()
    }
  }

  /**
   * Deletes the template with this id; an unknown id deletes nothing and raises no error.
   */
  override suspend fun deleteById(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement =
            _connection.prepare("DELETE FROM recurrence_templates WHERE id = ?")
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
   * Returns every template, ordered by description ignoring ASCII case, with id breaking ties. For
   * example, "apple" with id 5 and "Apple" with id 2 compare equal under NOCASE, so id 2 comes
   * first, and both come before "banana".
   */
  override suspend fun all(): List<RecurrenceTemplateEntity> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM recurrence_templates ORDER BY description COLLATE NOCASE ASC, id ASC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Indexes are resolved once and reused for every row in the loop.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
      val _columnIndexOfAmountCents: Int = getColumnIndexOrThrow(_stmt, "amount_cents")
      val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
      val _columnIndexOfFrequency: Int = getColumnIndexOrThrow(_stmt, "frequency")
      val _columnIndexOfAnchorDate: Int = getColumnIndexOrThrow(_stmt, "anchor_date")
      val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
      val _columnIndexOfToleranceCents: Int = getColumnIndexOrThrow(_stmt, "tolerance_cents")
      val _columnIndexOfLeadDays: Int = getColumnIndexOrThrow(_stmt, "lead_days")
      val _columnIndexOfAutoPost: Int = getColumnIndexOrThrow(_stmt, "auto_post")
      val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
      val _columnIndexOfLastGeneratedAnchor: Int = getColumnIndexOrThrow(_stmt, "last_generated_anchor")
      val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
      val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
      val _columnIndexOfStableUuid: Int = getColumnIndexOrThrow(_stmt, "stable_uuid")
      // An empty table yields an empty list, never null.
      val _result: MutableList<RecurrenceTemplateEntity> = mutableListOf()
      // Each step advances to the next row until step returns false.
      while (_stmt.step()) {
        val _item: RecurrenceTemplateEntity
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpDescription: String
        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
        val _tmpAmountCents: Long?
        if (_stmt.isNull(_columnIndexOfAmountCents)) {
          _tmpAmountCents = null
        } else {
          _tmpAmountCents = _stmt.getLong(_columnIndexOfAmountCents)
        }
        val _tmpCategoryId: Long
        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
        val _tmpFrequency: String
        _tmpFrequency = _stmt.getText(_columnIndexOfFrequency)
        val _tmpAnchorDate: String
        _tmpAnchorDate = _stmt.getText(_columnIndexOfAnchorDate)
        val _tmpNotes: String?
        if (_stmt.isNull(_columnIndexOfNotes)) {
          _tmpNotes = null
        } else {
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
        }
        val _tmpToleranceCents: Long
        _tmpToleranceCents = _stmt.getLong(_columnIndexOfToleranceCents)
        val _tmpLeadDays: Int
        _tmpLeadDays = _stmt.getLong(_columnIndexOfLeadDays).toInt()
        val _tmpAutoPost: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfAutoPost).toInt()
        _tmpAutoPost = _tmp != 0
        val _tmpIsActive: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp_1 != 0
        val _tmpLastGeneratedAnchor: String?
        if (_stmt.isNull(_columnIndexOfLastGeneratedAnchor)) {
          _tmpLastGeneratedAnchor = null
        } else {
          _tmpLastGeneratedAnchor = _stmt.getText(_columnIndexOfLastGeneratedAnchor)
        }
        val _tmpCreatedAtEpochMs: Long
        _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
        val _tmpUpdatedAtEpochMs: Long
        _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
        val _tmpStableUuid: String
        _tmpStableUuid = _stmt.getText(_columnIndexOfStableUuid)
        // Built with the same positional argument order as in getById.
        _item = RecurrenceTemplateEntity(_tmpId,_tmpDescription,_tmpAmountCents,_tmpCategoryId,_tmpFrequency,_tmpAnchorDate,_tmpNotes,_tmpToleranceCents,_tmpLeadDays,_tmpAutoPost,_tmpIsActive,_tmpLastGeneratedAnchor,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs,_tmpStableUuid)
        _result.add(_item)
      }
      return@performSuspending _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * setActive and both adapters store true as 1, so every template activated through this class is
   * matched.
   */
  override suspend fun active(): List<RecurrenceTemplateEntity> = performSuspending(__db, true, false) { _connection ->
    // Same columns and order as all(), limited to rows whose is_active is exactly 1.
    val _sql: String = "SELECT * FROM recurrence_templates WHERE is_active = 1 ORDER BY description COLLATE NOCASE ASC, id ASC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
      val _columnIndexOfAmountCents: Int = getColumnIndexOrThrow(_stmt, "amount_cents")
      val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
      val _columnIndexOfFrequency: Int = getColumnIndexOrThrow(_stmt, "frequency")
      val _columnIndexOfAnchorDate: Int = getColumnIndexOrThrow(_stmt, "anchor_date")
      val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
      val _columnIndexOfToleranceCents: Int = getColumnIndexOrThrow(_stmt, "tolerance_cents")
      val _columnIndexOfLeadDays: Int = getColumnIndexOrThrow(_stmt, "lead_days")
      val _columnIndexOfAutoPost: Int = getColumnIndexOrThrow(_stmt, "auto_post")
      val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
      val _columnIndexOfLastGeneratedAnchor: Int = getColumnIndexOrThrow(_stmt, "last_generated_anchor")
      val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
      val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
      val _columnIndexOfStableUuid: Int = getColumnIndexOrThrow(_stmt, "stable_uuid")
      // Empty when no template is active.
      val _result: MutableList<RecurrenceTemplateEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: RecurrenceTemplateEntity
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpDescription: String
        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
        val _tmpAmountCents: Long?
        if (_stmt.isNull(_columnIndexOfAmountCents)) {
          _tmpAmountCents = null
        } else {
          _tmpAmountCents = _stmt.getLong(_columnIndexOfAmountCents)
        }
        val _tmpCategoryId: Long
        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
        val _tmpFrequency: String
        _tmpFrequency = _stmt.getText(_columnIndexOfFrequency)
        val _tmpAnchorDate: String
        _tmpAnchorDate = _stmt.getText(_columnIndexOfAnchorDate)
        val _tmpNotes: String?
        if (_stmt.isNull(_columnIndexOfNotes)) {
          _tmpNotes = null
        } else {
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
        }
        val _tmpToleranceCents: Long
        _tmpToleranceCents = _stmt.getLong(_columnIndexOfToleranceCents)
        val _tmpLeadDays: Int
        _tmpLeadDays = _stmt.getLong(_columnIndexOfLeadDays).toInt()
        val _tmpAutoPost: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfAutoPost).toInt()
        _tmpAutoPost = _tmp != 0
        val _tmpIsActive: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp_1 != 0
        val _tmpLastGeneratedAnchor: String?
        if (_stmt.isNull(_columnIndexOfLastGeneratedAnchor)) {
          _tmpLastGeneratedAnchor = null
        } else {
          _tmpLastGeneratedAnchor = _stmt.getText(_columnIndexOfLastGeneratedAnchor)
        }
        val _tmpCreatedAtEpochMs: Long
        _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
        val _tmpUpdatedAtEpochMs: Long
        _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
        val _tmpStableUuid: String
        _tmpStableUuid = _stmt.getText(_columnIndexOfStableUuid)
        _item = RecurrenceTemplateEntity(_tmpId,_tmpDescription,_tmpAmountCents,_tmpCategoryId,_tmpFrequency,_tmpAnchorDate,_tmpNotes,_tmpToleranceCents,_tmpLeadDays,_tmpAutoPost,_tmpIsActive,_tmpLastGeneratedAnchor,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs,_tmpStableUuid)
        _result.add(_item)
      }
      return@performSuspending _result
    } finally {
      _stmt.close()
    }
  }

  override suspend fun listAll(): List<RecurrenceTemplateEntity> = performSuspending(__db, true, false) { _connection ->
    // Identical SQL and mapping to all(); both return every template.
    val _sql: String = "SELECT * FROM recurrence_templates ORDER BY description COLLATE NOCASE ASC, id ASC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
      val _columnIndexOfAmountCents: Int = getColumnIndexOrThrow(_stmt, "amount_cents")
      val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
      val _columnIndexOfFrequency: Int = getColumnIndexOrThrow(_stmt, "frequency")
      val _columnIndexOfAnchorDate: Int = getColumnIndexOrThrow(_stmt, "anchor_date")
      val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
      val _columnIndexOfToleranceCents: Int = getColumnIndexOrThrow(_stmt, "tolerance_cents")
      val _columnIndexOfLeadDays: Int = getColumnIndexOrThrow(_stmt, "lead_days")
      val _columnIndexOfAutoPost: Int = getColumnIndexOrThrow(_stmt, "auto_post")
      val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
      val _columnIndexOfLastGeneratedAnchor: Int = getColumnIndexOrThrow(_stmt, "last_generated_anchor")
      val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
      val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
      val _columnIndexOfStableUuid: Int = getColumnIndexOrThrow(_stmt, "stable_uuid")
      // Filled in description-then-id order, so descriptions that differ only in case fall back to
      // ascending id.
      val _result: MutableList<RecurrenceTemplateEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: RecurrenceTemplateEntity
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpDescription: String
        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
        val _tmpAmountCents: Long?
        if (_stmt.isNull(_columnIndexOfAmountCents)) {
          _tmpAmountCents = null
        } else {
          _tmpAmountCents = _stmt.getLong(_columnIndexOfAmountCents)
        }
        val _tmpCategoryId: Long
        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
        val _tmpFrequency: String
        _tmpFrequency = _stmt.getText(_columnIndexOfFrequency)
        val _tmpAnchorDate: String
        _tmpAnchorDate = _stmt.getText(_columnIndexOfAnchorDate)
        val _tmpNotes: String?
        if (_stmt.isNull(_columnIndexOfNotes)) {
          _tmpNotes = null
        } else {
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
        }
        val _tmpToleranceCents: Long
        _tmpToleranceCents = _stmt.getLong(_columnIndexOfToleranceCents)
        val _tmpLeadDays: Int
        _tmpLeadDays = _stmt.getLong(_columnIndexOfLeadDays).toInt()
        val _tmpAutoPost: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfAutoPost).toInt()
        _tmpAutoPost = _tmp != 0
        val _tmpIsActive: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp_1 != 0
        val _tmpLastGeneratedAnchor: String?
        if (_stmt.isNull(_columnIndexOfLastGeneratedAnchor)) {
          _tmpLastGeneratedAnchor = null
        } else {
          _tmpLastGeneratedAnchor = _stmt.getText(_columnIndexOfLastGeneratedAnchor)
        }
        val _tmpCreatedAtEpochMs: Long
        _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
        val _tmpUpdatedAtEpochMs: Long
        _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
        val _tmpStableUuid: String
        _tmpStableUuid = _stmt.getText(_columnIndexOfStableUuid)
        // Each row becomes a fresh entity, so later changes to one item do not affect the others.
        _item = RecurrenceTemplateEntity(_tmpId,_tmpDescription,_tmpAmountCents,_tmpCategoryId,_tmpFrequency,_tmpAnchorDate,_tmpNotes,_tmpToleranceCents,_tmpLeadDays,_tmpAutoPost,_tmpIsActive,_tmpLastGeneratedAnchor,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs,_tmpStableUuid)
        _result.add(_item)
      }
      return@performSuspending _result
    } finally {
      _stmt.close()
    }
  }

  // Stores a template's last generated anchor together with its update time; an unknown id
  // updates nothing.
  override suspend fun markGenerated(id: Long, anchor: String, now: Long): Unit = performSuspending(__db, false, true) { connection ->
    val _sql: String = "UPDATE recurrence_templates SET last_generated_anchor = ?, updated_at_epoch_ms = ? WHERE id = ?"
    val _stmt: SQLiteStatement = connection.prepare(_sql)
    try {
        // The anchor text is stored as given; no date format is checked.
        _stmt.bindText(1, anchor)
        _stmt.bindLong(2, now)
        _stmt.bindLong(3, id)
        // Runs the update once; the matched-row count is not returned.
        _stmt.step()
    } finally {
        _stmt.close()
    }
  }
}
