/*
 * Holds many small functions behind one Function1, and classId, fixed at construction, picks the
 * one that runs. Some run a fixed SELECT on the SQLiteConnection given as input and map the rows
 * into an entity list or a single nullable entity. Others read one or a few fields of an expense,
 * category, revision or budget-period object, set options on a kotlinx JsonBuilder, or format a
 * PDF object reference. Each case casts the input to the type it expects, so a classId paired with
 * the wrong kind of input throws before any work is done. Query cases prepare, read and close
 * their statement within one call and keep no state between calls.
 */
package com.sytetro.lite.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.sytetro.lite.secrets.ApiCallerEntity
import com.sytetro.lite.secrets.SecretEntity

import kotlinx.serialization.json.JsonBuilder

/**
 * Values 0 to 28 each select one branch, and any other value, negative ones included, falls to the
 * final branch, which treats the input as a CategoryBudgetPeriodEntity.
 */
public class DatabaseQueries(
  private val classId: Int,
) : Function1<Any?, Any?> {
  /**
   * The return type is Any? so one signature covers lists, single entities, numbers, booleans,
   * strings and Unit, and callers must cast the result back to what their classId produces.
   */
  public override operator fun invoke(input: Any?): Any? {
      when (classId) {
        0 ->     {
        // A null or non-connection input throws at this cast.
        val _connection: SQLiteConnection = input as SQLiteConnection
        // Every stored daily step total, newest localDate first. The ordering compares the stored
        // text, so it matches calendar order only when every date uses the same zero-padded
        // layout, because as text "10" sorts before "9".
        val _sql: String = "SELECT * FROM daily_step_totals ORDER BY localDate DESC"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          // getColumnIndexOrThrow finds each name among the result columns and throws before any
          // row is read if it is missing, so a renamed column stops this case at once instead of
          // yielding shifted values.
          val _columnIndexOfLocalDate: Int = getColumnIndexOrThrow(_stmt, "localDate")
          val _columnIndexOfSteps: Int = getColumnIndexOrThrow(_stmt, "steps")
          val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
          val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
          val _result: MutableList<DailyStepTotalEntity> = mutableListOf()
          // step() moves to the next row and returns false after the last one, so an empty table
          // gives an empty list, never null.
          while (_stmt.step()) {
            val _item: DailyStepTotalEntity
            val _tmpLocalDate: String
            _tmpLocalDate = _stmt.getText(_columnIndexOfLocalDate)
            val _tmpSteps: Long
            _tmpSteps = _stmt.getLong(_columnIndexOfSteps)
            val _tmpSource: String
            _tmpSource = _stmt.getText(_columnIndexOfSource)
            val _tmpUpdatedAtEpochMs: Long
            _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
            // The constructor takes these values by position, so the argument order must match the
            // DailyStepTotalEntity constructor that this call resolves to.
            _item = DailyStepTotalEntity(_tmpSteps,_tmpUpdatedAtEpochMs,_tmpLocalDate,_tmpSource)
            _result.add(_item)
          }
          return _result
        } finally {
          // The finally block closes the statement even if a lookup or read throws, so a failed
          // call leaves no open statement on the connection.
          _stmt.close()
        }
      }
      1 -> {
            // Returns the id of the set held inside an ExpenseSetWithCategories, and case 5
            // returns the same value.
            val result = input as ExpenseSetWithCategories
    return result.set.id
    }
      2 -> {
            // Cases 2 and 6 both return an ExpenseCategoryEntity's sortOrder, and cases 3 and 7
            // both return its id.
            val result = input as ExpenseCategoryEntity
    return result.sortOrder
    }
      3 -> {
            val result = input as ExpenseCategoryEntity
    return result.id
    }
      4 -> {
            // Returns the set's sortOrder, the set-level counterpart of case 2.
            val result = input as ExpenseSetWithCategories
    return result.set.sortOrder
    }
      5 -> {
            val result = input as ExpenseSetWithCategories
    return result.set.id
    }
      6 -> {
            val result = input as ExpenseCategoryEntity
    return result.sortOrder
    }
      7 -> {
            val result = input as ExpenseCategoryEntity
    return result.id
    }
      8 -> {
            // Mutates the builder passed in and returns Unit. With ignoreUnknownKeys set, decoding
            // skips JSON keys that have no matching property instead of failing.
            val result = input as JsonBuilder
    result.ignoreUnknownKeys = true
    return Unit
    }
      9 -> {
            // The Int is an index: index 0 gives "5 0 R" and index 3 gives "11 0 R", so
            // consecutive indices land on every other object number.
            val result = input as Int
    // PDF indirect object reference: object number 2 * index + 5, generation 0
    return "${2 * result + 5} 0 R"
    }
      10 ->     {
        val _connection: SQLiteConnection = input as SQLiteConnection
        // All recurrence templates, active or not, sorted by description with ASCII letter case
        // ignored, so "rent" and "Rent" sort together. id breaks ties, so the order repeats from
        // call to call. Case 12 runs this same statement.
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
            // category_id is read without a NULL check, so a NULL there arrives as 0.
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
            // toInt keeps only the low 32 bits of the stored long, so a lead_days value past the
            // Int range wraps: 4294967297 becomes 1.
            _tmpLeadDays = _stmt.getLong(_columnIndexOfLeadDays).toInt()
            val _tmpAutoPost: Boolean
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfAutoPost).toInt()
            // auto_post is an integer flag, and any nonzero value reads as true while only 0 reads
            // as false, so a stored 2 gives true.
            _tmpAutoPost = _tmp != 0
            val _tmpIsActive: Boolean
            val _tmp_1: Int
            _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
            // is_active uses the same nonzero test as auto_post.
            _tmpIsActive = _tmp_1 != 0
            // notes and last_generated_anchor keep NULL as Kotlin null, distinct from an empty
            // string.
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
            // Arguments go by position in RecurrenceTemplateEntity's constructor order. Swapping
            // two values of the same type, such as the created and updated timestamps, would still
            // compile but would place them in the wrong fields.
            _item = RecurrenceTemplateEntity(_tmpId,_tmpDescription,_tmpAmountCents,_tmpCategoryId,_tmpFrequency,_tmpAnchorDate,_tmpNotes,_tmpToleranceCents,_tmpLeadDays,_tmpAutoPost,_tmpIsActive,_tmpLastGeneratedAnchor,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs,_tmpStableUuid)
            _result.add(_item)
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
      11 ->     {
        val _connection: SQLiteConnection = input as SQLiteConnection
        // Same read as case 10, limited to rows whose is_active is exactly 1. The row reader
        // counts any nonzero value as active, so a row stored with 2 reads as active in case 10
        // but is left out here.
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
          return _result
        } finally {
          _stmt.close()
        }
      }
      12 ->     {
        val _connection: SQLiteConnection = input as SQLiteConnection
        // Identical SQL and mapping to case 10, so editing one without the other makes the two
        // return different lists.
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
          return _result
        } finally {
          _stmt.close()
        }
      }
      13 ->     {
        val _connection: SQLiteConnection = input as SQLiteConnection
        // Every rollup, most recent period_end_epoch_ms first. Rows with equal end times have no
        // tie-breaker, so their relative order is not fixed. Case 14 runs the same statement.
        val _sql: String = "SELECT * FROM rollups ORDER BY period_end_epoch_ms DESC"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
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
          while (_stmt.step()) {
            val _item: RollupEntity
            val _tmpId: String
            // The rollup id is text, unlike the integer ids of the recurrence templates.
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
            // source_count is narrowed to Int with the same 32-bit wrap as lead_days in case 10.
            _tmpSourceCount = _stmt.getLong(_columnIndexOfSourceCount).toInt()
            val _tmpTitle: String
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
            val _tmpOverview: String
            _tmpOverview = _stmt.getText(_columnIndexOfOverview)
            val _tmpHighlightsJson: String
            // highlights_json, themes_json and note_ids_json are returned as raw text, and nothing
            // here parses or checks them.
            _tmpHighlightsJson = _stmt.getText(_columnIndexOfHighlightsJson)
            val _tmpThemesJson: String
            _tmpThemesJson = _stmt.getText(_columnIndexOfThemesJson)
            val _tmpNoteIdsJson: String
            _tmpNoteIdsJson = _stmt.getText(_columnIndexOfNoteIdsJson)
            _item =
                RollupEntity(_tmpId,_tmpGranularity,_tmpPeriodStartEpochMs,_tmpPeriodEndEpochMs,_tmpGeneratedAtEpochMs,_tmpModelLabel,_tmpSourceCount,_tmpTitle,_tmpOverview,_tmpHighlightsJson,_tmpThemesJson,_tmpNoteIdsJson)
            _result.add(_item)
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
      14 ->     {
        val _connection: SQLiteConnection = input as SQLiteConnection
        // Same statement and mapping as case 13.
        val _sql: String = "SELECT * FROM rollups ORDER BY period_end_epoch_ms DESC"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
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
          return _result
        } finally {
          _stmt.close()
        }
      }
      15 ->     {
        val _connection: SQLiteConnection = input as SQLiteConnection
        // No ORDER BY, so rows come back in whatever order SQLite's scan produces, and a caller
        // that needs a stable order must sort the list itself.
        val _sql: String = "SELECT * FROM semantic_entries"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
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
            // embedding_json is passed on as the stored text, with no decoding into numbers here.
            _tmpEmbeddingJson = _stmt.getText(_columnIndexOfEmbeddingJson)
            val _tmpUpdatedAtEpochMs: Long
            _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
            _item =
                SemanticEntryEntity(_tmpEntryId,_tmpKind,_tmpSourceId,_tmpTitle,_tmpBody,_tmpNoteId,_tmpRollupId,_tmpGranularity,_tmpEmbeddingJson,_tmpUpdatedAtEpochMs)
            _result.add(_item)
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
      16 ->     {
        val _connection: SQLiteConnection = input as SQLiteConnection
        // Reads the single state row with id 1. LIMIT 1 stops after the first match, and the case
        // returns null while no such row exists, so callers must handle a missing state.
        val _sql: String = "SELECT * FROM step_sensor_state WHERE id = 1 LIMIT 1"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfLastSensorValue: Int = getColumnIndexOrThrow(_stmt, "last_sensor_value")
          val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
          val _result: StepSensorStateEntity?
          if (_stmt.step()) {
            val _tmpId: Int
            // The stored id is narrowed from long to Int.
            _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
            val _tmpLastSensorValue: Long
            _tmpLastSensorValue = _stmt.getLong(_columnIndexOfLastSensorValue)
            val _tmpUpdatedAtEpochMs: Long
            _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
            _result = StepSensorStateEntity(_tmpId,_tmpLastSensorValue,_tmpUpdatedAtEpochMs)
          } else {
            _result = null
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
      17 ->     {
        val _connection: SQLiteConnection = input as SQLiteConnection
        // Same read as case 0, but oldest localDate first.
        val _sql: String = "SELECT * FROM daily_step_totals ORDER BY localDate ASC"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          val _columnIndexOfLocalDate: Int = getColumnIndexOrThrow(_stmt, "localDate")
          val _columnIndexOfSteps: Int = getColumnIndexOrThrow(_stmt, "steps")
          val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
          val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
          val _result: MutableList<DailyStepTotalEntity> = mutableListOf()
          while (_stmt.step()) {
            val _item: DailyStepTotalEntity
            val _tmpLocalDate: String
            _tmpLocalDate = _stmt.getText(_columnIndexOfLocalDate)
            val _tmpSteps: Long
            _tmpSteps = _stmt.getLong(_columnIndexOfSteps)
            val _tmpSource: String
            _tmpSource = _stmt.getText(_columnIndexOfSource)
            val _tmpUpdatedAtEpochMs: Long
            _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
            _item = DailyStepTotalEntity(_tmpSteps,_tmpUpdatedAtEpochMs,_tmpLocalDate,_tmpSource)
            _result.add(_item)
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
      18 ->     {
        val _connection: SQLiteConnection = input as SQLiteConnection
        // Only callers with revoked = 0 are returned, sorted by name with ASCII case ignored.
        // enabled and expires_at_epoch_ms are read into the entity but do not filter rows in this
        // query.
        val _sql: String = "SELECT * FROM api_callers WHERE revoked = 0 ORDER BY name COLLATE NOCASE ASC"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
          val _columnIndexOfKeyHash: Int = getColumnIndexOrThrow(_stmt, "key_hash")
          val _columnIndexOfKeyPrefix: Int = getColumnIndexOrThrow(_stmt, "key_prefix")
          val _columnIndexOfApiRead: Int = getColumnIndexOrThrow(_stmt, "api_read")
          val _columnIndexOfApiWrite: Int = getColumnIndexOrThrow(_stmt, "api_write")
          val _columnIndexOfSecretsFetch: Int = getColumnIndexOrThrow(_stmt, "secrets_fetch")
          val _columnIndexOfSecretsWrite: Int = getColumnIndexOrThrow(_stmt, "secrets_write")
          val _columnIndexOfPinnedIp: Int = getColumnIndexOrThrow(_stmt, "pinned_ip")
          val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
          val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
          val _columnIndexOfLastSeenAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "last_seen_at_epoch_ms")
          val _columnIndexOfLastSeenIp: Int = getColumnIndexOrThrow(_stmt, "last_seen_ip")
          val _columnIndexOfRevoked: Int = getColumnIndexOrThrow(_stmt, "revoked")
          val _columnIndexOfAllowedSecretNames: Int = getColumnIndexOrThrow(_stmt, "allowed_secret_names")
          val _columnIndexOfExpiresAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "expires_at_epoch_ms")
          val _result: MutableList<ApiCallerEntity> = mutableListOf()
          while (_stmt.step()) {
            val _item: ApiCallerEntity
            val _tmpId: String
            _tmpId = _stmt.getText(_columnIndexOfId)
            val _tmpName: String
            _tmpName = _stmt.getText(_columnIndexOfName)
            val _tmpKeyHash: String
            _tmpKeyHash = _stmt.getText(_columnIndexOfKeyHash)
            val _tmpKeyPrefix: String
            _tmpKeyPrefix = _stmt.getText(_columnIndexOfKeyPrefix)
            val _tmpApiRead: Boolean
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfApiRead).toInt()
            // Each permission column becomes a Boolean through a nonzero test: 1 gives true and 0
            // gives false.
            _tmpApiRead = _tmp != 0
            val _tmpApiWrite: Boolean
            val _tmp_1: Int
            _tmp_1 = _stmt.getLong(_columnIndexOfApiWrite).toInt()
            _tmpApiWrite = _tmp_1 != 0
            val _tmpSecretsFetch: Boolean
            val _tmp_2: Int
            _tmp_2 = _stmt.getLong(_columnIndexOfSecretsFetch).toInt()
            _tmpSecretsFetch = _tmp_2 != 0
            val _tmpSecretsWrite: Boolean
            val _tmp_3: Int
            _tmp_3 = _stmt.getLong(_columnIndexOfSecretsWrite).toInt()
            _tmpSecretsWrite = _tmp_3 != 0
            val _tmpPinnedIp: String?
            if (_stmt.isNull(_columnIndexOfPinnedIp)) {
              _tmpPinnedIp = null
            } else {
              _tmpPinnedIp = _stmt.getText(_columnIndexOfPinnedIp)
            }
            val _tmpEnabled: Boolean
            val _tmp_4: Int
            _tmp_4 = _stmt.getLong(_columnIndexOfEnabled).toInt()
            _tmpEnabled = _tmp_4 != 0
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
            val _tmpLastSeenAtEpochMs: Long?
            if (_stmt.isNull(_columnIndexOfLastSeenAtEpochMs)) {
              _tmpLastSeenAtEpochMs = null
            } else {
              _tmpLastSeenAtEpochMs = _stmt.getLong(_columnIndexOfLastSeenAtEpochMs)
            }
            val _tmpLastSeenIp: String?
            if (_stmt.isNull(_columnIndexOfLastSeenIp)) {
              _tmpLastSeenIp = null
            } else {
              _tmpLastSeenIp = _stmt.getText(_columnIndexOfLastSeenIp)
            }
            val _tmpRevoked: Boolean
            val _tmp_5: Int
            _tmp_5 = _stmt.getLong(_columnIndexOfRevoked).toInt()
            // revoked is mapped with the same test even though the WHERE clause keeps only rows
            // storing 0, so it reads false for every returned caller.
            _tmpRevoked = _tmp_5 != 0
            val _tmpAllowedSecretNames: String?
            if (_stmt.isNull(_columnIndexOfAllowedSecretNames)) {
              _tmpAllowedSecretNames = null
            } else {
              _tmpAllowedSecretNames = _stmt.getText(_columnIndexOfAllowedSecretNames)
            }
            val _tmpExpiresAtEpochMs: Long?
            if (_stmt.isNull(_columnIndexOfExpiresAtEpochMs)) {
              _tmpExpiresAtEpochMs = null
            } else {
              _tmpExpiresAtEpochMs = _stmt.getLong(_columnIndexOfExpiresAtEpochMs)
            }
            // Sixteen values go by position in ApiCallerEntity's constructor order, and the
            // several adjacent Booleans would silently trade places if reordered.
            _item = ApiCallerEntity(_tmpId,_tmpName,_tmpKeyHash,_tmpKeyPrefix,_tmpApiRead,_tmpApiWrite,_tmpSecretsFetch,_tmpSecretsWrite,_tmpPinnedIp,_tmpEnabled,_tmpCreatedAtEpochMs,_tmpLastSeenAtEpochMs,_tmpLastSeenIp,_tmpRevoked,_tmpAllowedSecretNames,_tmpExpiresAtEpochMs)
            _result.add(_item)
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
      19 ->     {
        val _connection: SQLiteConnection = input as SQLiteConnection
        // Every stored secret, sorted by name with ASCII case ignored. No filter is applied on
        // expiry, origin or key_version.
        val _sql: String = "SELECT * FROM secrets ORDER BY name COLLATE NOCASE ASC"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
          val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
          val _columnIndexOfHint: Int = getColumnIndexOrThrow(_stmt, "hint")
          val _columnIndexOfCiphertext: Int = getColumnIndexOrThrow(_stmt, "ciphertext")
          val _columnIndexOfIv: Int = getColumnIndexOrThrow(_stmt, "iv")
          val _columnIndexOfKeyVersion: Int = getColumnIndexOrThrow(_stmt, "key_version")
          val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
          val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
          val _columnIndexOfExpiresAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "expires_at_epoch_ms")
          val _columnIndexOfLastFetchedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "last_fetched_at_epoch_ms")
          val _columnIndexOfOrigin: Int = getColumnIndexOrThrow(_stmt, "origin")
          val _columnIndexOfLastWrittenBy: Int = getColumnIndexOrThrow(_stmt, "last_written_by")
          val _result: MutableList<SecretEntity> = mutableListOf()
          while (_stmt.step()) {
            val _item: SecretEntity
            val _tmpId: String
            _tmpId = _stmt.getText(_columnIndexOfId)
            val _tmpName: String
            _tmpName = _stmt.getText(_columnIndexOfName)
            val _tmpKind: String
            _tmpKind = _stmt.getText(_columnIndexOfKind)
            val _tmpHint: String
            _tmpHint = _stmt.getText(_columnIndexOfHint)
            val _tmpCiphertext: String
            // ciphertext and iv are read as text and placed into the entity unchanged, and this
            // case does no decryption.
            _tmpCiphertext = _stmt.getText(_columnIndexOfCiphertext)
            val _tmpIv: String
            _tmpIv = _stmt.getText(_columnIndexOfIv)
            val _tmpKeyVersion: Int
            // key_version is narrowed from long to Int.
            _tmpKeyVersion = _stmt.getLong(_columnIndexOfKeyVersion).toInt()
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
            val _tmpUpdatedAtEpochMs: Long
            _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
            val _tmpExpiresAtEpochMs: Long?
            if (_stmt.isNull(_columnIndexOfExpiresAtEpochMs)) {
              _tmpExpiresAtEpochMs = null
            } else {
              _tmpExpiresAtEpochMs = _stmt.getLong(_columnIndexOfExpiresAtEpochMs)
            }
            val _tmpLastFetchedAtEpochMs: Long?
            if (_stmt.isNull(_columnIndexOfLastFetchedAtEpochMs)) {
              _tmpLastFetchedAtEpochMs = null
            } else {
              _tmpLastFetchedAtEpochMs = _stmt.getLong(_columnIndexOfLastFetchedAtEpochMs)
            }
            val _tmpOrigin: String
            _tmpOrigin = _stmt.getText(_columnIndexOfOrigin)
            val _tmpLastWrittenBy: String
            _tmpLastWrittenBy = _stmt.getText(_columnIndexOfLastWrittenBy)
            _item = SecretEntity(_tmpId,_tmpName,_tmpKind,_tmpHint,_tmpCiphertext,_tmpIv,_tmpKeyVersion,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs,_tmpExpiresAtEpochMs,_tmpLastFetchedAtEpochMs,_tmpOrigin,_tmpLastWrittenBy)
            _result.add(_item)
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
      20 -> {
            // Sets two flags on the builder. ignoreUnknownKeys works as in case 8, and
            // encodeDefaults makes encoding write properties that still hold their default values
            // instead of leaving them out.
            val result = input as JsonBuilder
    result.ignoreUnknownKeys = true
    result.encodeDefaults = true
    return Unit
    }
      21 -> {
            val result = input as ExpenseCategoryEntity
    // True only when all three hold: autoFillEnabled is true, isEnabled is true and isArchived is
    // false. An enabled category that is archived gives false.
    return result.autoFillEnabled && result.isEnabled && !result.isArchived
    }
      22 -> {
            // Cases 22 and 23 return an ExpenseCategoryRevisionEntity's effectiveFromEpochMs and
            // id.
            val result = input as ExpenseCategoryRevisionEntity
    return result.effectiveFromEpochMs
    }
      23 -> {
            val result = input as ExpenseCategoryRevisionEntity
    return result.id
    }
      24 -> {
            // Cases 24, 26 and 28 return a CategoryBudgetPeriodEntity's effectiveFromEpochMs,
            // while 25, 27 and the final branch return its id.
            val result = input as CategoryBudgetPeriodEntity
    return result.effectiveFromEpochMs
    }
      25 -> {
            val result = input as CategoryBudgetPeriodEntity
    return result.id
    }
      26 -> {
            val result = input as CategoryBudgetPeriodEntity
    return result.effectiveFromEpochMs
    }
      27 -> {
            val result = input as CategoryBudgetPeriodEntity
    return result.id
    }
      28 -> {
            val result = input as CategoryBudgetPeriodEntity
    return result.effectiveFromEpochMs
    }
      else ->     {
        // Reached by any classId outside 0 to 28, and an input that is not a
        // CategoryBudgetPeriodEntity throws at this cast.
        val result = input as CategoryBudgetPeriodEntity
    return result.id
    }
    }
  }
}
