/*
 * Implements RollupDao over a RoomDatabase with prepared SQLite statements. Two adapters built
 * once in init hold the INSERT OR REPLACE and the UPDATE statements and bind all twelve
 * RollupEntity fields in column order; upsert and update hand them a writable connection inside a
 * transaction. getAll, observeAll and getById each prepare a SELECT, find column positions by
 * name, step through the rows building RollupEntity values, and close the statement in finally.
 * observeAll wraps that same read in a Flow that Room re-runs when the table changes.
 */
package com.sytetro.lite.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow

/**
 * Every method borrows its connection from this database; the class keeps no state beyond it and
 * the two adapters.
 */
public class RollupDao_Impl(
  __db: RoomDatabase,
) : RollupDao {
  private val __db: RoomDatabase

  /**
   * Used only by upsert.
   */
  private val __insertAdapterOfRollupEntity: EntityInsertAdapter<RollupEntity>

  /**
   * Used only by update.
   */
  private val __updateAdapterOfRollupEntity: EntityDeleteOrUpdateAdapter<RollupEntity>
  init {
    this.__db = __db
    // Both adapters are built once here and reused by every call, so their SQL and bind order are
    // fixed for the life of the object.
    this.__insertAdapterOfRollupEntity = object : EntityInsertAdapter<RollupEntity>() {
      // OR REPLACE: when the id already exists, SQLite removes the old row and inserts this one,
      // so upsert never fails on a duplicate id.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `rollups` (`id`,`granularity`,`period_start_epoch_ms`,`period_end_epoch_ms`,`generated_at_epoch_ms`,`model_label`,`source_count`,`title`,`overview`,`highlights_json`,`themes_json`,`note_ids_json`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholders are 1-based and follow the column list in createQuery; reordering one side
      // without the other writes values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: RollupEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.granularity)
        statement.bindLong(3, entity.periodStartEpochMs)
        statement.bindLong(4, entity.periodEndEpochMs)
        statement.bindLong(5, entity.generatedAtEpochMs)
        statement.bindText(6, entity.modelLabel)
        // sourceCount widens from Int to Long, which loses nothing; the reads narrow it back with
        // toInt.
        statement.bindLong(7, entity.sourceCount.toLong())
        statement.bindText(8, entity.title)
        statement.bindText(9, entity.overview)
        statement.bindText(10, entity.highlightsJson)
        statement.bindText(11, entity.themesJson)
        statement.bindText(12, entity.noteIdsJson)
      }
    }
    this.__updateAdapterOfRollupEntity = object : EntityDeleteOrUpdateAdapter<RollupEntity>() {
      // Sets every column, id included, on the row whose id equals the thirteenth placeholder.
      // When no row matches, nothing changes and no error is raised. OR ABORT stops the statement
      // on a constraint failure.
      protected override fun createQuery(): String = "UPDATE OR ABORT `rollups` SET `id` = ?,`granularity` = ?,`period_start_epoch_ms` = ?,`period_end_epoch_ms` = ?,`generated_at_epoch_ms` = ?,`model_label` = ?,`source_count` = ?,`title` = ?,`overview` = ?,`highlights_json` = ?,`themes_json` = ?,`note_ids_json` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: RollupEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.granularity)
        statement.bindLong(3, entity.periodStartEpochMs)
        statement.bindLong(4, entity.periodEndEpochMs)
        statement.bindLong(5, entity.generatedAtEpochMs)
        statement.bindText(6, entity.modelLabel)
        statement.bindLong(7, entity.sourceCount.toLong())
        statement.bindText(8, entity.title)
        statement.bindText(9, entity.overview)
        statement.bindText(10, entity.highlightsJson)
        statement.bindText(11, entity.themesJson)
        statement.bindText(12, entity.noteIdsJson)
        // The WHERE clause takes the entity's own id again, so update only rewrites the row that
        // already has this id and cannot move it to a new one.
        statement.bindText(13, entity.id)
      }
    }
  }

  /**
   * The flags false, true ask for a writable connection inside a transaction.
   */
  public override suspend fun upsert(rollup: RollupEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfRollupEntity.insert(_connection, rollup)
  }

  /**
   * The flags true, false ask for a read-only connection with no transaction.
   */
  override suspend fun getAll(): List<RollupEntity> = performSuspending(__db, true, false) { _connection ->
    // Every rollup, latest period end first. observeAll emits the same rows. Rows with equal period
    // ends have no defined order between them.
    val _sql: String = "SELECT * FROM rollups ORDER BY period_end_epoch_ms DESC"
    // The statement is closed in finally, even when a column lookup or a row read throws.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Columns are found by name, so the column order of SELECT * does not matter; a missing
      // column throws here before any row is read.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfGranularity: Int = getColumnIndexOrThrow(_stmt, "granularity")
      val _columnIndexOfPeriodStartEpochMs: Int = getColumnIndexOrThrow(_stmt, "period_start_epoch_ms")
      val _columnIndexOfPeriodEndEpochMs: Int = getColumnIndexOrThrow(_stmt, "period_end_epoch_ms")
      val _columnIndexOfGeneratedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "generated_at_epoch_ms")
      val _columnIndexOfModelLabel: Int = getColumnIndexOrThrow(_stmt, "model_label")
      val _columnIndexOfSourceCount: Int = getColumnIndexOrThrow(_stmt, "source_count")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfOverview: Int = getColumnIndexOrThrow(_stmt, "overview")
      val _columnIndexOfHighlightsJson: Int = getColumnIndexOrThrow(_stmt, "highlights_json")
      val _columnIndexOfThemesJson: Int = getColumnIndexOrThrow(_stmt, "themes_json")
      val _columnIndexOfNoteIdsJson: Int = getColumnIndexOrThrow(_stmt, "note_ids_json")
      val _result: MutableList<RollupEntity> = mutableListOf()
      // step returns true while a row is available; an empty table ends the loop at once and the
      // method returns an empty list.
      while (_stmt.step()) {
        val _item: RollupEntity
        val _tmpId: String
        // Rollup ids are text, unlike the integer ids of the expense tables.
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpGranularity: String
        _tmpGranularity = _stmt.getText(_columnIndexOfGranularity)
        val _tmpPeriodStartEpochMs: Long
        // The three epoch fields are read as plain Long values; nothing here checks that the
        // period start comes before its end.
        _tmpPeriodStartEpochMs = _stmt.getLong(_columnIndexOfPeriodStartEpochMs)
        val _tmpPeriodEndEpochMs: Long
        _tmpPeriodEndEpochMs = _stmt.getLong(_columnIndexOfPeriodEndEpochMs)
        val _tmpGeneratedAtEpochMs: Long
        _tmpGeneratedAtEpochMs = _stmt.getLong(_columnIndexOfGeneratedAtEpochMs)
        val _tmpModelLabel: String
        _tmpModelLabel = _stmt.getText(_columnIndexOfModelLabel)
        val _tmpSourceCount: Int
        // source_count is narrowed from Long to Int.
        _tmpSourceCount = _stmt.getLong(_columnIndexOfSourceCount).toInt()
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpOverview: String
        _tmpOverview = _stmt.getText(_columnIndexOfOverview)
        val _tmpHighlightsJson: String
        // The three JSON columns are returned as raw text; nothing here parses them, so
        // malformed JSON still loads without error.
        _tmpHighlightsJson = _stmt.getText(_columnIndexOfHighlightsJson)
        val _tmpThemesJson: String
        _tmpThemesJson = _stmt.getText(_columnIndexOfThemesJson)
        val _tmpNoteIdsJson: String
        _tmpNoteIdsJson = _stmt.getText(_columnIndexOfNoteIdsJson)
        // Arguments are positional and must follow the RollupEntity constructor order: id,
        // granularity, period start, period end, generated at, model label, source count, title,
        // overview, highlights, themes, note ids.
        _item =
            RollupEntity(_tmpId,_tmpGranularity,_tmpPeriodStartEpochMs,_tmpPeriodEndEpochMs,_tmpGeneratedAtEpochMs,_tmpModelLabel,_tmpSourceCount,_tmpTitle,_tmpOverview,_tmpHighlightsJson,_tmpThemesJson,_tmpNoteIdsJson)
        _result.add(_item)
      }
      // Returns from the performSuspending block, not from getAll; the finally block still closes
      // the statement first.
      return@performSuspending _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * The false flag runs each query outside a transaction. The table list limits invalidation to
   * rollups, so changes to other tables do not cause a new emission.
   */
  override fun observeAll(): Flow<List<RollupEntity>> = createFlow(__db, false, arrayOf("rollups")) { _connection ->
    val _sql: String = "SELECT * FROM rollups ORDER BY period_end_epoch_ms DESC"
    // Same SQL, columns and mapping as getAll, re-run whenever rollups changes.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Column positions are looked up again on every run, because each run prepares a new
      // statement.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfGranularity: Int = getColumnIndexOrThrow(_stmt, "granularity")
      val _columnIndexOfPeriodStartEpochMs: Int = getColumnIndexOrThrow(_stmt, "period_start_epoch_ms")
      val _columnIndexOfPeriodEndEpochMs: Int = getColumnIndexOrThrow(_stmt, "period_end_epoch_ms")
      val _columnIndexOfGeneratedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "generated_at_epoch_ms")
      val _columnIndexOfModelLabel: Int = getColumnIndexOrThrow(_stmt, "model_label")
      val _columnIndexOfSourceCount: Int = getColumnIndexOrThrow(_stmt, "source_count")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfOverview: Int = getColumnIndexOrThrow(_stmt, "overview")
      val _columnIndexOfHighlightsJson: Int = getColumnIndexOrThrow(_stmt, "highlights_json")
      val _columnIndexOfThemesJson: Int = getColumnIndexOrThrow(_stmt, "themes_json")
      val _columnIndexOfNoteIdsJson: Int = getColumnIndexOrThrow(_stmt, "note_ids_json")
      // A fresh list is built on each run, so every emission is a new list rather than an edit of
      // the previous one.
      val _result: MutableList<RollupEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: RollupEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpGranularity: String
        _tmpGranularity = _stmt.getText(_columnIndexOfGranularity)
        val _tmpPeriodStartEpochMs: Long
        _tmpPeriodStartEpochMs = _stmt.getLong(_columnIndexOfPeriodStartEpochMs)
        val _tmpPeriodEndEpochMs: Long
        _tmpPeriodEndEpochMs = _stmt.getLong(_columnIndexOfPeriodEndEpochMs)
        val _tmpGeneratedAtEpochMs: Long
        _tmpGeneratedAtEpochMs = _stmt.getLong(_columnIndexOfGeneratedAtEpochMs)
        val _tmpModelLabel: String
        _tmpModelLabel = _stmt.getText(_columnIndexOfModelLabel)
        val _tmpSourceCount: Int
        // toInt keeps only the low 32 bits, so a stored 4294967297 reads back as 1.
        _tmpSourceCount = _stmt.getLong(_columnIndexOfSourceCount).toInt()
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpOverview: String
        _tmpOverview = _stmt.getText(_columnIndexOfOverview)
        val _tmpHighlightsJson: String
        _tmpHighlightsJson = _stmt.getText(_columnIndexOfHighlightsJson)
        val _tmpThemesJson: String
        _tmpThemesJson = _stmt.getText(_columnIndexOfThemesJson)
        val _tmpNoteIdsJson: String
        _tmpNoteIdsJson = _stmt.getText(_columnIndexOfNoteIdsJson)
        _item =
            RollupEntity(_tmpId,_tmpGranularity,_tmpPeriodStartEpochMs,_tmpPeriodEndEpochMs,_tmpGeneratedAtEpochMs,_tmpModelLabel,_tmpSourceCount,_tmpTitle,_tmpOverview,_tmpHighlightsJson,_tmpThemesJson,_tmpNoteIdsJson)
        _result.add(_item)
      }
      // This run's list becomes the next value the Flow emits.
      return@createFlow _result
    } finally {
      // Each run closes its own statement before the next run prepares another.
      _stmt.close()
    }
  }

  // Null when no rollup has this id.
  override suspend fun getById(id: String): RollupEntity? = performSuspending(__db, true, false) { _connection ->
    // The row with this id, if any.
    val _sql: String = "SELECT * FROM rollups WHERE id = ? LIMIT 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // The id is bound to the single placeholder rather than joined into the SQL, so quotes in an
      // id cannot change the query.
      _stmt.bindText(1, id)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfGranularity: Int = getColumnIndexOrThrow(_stmt, "granularity")
      val _columnIndexOfPeriodStartEpochMs: Int = getColumnIndexOrThrow(_stmt, "period_start_epoch_ms")
      val _columnIndexOfPeriodEndEpochMs: Int = getColumnIndexOrThrow(_stmt, "period_end_epoch_ms")
      val _columnIndexOfGeneratedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "generated_at_epoch_ms")
      val _columnIndexOfModelLabel: Int = getColumnIndexOrThrow(_stmt, "model_label")
      val _columnIndexOfSourceCount: Int = getColumnIndexOrThrow(_stmt, "source_count")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfOverview: Int = getColumnIndexOrThrow(_stmt, "overview")
      val _columnIndexOfHighlightsJson: Int = getColumnIndexOrThrow(_stmt, "highlights_json")
      val _columnIndexOfThemesJson: Int = getColumnIndexOrThrow(_stmt, "themes_json")
      val _columnIndexOfNoteIdsJson: Int = getColumnIndexOrThrow(_stmt, "note_ids_json")
      val _result: RollupEntity?
      if (_stmt.step()) {
        val _item: RollupEntity
        val _tmpId: String
        // Rollup ids are text, unlike the integer ids of the expense tables.
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpGranularity: String
        _tmpGranularity = _stmt.getText(_columnIndexOfGranularity)
        val _tmpPeriodStartEpochMs: Long
        _tmpPeriodStartEpochMs = _stmt.getLong(_columnIndexOfPeriodStartEpochMs)
        val _tmpPeriodEndEpochMs: Long
        _tmpPeriodEndEpochMs = _stmt.getLong(_columnIndexOfPeriodEndEpochMs)
        val _tmpGeneratedAtEpochMs: Long
        _tmpGeneratedAtEpochMs = _stmt.getLong(_columnIndexOfGeneratedAtEpochMs)
        val _tmpModelLabel: String
        _tmpModelLabel = _stmt.getText(_columnIndexOfModelLabel)
        val _tmpSourceCount: Int
        // source_count is narrowed from Long to Int.
        _tmpSourceCount = _stmt.getLong(_columnIndexOfSourceCount).toInt()
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpOverview: String
        _tmpOverview = _stmt.getText(_columnIndexOfOverview)
        val _tmpHighlightsJson: String
        // The three JSON columns are returned as raw text; nothing here parses them, so
        // malformed JSON still loads without error.
        _tmpHighlightsJson = _stmt.getText(_columnIndexOfHighlightsJson)
        val _tmpThemesJson: String
        _tmpThemesJson = _stmt.getText(_columnIndexOfThemesJson)
        val _tmpNoteIdsJson: String
        _tmpNoteIdsJson = _stmt.getText(_columnIndexOfNoteIdsJson)
        _item =
            RollupEntity(_tmpId,_tmpGranularity,_tmpPeriodStartEpochMs,_tmpPeriodEndEpochMs,_tmpGeneratedAtEpochMs,_tmpModelLabel,_tmpSourceCount,_tmpTitle,_tmpOverview,_tmpHighlightsJson,_tmpThemesJson,_tmpNoteIdsJson)
        _result = _item
      } else {
        // No row for this id gives null rather than an exception.
        _result = null
      }
      return@performSuspending _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * The adapter's handle call runs inside a write transaction. Its count of changed rows is not
   * returned, so an unknown id finishes without a signal.
   */
  override suspend fun update(rollup: RollupEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfRollupEntity.handle(_connection, rollup)
  }

  // A missing id changes nothing.
  override suspend fun deleteById(id: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM rollups WHERE id = ?")
    try {
      _stmt.bindText(1, id)
      // step runs the DELETE; it yields no row, so its result is not read.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }
}
