/*
 * Gathers many small callbacks into one Function1, with the branch that invoke runs picked by the
 * variant fixed at construction. Most branches take an open SQLiteConnection and prepare one fixed
 * SELECT. They resolve its columns by name, map each row to an entity and return the list, closing
 * the statement in finally; one branch deletes and one counts. Other branches set options on a
 * kotlinx.serialization JsonBuilder, read a property of a CallerIdentity, or read a set's sort
 * order. Each branch casts p1, so the caller must pass the type its variant expects, or a
 * ClassCastException is thrown.
 */
package com.sytetro.lite.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import com.sytetro.lite.api.CallerIdentity
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonNamingStrategy

// Shared function object; the variant selects which query, caller check or Json setup runs.
class LabelQueryLambda(
  private val variant: Int,
) : Function1<Any?, Any?> {
  /**
   * Every branch ends in return, so the result is a list, an Int, a property value or Unit,
   * depending on the variant. Nothing is cached between calls, so each call runs its query again.
   */
  override fun invoke(p1: Any?): Any? {
    // Variants 0 to 28 have their own branches, and any other number, negative ones included,
    // falls to else.
    when (variant) {
      // Lists every label ordered by name, with ASCII case ignored. This is the same query
      // LabelDao_Impl.all runs.
      0 -> {
        val _result = p1 as SQLiteConnection
        val _sql = "SELECT * FROM labels ORDER BY name COLLATE NOCASE ASC"
        // prepare compiles the SQL on the given connection, and the statement it returns must be
        // closed, which the finally below does.
        val _result_1 = _result.prepare(_sql)
        try {
          // Indexes come from column names, so adding a column to labels does not shift any of
          // these reads.
          val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
          val _columnIndexOfName = getColumnIndexOrThrow(_result_1, "name")
          val _columnIndexOfNormalizedName = getColumnIndexOrThrow(_result_1, "normalized_name")
          val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
          // A fresh list is created per call, and an empty table returns it empty rather than
          // null.
          val _result_2 = mutableListOf<com.sytetro.lite.data.LabelEntity>()
          // Each step advances one row and returns false once the rows run out.
          while (_result_1.step()) {
            val _item: com.sytetro.lite.data.LabelEntity
            val _tmpId: Long
            _tmpId = _result_1.getLong(_columnIndexOfId)
            val _tmpName: String
            _tmpName = _result_1.getText(_columnIndexOfName)
            val _tmpNormalizedName: String
            _tmpNormalizedName = _result_1.getText(_columnIndexOfNormalizedName)
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
            // The arguments are positional, so they follow the constructor's order, with
            // createdAtEpochMs second, not the order of the reads above.
            _item = LabelEntity(_tmpId,_tmpCreatedAtEpochMs,_tmpName,_tmpNormalizedName)
            _result_2.add(_item)
          }
          // Returning from inside try still runs finally, so the statement is closed before the
          // list reaches the caller.
          return _result_2
        } finally {
          // Runs both on a normal return and when any read or cast above throws.
          _result_1.close()
        }
      }
      // Casts p1 to CallerIdentity and returns its secretsWrite value unchanged. Variants 2 and 6
      // do the same.
      1 -> {
        p1 as CallerIdentity
        return p1.secretsWrite
      }
      // Returns the same value as variant 1.
      2 -> {
        p1 as CallerIdentity
        return p1.secretsWrite
      }
      // Setting ignoreUnknownKeys makes decoding skip JSON keys that match no property instead of
      // failing. As a builder block, the branch returns Unit.
      3 -> {
        p1 as JsonBuilder
        p1.ignoreUnknownKeys = true
        return Unit
      }
      // Sets up a Json builder that uses snake_case names and writes default values.
      4 -> {
        p1 as JsonBuilder
        // SnakeCase maps a property such as createdAtEpochMs to created_at_epoch_ms, both when
        // encoding and when decoding.
        p1.namingStrategy = JsonNamingStrategy.SnakeCase
        // encodeDefaults writes each property even when it holds its default value, so the output
        // carries every field.
        p1.encodeDefaults = true
        return Unit
      }
      // Returns secretsFetch rather than secretsWrite. This is the only variant that reads it.
      5 -> {
        p1 as CallerIdentity
        return p1.secretsFetch
      }
      // Returns the same value as variants 1 and 2.
      6 -> {
        p1 as CallerIdentity
        return p1.secretsWrite
      }
      // Applies the same builder setting as variant 3.
      7 -> {
        p1 as JsonBuilder
        p1.ignoreUnknownKeys = true
        return Unit
      }
      // Lists aggregation checkpoints ordered by the granularity text, so the order is
      // alphabetical by that string.
      8 -> {
        val _result = p1 as SQLiteConnection
        val _sql = "SELECT * FROM aggregation_checkpoints ORDER BY granularity ASC"
        val _result_1 = _result.prepare(_sql)
        try {
          // All seven columns are resolved before the first step. If any one is missing, it
          // throws, and finally still closes the statement.
          val _columnIndexOfGranularity = getColumnIndexOrThrow(_result_1, "granularity")
          val _columnIndexOfLastCompletedEndEpochMs = getColumnIndexOrThrow(_result_1, "last_completed_end_epoch_ms")
          val _columnIndexOfDirtyFromEpochMs = getColumnIndexOrThrow(_result_1, "dirty_from_epoch_ms")
          val _columnIndexOfLastRunStartedEpochMs = getColumnIndexOrThrow(_result_1, "last_run_started_epoch_ms")
          val _columnIndexOfLastRunFinishedEpochMs = getColumnIndexOrThrow(_result_1, "last_run_finished_epoch_ms")
          val _columnIndexOfLastError = getColumnIndexOrThrow(_result_1, "last_error")
          val _columnIndexOfDirtyMarkedAtEpochMs = getColumnIndexOrThrow(_result_1, "dirty_marked_at_epoch_ms")
          // The list keeps the SQL order, so the caller gets checkpoints already sorted by
          // granularity.
          val _result_2 = mutableListOf<com.sytetro.lite.data.AggregationCheckpointEntity>()
          while (_result_1.step()) {
            val _item: com.sytetro.lite.data.AggregationCheckpointEntity
            val _tmpGranularity: String
            // granularity is the only column this branch reads without an isNull check.
            _tmpGranularity = _result_1.getText(_columnIndexOfGranularity)
            // The other six columns are checked with isNull first, so a NULL becomes Kotlin null
            // instead of being read as a number or text.
            val _tmpLastCompletedEndEpochMs: Long?
            if (_result_1.isNull(_columnIndexOfLastCompletedEndEpochMs)) {
              _tmpLastCompletedEndEpochMs = null
            } else {
              _tmpLastCompletedEndEpochMs = _result_1.getLong(_columnIndexOfLastCompletedEndEpochMs)
            }
            val _tmpDirtyFromEpochMs: Long?
            if (_result_1.isNull(_columnIndexOfDirtyFromEpochMs)) {
              _tmpDirtyFromEpochMs = null
            } else {
              _tmpDirtyFromEpochMs = _result_1.getLong(_columnIndexOfDirtyFromEpochMs)
            }
            val _tmpLastRunStartedEpochMs: Long?
            if (_result_1.isNull(_columnIndexOfLastRunStartedEpochMs)) {
              _tmpLastRunStartedEpochMs = null
            } else {
              _tmpLastRunStartedEpochMs = _result_1.getLong(_columnIndexOfLastRunStartedEpochMs)
            }
            val _tmpLastRunFinishedEpochMs: Long?
            if (_result_1.isNull(_columnIndexOfLastRunFinishedEpochMs)) {
              _tmpLastRunFinishedEpochMs = null
            } else {
              _tmpLastRunFinishedEpochMs = _result_1.getLong(_columnIndexOfLastRunFinishedEpochMs)
            }
            val _tmpLastError: String?
            if (_result_1.isNull(_columnIndexOfLastError)) {
              _tmpLastError = null
            } else {
              // last_error is the only text column among the nullable ones here. The rest are
              // epoch millisecond values read as Long.
              _tmpLastError = _result_1.getText(_columnIndexOfLastError)
            }
            val _tmpDirtyMarkedAtEpochMs: Long?
            if (_result_1.isNull(_columnIndexOfDirtyMarkedAtEpochMs)) {
              _tmpDirtyMarkedAtEpochMs = null
            } else {
              _tmpDirtyMarkedAtEpochMs = _result_1.getLong(_columnIndexOfDirtyMarkedAtEpochMs)
            }
            // The positional arguments follow the constructor's order, which matches the order of
            // the reads above.
            _item = AggregationCheckpointEntity(_tmpGranularity,_tmpLastCompletedEndEpochMs,_tmpDirtyFromEpochMs,_tmpLastRunStartedEpochMs,_tmpLastRunFinishedEpochMs,_tmpLastError,_tmpDirtyMarkedAtEpochMs)
            _result_2.add(_item)
          }
          return _result_2
        } finally {
          // Closes the statement whether the mapping finishes or a read throws.
          _result_1.close()
        }
      }
      // Deletes every ask_history row in one statement and returns Unit. An already empty table is
      // not an error.
      9 -> {
        val _result = p1 as SQLiteConnection
        val _sql = "DELETE FROM ask_history"
        val _result_1 = _result.prepare(_sql)
        try {
          // DELETE yields no rows, so a single step runs it to completion.
          _result_1.step()
        } finally {
          _result_1.close()
        }
        // Unit is returned explicitly because invoke must yield a value of type Any?.
        return Unit
      }
      // Lists ask history newest first, and id DESC orders rows that share the same
      // created_at_epoch_ms.
      10 -> {
        val _result = p1 as SQLiteConnection
        val _sql = "SELECT * FROM ask_history ORDER BY created_at_epoch_ms DESC, id DESC"
        val _result_1 = _result.prepare(_sql)
        try {
          val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
          val _columnIndexOfQuery = getColumnIndexOrThrow(_result_1, "query")
          val _columnIndexOfAnswerText = getColumnIndexOrThrow(_result_1, "answer_text")
          val _columnIndexOfModelLabel = getColumnIndexOrThrow(_result_1, "model_label")
          val _columnIndexOfSourceCount = getColumnIndexOrThrow(_result_1, "source_count")
          val _columnIndexOfScope = getColumnIndexOrThrow(_result_1, "scope")
          val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
          // run_id and result_json are the two nullable columns, and each is read below behind an
          // isNull check.
          val _columnIndexOfRunId = getColumnIndexOrThrow(_result_1, "run_id")
          val _columnIndexOfResultJson = getColumnIndexOrThrow(_result_1, "result_json")
          val _result_2 = mutableListOf<com.sytetro.lite.data.AskHistoryEntity>()
          while (_result_1.step()) {
            val _item: com.sytetro.lite.data.AskHistoryEntity
            val _tmpId: Long
            _tmpId = _result_1.getLong(_columnIndexOfId)
            val _tmpQuery: String
            // query, answer_text, model_label and scope are all read as non-null text.
            _tmpQuery = _result_1.getText(_columnIndexOfQuery)
            val _tmpAnswerText: String
            _tmpAnswerText = _result_1.getText(_columnIndexOfAnswerText)
            val _tmpModelLabel: String
            _tmpModelLabel = _result_1.getText(_columnIndexOfModelLabel)
            val _tmpSourceCount: Int
            // source_count is read as a 64-bit value and narrowed with toInt, which keeps only the
            // low 32 bits, so a value outside Int range wraps.
            _tmpSourceCount = _result_1.getLong(_columnIndexOfSourceCount).toInt()
            val _tmpScope: String
            _tmpScope = _result_1.getText(_columnIndexOfScope)
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
            val _tmpRunId: String?
            if (_result_1.isNull(_columnIndexOfRunId)) {
              _tmpRunId = null
            } else {
              _tmpRunId = _result_1.getText(_columnIndexOfRunId)
            }
            val _tmpResultJson: String?
            if (_result_1.isNull(_columnIndexOfResultJson)) {
              _tmpResultJson = null
            } else {
              _tmpResultJson = _result_1.getText(_columnIndexOfResultJson)
            }
            // Takes nine positional arguments in the constructor's order, so a new column on the
            // entity needs a read here placed in the matching slot.
            _item = AskHistoryEntity(_tmpId,_tmpQuery,_tmpAnswerText,_tmpModelLabel,_tmpSourceCount,_tmpScope,_tmpCreatedAtEpochMs,_tmpRunId,_tmpResultJson)
            _result_2.add(_item)
          }
          return _result_2
        } finally {
          _result_1.close()
        }
      }
      // Lists budget periods with the latest effective date first. For two periods effective from
      // the same instant, the one with the higher id comes first.
      11 -> {
        val _result = p1 as SQLiteConnection
        val _sql = "SELECT * FROM budget_periods ORDER BY effective_from_epoch_ms DESC, id DESC"
        val _result_1 = _result.prepare(_sql)
        try {
          val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
          val _columnIndexOfSetId = getColumnIndexOrThrow(_result_1, "set_id")
          // Amounts are read as whole Long values with no scaling or rounding.
          val _columnIndexOfAmountCents = getColumnIndexOrThrow(_result_1, "amount_cents")
          val _columnIndexOfEffectiveFromEpochMs = getColumnIndexOrThrow(_result_1, "effective_from_epoch_ms")
          val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
          val _result_2 = mutableListOf<com.sytetro.lite.data.BudgetPeriodEntity>()
          while (_result_1.step()) {
            val _item: com.sytetro.lite.data.BudgetPeriodEntity
            val _tmpId: Long
            _tmpId = _result_1.getLong(_columnIndexOfId)
            val _tmpSetId: Long
            _tmpSetId = _result_1.getLong(_columnIndexOfSetId)
            val _tmpAmountCents: Long
            _tmpAmountCents = _result_1.getLong(_columnIndexOfAmountCents)
            val _tmpEffectiveFromEpochMs: Long
            _tmpEffectiveFromEpochMs = _result_1.getLong(_columnIndexOfEffectiveFromEpochMs)
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
            _item =
                BudgetPeriodEntity(_tmpId,_tmpSetId,_tmpAmountCents,_tmpEffectiveFromEpochMs,_tmpCreatedAtEpochMs)
            _result_2.add(_item)
          }
          return _result_2
        } finally {
          _result_1.close()
        }
      }
      // Lists calorie entries with the newest day first and, within a day, the most recently
      // created first. local_date is compared as stored text.
      12 -> {
        val _result = p1 as SQLiteConnection
        val _sql = "SELECT * FROM calorie_entries ORDER BY local_date DESC, created_at_epoch_ms DESC"
        val _result_1 = _result.prepare(_sql)
        try {
          val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
          val _columnIndexOfLocalDate = getColumnIndexOrThrow(_result_1, "local_date")
          val _columnIndexOfMealType = getColumnIndexOrThrow(_result_1, "meal_type")
          val _columnIndexOfDescription = getColumnIndexOrThrow(_result_1, "description")
          val _columnIndexOfTotalCalories = getColumnIndexOrThrow(_result_1, "total_calories")
          val _columnIndexOfSource = getColumnIndexOrThrow(_result_1, "source")
          val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
          val _columnIndexOfUpdatedAtEpochMs = getColumnIndexOrThrow(_result_1, "updated_at_epoch_ms")
          val _result_2 = mutableListOf<com.sytetro.lite.data.CalorieEntryEntity>()
          while (_result_1.step()) {
            val _item: com.sytetro.lite.data.CalorieEntryEntity
            val _tmpId: Long
            _tmpId = _result_1.getLong(_columnIndexOfId)
            val _tmpLocalDate: String
            // local_date stays a String, and no date parsing happens here.
            _tmpLocalDate = _result_1.getText(_columnIndexOfLocalDate)
            val _tmpMealType: String
            _tmpMealType = _result_1.getText(_columnIndexOfMealType)
            val _tmpDescription: String
            _tmpDescription = _result_1.getText(_columnIndexOfDescription)
            val _tmpTotalCalories: Int
            // total_calories is narrowed from Long to Int with toInt.
            _tmpTotalCalories = _result_1.getLong(_columnIndexOfTotalCalories).toInt()
            val _tmpSource: String
            _tmpSource = _result_1.getText(_columnIndexOfSource)
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
            val _tmpUpdatedAtEpochMs: Long
            _tmpUpdatedAtEpochMs = _result_1.getLong(_columnIndexOfUpdatedAtEpochMs)
            // Takes eight positional arguments, in the same order as the reads above.
            _item =
                CalorieEntryEntity(_tmpId,_tmpLocalDate,_tmpMealType,_tmpDescription,_tmpTotalCalories,_tmpSource,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs)
            _result_2.add(_item)
          }
          return _result_2
        } finally {
          _result_1.close()
        }
      }
      // Uses the same columns and mapping as variant 12, but with the oldest day first and the
      // oldest created first within a day.
      13 -> {
        val _result = p1 as SQLiteConnection
        val _sql = "SELECT * FROM calorie_entries ORDER BY local_date ASC, created_at_epoch_ms ASC"
        val _result_1 = _result.prepare(_sql)
        try {
          val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
          val _columnIndexOfLocalDate = getColumnIndexOrThrow(_result_1, "local_date")
          val _columnIndexOfMealType = getColumnIndexOrThrow(_result_1, "meal_type")
          val _columnIndexOfDescription = getColumnIndexOrThrow(_result_1, "description")
          val _columnIndexOfTotalCalories = getColumnIndexOrThrow(_result_1, "total_calories")
          val _columnIndexOfSource = getColumnIndexOrThrow(_result_1, "source")
          val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
          val _columnIndexOfUpdatedAtEpochMs = getColumnIndexOrThrow(_result_1, "updated_at_epoch_ms")
          val _result_2 = mutableListOf<com.sytetro.lite.data.CalorieEntryEntity>()
          while (_result_1.step()) {
            val _item: com.sytetro.lite.data.CalorieEntryEntity
            val _tmpId: Long
            _tmpId = _result_1.getLong(_columnIndexOfId)
            val _tmpLocalDate: String
            _tmpLocalDate = _result_1.getText(_columnIndexOfLocalDate)
            val _tmpMealType: String
            _tmpMealType = _result_1.getText(_columnIndexOfMealType)
            val _tmpDescription: String
            _tmpDescription = _result_1.getText(_columnIndexOfDescription)
            val _tmpTotalCalories: Int
            _tmpTotalCalories = _result_1.getLong(_columnIndexOfTotalCalories).toInt()
            val _tmpSource: String
            _tmpSource = _result_1.getText(_columnIndexOfSource)
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
            val _tmpUpdatedAtEpochMs: Long
            _tmpUpdatedAtEpochMs = _result_1.getLong(_columnIndexOfUpdatedAtEpochMs)
            _item =
                CalorieEntryEntity(_tmpId,_tmpLocalDate,_tmpMealType,_tmpDescription,_tmpTotalCalories,_tmpSource,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs)
            _result_2.add(_item)
          }
          return _result_2
        } finally {
          _result_1.close()
        }
      }
      // Lists per-category budget periods with the latest effective date first and the higher id
      // first on a tie. The mapping mirrors variant 11, with category_id in place of set_id.
      14 -> {
        val _result = p1 as SQLiteConnection
        val _sql = "SELECT * FROM category_budget_periods ORDER BY effective_from_epoch_ms DESC, id DESC"
        val _result_1 = _result.prepare(_sql)
        try {
          val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
          val _columnIndexOfCategoryId = getColumnIndexOrThrow(_result_1, "category_id")
          val _columnIndexOfAmountCents = getColumnIndexOrThrow(_result_1, "amount_cents")
          val _columnIndexOfEffectiveFromEpochMs = getColumnIndexOrThrow(_result_1, "effective_from_epoch_ms")
          val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
          val _result_2 = mutableListOf<com.sytetro.lite.data.CategoryBudgetPeriodEntity>()
          while (_result_1.step()) {
            val _item: com.sytetro.lite.data.CategoryBudgetPeriodEntity
            val _tmpId: Long
            _tmpId = _result_1.getLong(_columnIndexOfId)
            val _tmpCategoryId: Long
            _tmpCategoryId = _result_1.getLong(_columnIndexOfCategoryId)
            val _tmpAmountCents: Long
            _tmpAmountCents = _result_1.getLong(_columnIndexOfAmountCents)
            val _tmpEffectiveFromEpochMs: Long
            _tmpEffectiveFromEpochMs = _result_1.getLong(_columnIndexOfEffectiveFromEpochMs)
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
            _item =
                CategoryBudgetPeriodEntity(_tmpId,_tmpCategoryId,_tmpAmountCents,_tmpEffectiveFromEpochMs,_tmpCreatedAtEpochMs)
            _result_2.add(_item)
          }
          return _result_2
        } finally {
          _result_1.close()
        }
      }
      // Lists categories that are not archived, sorted by sort_order and then by name with ASCII
      // case ignored. Two categories with sort_order 1 named "beta" and "Alpha" come out Alpha,
      // then beta.
      15 -> {
        val _result = p1 as SQLiteConnection
        val _sql = "SELECT * FROM expense_categories WHERE is_archived = 0 ORDER BY sort_order ASC, name COLLATE NOCASE ASC"
        val _result_1 = _result.prepare(_sql)
        try {
          val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
          val _columnIndexOfStableUuid = getColumnIndexOrThrow(_result_1, "stable_uuid")
          val _columnIndexOfName = getColumnIndexOrThrow(_result_1, "name")
          val _columnIndexOfNormalizedName = getColumnIndexOrThrow(_result_1, "normalized_name")
          val _columnIndexOfSetId = getColumnIndexOrThrow(_result_1, "set_id")
          val _columnIndexOfSortOrder = getColumnIndexOrThrow(_result_1, "sort_order")
          val _columnIndexOfIsSystem = getColumnIndexOrThrow(_result_1, "is_system")
          val _columnIndexOfIsEnabled = getColumnIndexOrThrow(_result_1, "is_enabled")
          val _columnIndexOfIsArchived = getColumnIndexOrThrow(_result_1, "is_archived")
          val _columnIndexOfAutoFillEnabled = getColumnIndexOrThrow(_result_1, "auto_fill_enabled")
          val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
          val _result_2 = mutableListOf<com.sytetro.lite.data.ExpenseCategoryEntity>()
          while (_result_1.step()) {
            val _item: com.sytetro.lite.data.ExpenseCategoryEntity
            val _tmpId: Long
            _tmpId = _result_1.getLong(_columnIndexOfId)
            val _tmpStableUuid: String
            _tmpStableUuid = _result_1.getText(_columnIndexOfStableUuid)
            val _tmpName: String
            _tmpName = _result_1.getText(_columnIndexOfName)
            val _tmpNormalizedName: String
            _tmpNormalizedName = _result_1.getText(_columnIndexOfNormalizedName)
            // set_id is nullable and becomes null when the column is NULL. Every other field of
            // this entity is read as non-null.
            val _tmpSetId: Long?
            if (_result_1.isNull(_columnIndexOfSetId)) {
              _tmpSetId = null
            } else {
              _tmpSetId = _result_1.getLong(_columnIndexOfSetId)
            }
            val _tmpSortOrder: Int
            // sort_order is narrowed to Int with toInt.
            _tmpSortOrder = _result_1.getLong(_columnIndexOfSortOrder).toInt()
            val _tmpIsSystem: Boolean
            // SQLite has no boolean type, so flags are stored as integers and any nonzero value
            // becomes true. Both 1 and 2 read as true, and 0 reads as false.
            val _tmp: Int
            _tmp = _result_1.getLong(_columnIndexOfIsSystem).toInt()
            _tmpIsSystem = _tmp != 0
            val _tmpIsEnabled: Boolean
            val _tmp_1: Int
            _tmp_1 = _result_1.getLong(_columnIndexOfIsEnabled).toInt()
            _tmpIsEnabled = _tmp_1 != 0
            val _tmpIsArchived: Boolean
            val _tmp_2: Int
            _tmp_2 = _result_1.getLong(_columnIndexOfIsArchived).toInt()
            _tmpIsArchived = _tmp_2 != 0
            val _tmpAutoFillEnabled: Boolean
            val _tmp_3: Int
            _tmp_3 = _result_1.getLong(_columnIndexOfAutoFillEnabled).toInt()
            _tmpAutoFillEnabled = _tmp_3 != 0
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
            // Takes eleven positional arguments in the constructor's order.
            _item =
                ExpenseCategoryEntity(_tmpId,_tmpStableUuid,_tmpName,_tmpNormalizedName,_tmpSetId,_tmpSortOrder,_tmpIsSystem,_tmpIsEnabled,_tmpIsArchived,_tmpAutoFillEnabled,_tmpCreatedAtEpochMs)
            _result_2.add(_item)
          }
          return _result_2
        } finally {
          _result_1.close()
        }
      }
      // Uses the same mapping as variant 15 but without the is_archived filter, so archived
      // categories are listed too, in the same order.
      16 -> {
        val _result = p1 as SQLiteConnection
        val _sql = "SELECT * FROM expense_categories ORDER BY sort_order ASC, name COLLATE NOCASE ASC"
        val _result_1 = _result.prepare(_sql)
        try {
          val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
          val _columnIndexOfStableUuid = getColumnIndexOrThrow(_result_1, "stable_uuid")
          val _columnIndexOfName = getColumnIndexOrThrow(_result_1, "name")
          val _columnIndexOfNormalizedName = getColumnIndexOrThrow(_result_1, "normalized_name")
          val _columnIndexOfSetId = getColumnIndexOrThrow(_result_1, "set_id")
          val _columnIndexOfSortOrder = getColumnIndexOrThrow(_result_1, "sort_order")
          val _columnIndexOfIsSystem = getColumnIndexOrThrow(_result_1, "is_system")
          val _columnIndexOfIsEnabled = getColumnIndexOrThrow(_result_1, "is_enabled")
          val _columnIndexOfIsArchived = getColumnIndexOrThrow(_result_1, "is_archived")
          val _columnIndexOfAutoFillEnabled = getColumnIndexOrThrow(_result_1, "auto_fill_enabled")
          val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
          val _result_2 = mutableListOf<com.sytetro.lite.data.ExpenseCategoryEntity>()
          while (_result_1.step()) {
            val _item: com.sytetro.lite.data.ExpenseCategoryEntity
            val _tmpId: Long
            _tmpId = _result_1.getLong(_columnIndexOfId)
            val _tmpStableUuid: String
            _tmpStableUuid = _result_1.getText(_columnIndexOfStableUuid)
            val _tmpName: String
            _tmpName = _result_1.getText(_columnIndexOfName)
            val _tmpNormalizedName: String
            _tmpNormalizedName = _result_1.getText(_columnIndexOfNormalizedName)
            val _tmpSetId: Long?
            if (_result_1.isNull(_columnIndexOfSetId)) {
              _tmpSetId = null
            } else {
              _tmpSetId = _result_1.getLong(_columnIndexOfSetId)
            }
            val _tmpSortOrder: Int
            _tmpSortOrder = _result_1.getLong(_columnIndexOfSortOrder).toInt()
            val _tmpIsSystem: Boolean
            val _tmp: Int
            _tmp = _result_1.getLong(_columnIndexOfIsSystem).toInt()
            _tmpIsSystem = _tmp != 0
            val _tmpIsEnabled: Boolean
            val _tmp_1: Int
            _tmp_1 = _result_1.getLong(_columnIndexOfIsEnabled).toInt()
            _tmpIsEnabled = _tmp_1 != 0
            val _tmpIsArchived: Boolean
            val _tmp_2: Int
            _tmp_2 = _result_1.getLong(_columnIndexOfIsArchived).toInt()
            _tmpIsArchived = _tmp_2 != 0
            val _tmpAutoFillEnabled: Boolean
            val _tmp_3: Int
            _tmp_3 = _result_1.getLong(_columnIndexOfAutoFillEnabled).toInt()
            _tmpAutoFillEnabled = _tmp_3 != 0
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
            _item =
                ExpenseCategoryEntity(_tmpId,_tmpStableUuid,_tmpName,_tmpNormalizedName,_tmpSetId,_tmpSortOrder,_tmpIsSystem,_tmpIsEnabled,_tmpIsArchived,_tmpAutoFillEnabled,_tmpCreatedAtEpochMs)
            _result_2.add(_item)
          }
          return _result_2
        } finally {
          _result_1.close()
        }
      }
      // Lists category revisions with the oldest effective date first and id ASC breaking ties.
      // These rows have no stable_uuid, normalized_name or is_system columns.
      17 -> {
        val _result = p1 as SQLiteConnection
        val _sql = "SELECT * FROM expense_category_revisions ORDER BY effective_from_epoch_ms ASC, id ASC"
        val _result_1 = _result.prepare(_sql)
        try {
          val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
          val _columnIndexOfCategoryId = getColumnIndexOrThrow(_result_1, "category_id")
          val _columnIndexOfName = getColumnIndexOrThrow(_result_1, "name")
          val _columnIndexOfSetId = getColumnIndexOrThrow(_result_1, "set_id")
          val _columnIndexOfSortOrder = getColumnIndexOrThrow(_result_1, "sort_order")
          val _columnIndexOfIsEnabled = getColumnIndexOrThrow(_result_1, "is_enabled")
          val _columnIndexOfIsArchived = getColumnIndexOrThrow(_result_1, "is_archived")
          val _columnIndexOfAutoFillEnabled = getColumnIndexOrThrow(_result_1, "auto_fill_enabled")
          val _columnIndexOfEffectiveFromEpochMs = getColumnIndexOrThrow(_result_1, "effective_from_epoch_ms")
          val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
          val _result_2 = mutableListOf<com.sytetro.lite.data.ExpenseCategoryRevisionEntity>()
          while (_result_1.step()) {
            val _item: com.sytetro.lite.data.ExpenseCategoryRevisionEntity
            val _tmpId: Long
            _tmpId = _result_1.getLong(_columnIndexOfId)
            val _tmpCategoryId: Long
            _tmpCategoryId = _result_1.getLong(_columnIndexOfCategoryId)
            val _tmpName: String
            _tmpName = _result_1.getText(_columnIndexOfName)
            // set_id is nullable here, as it is in the category rows.
            val _tmpSetId: Long?
            if (_result_1.isNull(_columnIndexOfSetId)) {
              _tmpSetId = null
            } else {
              _tmpSetId = _result_1.getLong(_columnIndexOfSetId)
            }
            val _tmpSortOrder: Int
            _tmpSortOrder = _result_1.getLong(_columnIndexOfSortOrder).toInt()
            val _tmpIsEnabled: Boolean
            val _tmp: Int
            // Each of the three flags below maps nonzero to true.
            _tmp = _result_1.getLong(_columnIndexOfIsEnabled).toInt()
            _tmpIsEnabled = _tmp != 0
            val _tmpIsArchived: Boolean
            val _tmp_1: Int
            _tmp_1 = _result_1.getLong(_columnIndexOfIsArchived).toInt()
            _tmpIsArchived = _tmp_1 != 0
            val _tmpAutoFillEnabled: Boolean
            val _tmp_2: Int
            _tmp_2 = _result_1.getLong(_columnIndexOfAutoFillEnabled).toInt()
            _tmpAutoFillEnabled = _tmp_2 != 0
            val _tmpEffectiveFromEpochMs: Long
            _tmpEffectiveFromEpochMs = _result_1.getLong(_columnIndexOfEffectiveFromEpochMs)
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
            // Takes ten positional arguments, with effectiveFrom coming before createdAt.
            _item =
                ExpenseCategoryRevisionEntity(_tmpId,_tmpCategoryId,_tmpName,_tmpSetId,_tmpSortOrder,_tmpIsEnabled,_tmpIsArchived,_tmpAutoFillEnabled,_tmpEffectiveFromEpochMs,_tmpCreatedAtEpochMs)
            _result_2.add(_item)
          }
          return _result_2
        } finally {
          _result_1.close()
        }
      }
      // Lists only rows where is_draft = 1, with the earliest occurrence first and the lower id
      // first on ties.
      18 -> {
        val _result = p1 as SQLiteConnection
        val _sql = "SELECT * FROM expense_line_items WHERE is_draft = 1 ORDER BY occurred_at_epoch_ms ASC, id ASC"
        val _result_1 = _result.prepare(_sql)
        try {
          val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
          val _columnIndexOfCategoryId = getColumnIndexOrThrow(_result_1, "category_id")
          val _columnIndexOfAmountCents = getColumnIndexOrThrow(_result_1, "amount_cents")
          val _columnIndexOfDescription = getColumnIndexOrThrow(_result_1, "description")
          val _columnIndexOfOccurredAtEpochMs = getColumnIndexOrThrow(_result_1, "occurred_at_epoch_ms")
          val _columnIndexOfRecordedAtEpochMs = getColumnIndexOrThrow(_result_1, "recorded_at_epoch_ms")
          val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
          val _columnIndexOfSource = getColumnIndexOrThrow(_result_1, "source")
          val _columnIndexOfNotes = getColumnIndexOrThrow(_result_1, "notes")
          // All fourteen columns are resolved up front. Five of them (description, notes,
          // recurrence_id, occurred_local_date and recurrence_anchor_date) are read behind isNull
          // checks.
          val _columnIndexOfIsDraft = getColumnIndexOrThrow(_result_1, "is_draft")
          val _columnIndexOfRecurrenceId = getColumnIndexOrThrow(_result_1, "recurrence_id")
          val _columnIndexOfStableUuid = getColumnIndexOrThrow(_result_1, "stable_uuid")
          val _columnIndexOfOccurredLocalDate = getColumnIndexOrThrow(_result_1, "occurred_local_date")
          val _columnIndexOfRecurrenceAnchorDate = getColumnIndexOrThrow(_result_1, "recurrence_anchor_date")
          val _result_2 = mutableListOf<com.sytetro.lite.data.ExpenseLineItemEntity>()
          while (_result_1.step()) {
            val _item: com.sytetro.lite.data.ExpenseLineItemEntity
            val _tmpId: Long
            _tmpId = _result_1.getLong(_columnIndexOfId)
            val _tmpCategoryId: Long
            _tmpCategoryId = _result_1.getLong(_columnIndexOfCategoryId)
            val _tmpAmountCents: Long
            _tmpAmountCents = _result_1.getLong(_columnIndexOfAmountCents)
            val _tmpDescription: String?
            if (_result_1.isNull(_columnIndexOfDescription)) {
              _tmpDescription = null
            } else {
              _tmpDescription = _result_1.getText(_columnIndexOfDescription)
            }
            val _tmpOccurredAtEpochMs: Long
            // The three epoch columns stay Long milliseconds with no conversion.
            _tmpOccurredAtEpochMs = _result_1.getLong(_columnIndexOfOccurredAtEpochMs)
            val _tmpRecordedAtEpochMs: Long
            _tmpRecordedAtEpochMs = _result_1.getLong(_columnIndexOfRecordedAtEpochMs)
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
            val _tmpSource: String
            _tmpSource = _result_1.getText(_columnIndexOfSource)
            val _tmpNotes: String?
            if (_result_1.isNull(_columnIndexOfNotes)) {
              _tmpNotes = null
            } else {
              _tmpNotes = _result_1.getText(_columnIndexOfNotes)
            }
            // The WHERE clause makes this true for every row in this branch, but it is still read
            // from the column.
            val _tmpIsDraft: Boolean
            val _tmp: Int
            _tmp = _result_1.getLong(_columnIndexOfIsDraft).toInt()
            _tmpIsDraft = _tmp != 0
            val _tmpRecurrenceId: Long?
            if (_result_1.isNull(_columnIndexOfRecurrenceId)) {
              _tmpRecurrenceId = null
            } else {
              _tmpRecurrenceId = _result_1.getLong(_columnIndexOfRecurrenceId)
            }
            val _tmpStableUuid: String
            _tmpStableUuid = _result_1.getText(_columnIndexOfStableUuid)
            val _tmpOccurredLocalDate: String?
            if (_result_1.isNull(_columnIndexOfOccurredLocalDate)) {
              _tmpOccurredLocalDate = null
            } else {
              _tmpOccurredLocalDate = _result_1.getText(_columnIndexOfOccurredLocalDate)
            }
            val _tmpRecurrenceAnchorDate: String?
            if (_result_1.isNull(_columnIndexOfRecurrenceAnchorDate)) {
              _tmpRecurrenceAnchorDate = null
            } else {
              _tmpRecurrenceAnchorDate = _result_1.getText(_columnIndexOfRecurrenceAnchorDate)
            }
            // Takes fourteen positional arguments, in the order the columns are read.
            _item =
                ExpenseLineItemEntity(_tmpId,_tmpCategoryId,_tmpAmountCents,_tmpDescription,_tmpOccurredAtEpochMs,_tmpRecordedAtEpochMs,_tmpCreatedAtEpochMs,_tmpSource,_tmpNotes,_tmpIsDraft,_tmpRecurrenceId,_tmpStableUuid,_tmpOccurredLocalDate,_tmpRecurrenceAnchorDate)
            _result_2.add(_item)
          }
          return _result_2
        } finally {
          _result_1.close()
        }
      }
      // Uses the same columns and mapping as variant 18, but returns only non-draft rows, with the
      // latest occurrence first and the higher id first on ties.
      19 -> {
        val _result = p1 as SQLiteConnection
        val _sql = "SELECT * FROM expense_line_items WHERE is_draft = 0 ORDER BY occurred_at_epoch_ms DESC, id DESC"
        val _result_1 = _result.prepare(_sql)
        try {
          val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
          val _columnIndexOfCategoryId = getColumnIndexOrThrow(_result_1, "category_id")
          val _columnIndexOfAmountCents = getColumnIndexOrThrow(_result_1, "amount_cents")
          val _columnIndexOfDescription = getColumnIndexOrThrow(_result_1, "description")
          val _columnIndexOfOccurredAtEpochMs = getColumnIndexOrThrow(_result_1, "occurred_at_epoch_ms")
          val _columnIndexOfRecordedAtEpochMs = getColumnIndexOrThrow(_result_1, "recorded_at_epoch_ms")
          val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
          val _columnIndexOfSource = getColumnIndexOrThrow(_result_1, "source")
          val _columnIndexOfNotes = getColumnIndexOrThrow(_result_1, "notes")
          val _columnIndexOfIsDraft = getColumnIndexOrThrow(_result_1, "is_draft")
          val _columnIndexOfRecurrenceId = getColumnIndexOrThrow(_result_1, "recurrence_id")
          val _columnIndexOfStableUuid = getColumnIndexOrThrow(_result_1, "stable_uuid")
          val _columnIndexOfOccurredLocalDate = getColumnIndexOrThrow(_result_1, "occurred_local_date")
          val _columnIndexOfRecurrenceAnchorDate = getColumnIndexOrThrow(_result_1, "recurrence_anchor_date")
          val _result_2 = mutableListOf<com.sytetro.lite.data.ExpenseLineItemEntity>()
          while (_result_1.step()) {
            val _item: com.sytetro.lite.data.ExpenseLineItemEntity
            val _tmpId: Long
            _tmpId = _result_1.getLong(_columnIndexOfId)
            val _tmpCategoryId: Long
            _tmpCategoryId = _result_1.getLong(_columnIndexOfCategoryId)
            val _tmpAmountCents: Long
            _tmpAmountCents = _result_1.getLong(_columnIndexOfAmountCents)
            val _tmpDescription: String?
            if (_result_1.isNull(_columnIndexOfDescription)) {
              _tmpDescription = null
            } else {
              _tmpDescription = _result_1.getText(_columnIndexOfDescription)
            }
            val _tmpOccurredAtEpochMs: Long
            _tmpOccurredAtEpochMs = _result_1.getLong(_columnIndexOfOccurredAtEpochMs)
            val _tmpRecordedAtEpochMs: Long
            _tmpRecordedAtEpochMs = _result_1.getLong(_columnIndexOfRecordedAtEpochMs)
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
            val _tmpSource: String
            _tmpSource = _result_1.getText(_columnIndexOfSource)
            val _tmpNotes: String?
            if (_result_1.isNull(_columnIndexOfNotes)) {
              _tmpNotes = null
            } else {
              _tmpNotes = _result_1.getText(_columnIndexOfNotes)
            }
            val _tmpIsDraft: Boolean
            val _tmp: Int
            _tmp = _result_1.getLong(_columnIndexOfIsDraft).toInt()
            // The WHERE clause makes this false for every row in this branch.
            _tmpIsDraft = _tmp != 0
            val _tmpRecurrenceId: Long?
            if (_result_1.isNull(_columnIndexOfRecurrenceId)) {
              _tmpRecurrenceId = null
            } else {
              _tmpRecurrenceId = _result_1.getLong(_columnIndexOfRecurrenceId)
            }
            val _tmpStableUuid: String
            _tmpStableUuid = _result_1.getText(_columnIndexOfStableUuid)
            val _tmpOccurredLocalDate: String?
            if (_result_1.isNull(_columnIndexOfOccurredLocalDate)) {
              _tmpOccurredLocalDate = null
            } else {
              _tmpOccurredLocalDate = _result_1.getText(_columnIndexOfOccurredLocalDate)
            }
            val _tmpRecurrenceAnchorDate: String?
            if (_result_1.isNull(_columnIndexOfRecurrenceAnchorDate)) {
              _tmpRecurrenceAnchorDate = null
            } else {
              _tmpRecurrenceAnchorDate = _result_1.getText(_columnIndexOfRecurrenceAnchorDate)
            }
            _item =
                ExpenseLineItemEntity(_tmpId,_tmpCategoryId,_tmpAmountCents,_tmpDescription,_tmpOccurredAtEpochMs,_tmpRecordedAtEpochMs,_tmpCreatedAtEpochMs,_tmpSource,_tmpNotes,_tmpIsDraft,_tmpRecurrenceId,_tmpStableUuid,_tmpOccurredLocalDate,_tmpRecurrenceAnchorDate)
            _result_2.add(_item)
          }
          return _result_2
        } finally {
          _result_1.close()
        }
      }
      // Uses the same mapping with no draft filter, so drafts and non-drafts are listed together,
      // latest occurrence first.
      20 -> {
        val _result = p1 as SQLiteConnection
        val _sql = "SELECT * FROM expense_line_items ORDER BY occurred_at_epoch_ms DESC, id DESC"
        val _result_1 = _result.prepare(_sql)
        try {
          val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
          val _columnIndexOfCategoryId = getColumnIndexOrThrow(_result_1, "category_id")
          val _columnIndexOfAmountCents = getColumnIndexOrThrow(_result_1, "amount_cents")
          val _columnIndexOfDescription = getColumnIndexOrThrow(_result_1, "description")
          val _columnIndexOfOccurredAtEpochMs = getColumnIndexOrThrow(_result_1, "occurred_at_epoch_ms")
          val _columnIndexOfRecordedAtEpochMs = getColumnIndexOrThrow(_result_1, "recorded_at_epoch_ms")
          val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
          val _columnIndexOfSource = getColumnIndexOrThrow(_result_1, "source")
          val _columnIndexOfNotes = getColumnIndexOrThrow(_result_1, "notes")
          val _columnIndexOfIsDraft = getColumnIndexOrThrow(_result_1, "is_draft")
          val _columnIndexOfRecurrenceId = getColumnIndexOrThrow(_result_1, "recurrence_id")
          val _columnIndexOfStableUuid = getColumnIndexOrThrow(_result_1, "stable_uuid")
          val _columnIndexOfOccurredLocalDate = getColumnIndexOrThrow(_result_1, "occurred_local_date")
          val _columnIndexOfRecurrenceAnchorDate = getColumnIndexOrThrow(_result_1, "recurrence_anchor_date")
          val _result_2 = mutableListOf<com.sytetro.lite.data.ExpenseLineItemEntity>()
          while (_result_1.step()) {
            val _item: com.sytetro.lite.data.ExpenseLineItemEntity
            val _tmpId: Long
            _tmpId = _result_1.getLong(_columnIndexOfId)
            val _tmpCategoryId: Long
            _tmpCategoryId = _result_1.getLong(_columnIndexOfCategoryId)
            val _tmpAmountCents: Long
            _tmpAmountCents = _result_1.getLong(_columnIndexOfAmountCents)
            val _tmpDescription: String?
            if (_result_1.isNull(_columnIndexOfDescription)) {
              _tmpDescription = null
            } else {
              _tmpDescription = _result_1.getText(_columnIndexOfDescription)
            }
            val _tmpOccurredAtEpochMs: Long
            _tmpOccurredAtEpochMs = _result_1.getLong(_columnIndexOfOccurredAtEpochMs)
            val _tmpRecordedAtEpochMs: Long
            _tmpRecordedAtEpochMs = _result_1.getLong(_columnIndexOfRecordedAtEpochMs)
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
            val _tmpSource: String
            _tmpSource = _result_1.getText(_columnIndexOfSource)
            val _tmpNotes: String?
            if (_result_1.isNull(_columnIndexOfNotes)) {
              _tmpNotes = null
            } else {
              _tmpNotes = _result_1.getText(_columnIndexOfNotes)
            }
            val _tmpIsDraft: Boolean
            val _tmp: Int
            _tmp = _result_1.getLong(_columnIndexOfIsDraft).toInt()
            _tmpIsDraft = _tmp != 0
            val _tmpRecurrenceId: Long?
            if (_result_1.isNull(_columnIndexOfRecurrenceId)) {
              _tmpRecurrenceId = null
            } else {
              _tmpRecurrenceId = _result_1.getLong(_columnIndexOfRecurrenceId)
            }
            val _tmpStableUuid: String
            _tmpStableUuid = _result_1.getText(_columnIndexOfStableUuid)
            val _tmpOccurredLocalDate: String?
            if (_result_1.isNull(_columnIndexOfOccurredLocalDate)) {
              _tmpOccurredLocalDate = null
            } else {
              _tmpOccurredLocalDate = _result_1.getText(_columnIndexOfOccurredLocalDate)
            }
            val _tmpRecurrenceAnchorDate: String?
            if (_result_1.isNull(_columnIndexOfRecurrenceAnchorDate)) {
              _tmpRecurrenceAnchorDate = null
            } else {
              _tmpRecurrenceAnchorDate = _result_1.getText(_columnIndexOfRecurrenceAnchorDate)
            }
            _item =
                ExpenseLineItemEntity(_tmpId,_tmpCategoryId,_tmpAmountCents,_tmpDescription,_tmpOccurredAtEpochMs,_tmpRecordedAtEpochMs,_tmpCreatedAtEpochMs,_tmpSource,_tmpNotes,_tmpIsDraft,_tmpRecurrenceId,_tmpStableUuid,_tmpOccurredLocalDate,_tmpRecurrenceAnchorDate)
            _result_2.add(_item)
          }
          return _result_2
        } finally {
          _result_1.close()
        }
      }
      // Lists expense sets that are not archived, sorted by sort_order and then by id.
      21 -> {
        val _result = p1 as SQLiteConnection
        val _sql = "SELECT * FROM expense_sets WHERE is_archived = 0 ORDER BY sort_order ASC, id ASC"
        val _result_1 = _result.prepare(_sql)
        try {
          val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
          val _columnIndexOfStableUuid = getColumnIndexOrThrow(_result_1, "stable_uuid")
          val _columnIndexOfName = getColumnIndexOrThrow(_result_1, "name")
          val _columnIndexOfSortOrder = getColumnIndexOrThrow(_result_1, "sort_order")
          val _columnIndexOfIsArchived = getColumnIndexOrThrow(_result_1, "is_archived")
          val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
          val _result_2 = mutableListOf<com.sytetro.lite.data.ExpenseSetEntity>()
          while (_result_1.step()) {
            val _item: com.sytetro.lite.data.ExpenseSetEntity
            val _tmpId: Long
            _tmpId = _result_1.getLong(_columnIndexOfId)
            val _tmpStableUuid: String
            _tmpStableUuid = _result_1.getText(_columnIndexOfStableUuid)
            val _tmpName: String
            _tmpName = _result_1.getText(_columnIndexOfName)
            val _tmpSortOrder: Int
            // sort_order is narrowed to Int with toInt.
            _tmpSortOrder = _result_1.getLong(_columnIndexOfSortOrder).toInt()
            val _tmpIsArchived: Boolean
            val _tmp: Int
            _tmp = _result_1.getLong(_columnIndexOfIsArchived).toInt()
            _tmpIsArchived = _tmp != 0
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
            // ExpenseSetEntity takes sortOrder first, then id, createdAt, stableUuid, name and
            // isArchived. This order differs from the reads above, and a swap between the two Long
            // arguments or the two String arguments would still compile.
            _item =
                ExpenseSetEntity(_tmpSortOrder,_tmpId,_tmpCreatedAtEpochMs,_tmpStableUuid,_tmpName,_tmpIsArchived)
            _result_2.add(_item)
          }
          return _result_2
        } finally {
          _result_1.close()
        }
      }
      // Same as variant 21, but with archived sets included.
      22 -> {
        val _result = p1 as SQLiteConnection
        val _sql = "SELECT * FROM expense_sets ORDER BY sort_order ASC, id ASC"
        val _result_1 = _result.prepare(_sql)
        try {
          val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
          val _columnIndexOfStableUuid = getColumnIndexOrThrow(_result_1, "stable_uuid")
          val _columnIndexOfName = getColumnIndexOrThrow(_result_1, "name")
          val _columnIndexOfSortOrder = getColumnIndexOrThrow(_result_1, "sort_order")
          val _columnIndexOfIsArchived = getColumnIndexOrThrow(_result_1, "is_archived")
          val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
          val _result_2 = mutableListOf<com.sytetro.lite.data.ExpenseSetEntity>()
          while (_result_1.step()) {
            val _item: com.sytetro.lite.data.ExpenseSetEntity
            val _tmpId: Long
            _tmpId = _result_1.getLong(_columnIndexOfId)
            val _tmpStableUuid: String
            _tmpStableUuid = _result_1.getText(_columnIndexOfStableUuid)
            val _tmpName: String
            _tmpName = _result_1.getText(_columnIndexOfName)
            val _tmpSortOrder: Int
            _tmpSortOrder = _result_1.getLong(_columnIndexOfSortOrder).toInt()
            val _tmpIsArchived: Boolean
            val _tmp: Int
            _tmp = _result_1.getLong(_columnIndexOfIsArchived).toInt()
            _tmpIsArchived = _tmp != 0
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
            _item =
                ExpenseSetEntity(_tmpSortOrder,_tmpId,_tmpCreatedAtEpochMs,_tmpStableUuid,_tmpName,_tmpIsArchived)
            _result_2.add(_item)
          }
          return _result_2
        } finally {
          _result_1.close()
        }
      }
      // Counts the sets that are not archived. With three active sets and two archived ones, the
      // result is 3.
      23 -> {
        val _result = p1 as SQLiteConnection
        val _sql = "SELECT COUNT(*) FROM expense_sets WHERE is_archived = 0"
        val _result_1 = _result.prepare(_sql)
        try {
          val _result_2: Int
          if (_result_1.step()) {
            val _tmp: Int
            // getLong(0) reads the only column, the count, which toInt then narrows.
            _tmp = _result_1.getLong(0).toInt()
            _result_2 = _tmp
          } else {
            _result_2 = 0
          }
          return _result_2
        } finally {
          _result_1.close()
        }
      }
      // Lists set revisions with the oldest effective date first and id ASC on ties. Here set_id
      // is read as non-null.
      24 -> {
        val _result = p1 as SQLiteConnection
        val _sql = "SELECT * FROM expense_set_revisions ORDER BY effective_from_epoch_ms ASC, id ASC"
        val _result_1 = _result.prepare(_sql)
        try {
          val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
          val _columnIndexOfSetId = getColumnIndexOrThrow(_result_1, "set_id")
          val _columnIndexOfName = getColumnIndexOrThrow(_result_1, "name")
          val _columnIndexOfSortOrder = getColumnIndexOrThrow(_result_1, "sort_order")
          val _columnIndexOfIsArchived = getColumnIndexOrThrow(_result_1, "is_archived")
          val _columnIndexOfEffectiveFromEpochMs = getColumnIndexOrThrow(_result_1, "effective_from_epoch_ms")
          val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
          val _result_2 = mutableListOf<com.sytetro.lite.data.ExpenseSetRevisionEntity>()
          while (_result_1.step()) {
            val _item: com.sytetro.lite.data.ExpenseSetRevisionEntity
            val _tmpId: Long
            _tmpId = _result_1.getLong(_columnIndexOfId)
            val _tmpSetId: Long
            _tmpSetId = _result_1.getLong(_columnIndexOfSetId)
            val _tmpName: String
            _tmpName = _result_1.getText(_columnIndexOfName)
            val _tmpSortOrder: Int
            _tmpSortOrder = _result_1.getLong(_columnIndexOfSortOrder).toInt()
            val _tmpIsArchived: Boolean
            val _tmp: Int
            _tmp = _result_1.getLong(_columnIndexOfIsArchived).toInt()
            _tmpIsArchived = _tmp != 0
            val _tmpEffectiveFromEpochMs: Long
            _tmpEffectiveFromEpochMs = _result_1.getLong(_columnIndexOfEffectiveFromEpochMs)
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
            // Takes seven positional arguments in column order.
            _item =
                ExpenseSetRevisionEntity(_tmpId,_tmpSetId,_tmpName,_tmpSortOrder,_tmpIsArchived,_tmpEffectiveFromEpochMs,_tmpCreatedAtEpochMs)
            _result_2.add(_item)
          }
          return _result_2
        } finally {
          _result_1.close()
        }
      }
      // Applies the same builder setting as variants 3 and 7.
      25 -> {
        p1 as JsonBuilder
        p1.ignoreUnknownKeys = true
        return Unit
      }
      // Runs the same query and mapping as variant 0.
      26 -> {
        val _result = p1 as SQLiteConnection
        val _sql = "SELECT * FROM labels ORDER BY name COLLATE NOCASE ASC"
        val _result_1 = _result.prepare(_sql)
        try {
          val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
          val _columnIndexOfName = getColumnIndexOrThrow(_result_1, "name")
          val _columnIndexOfNormalizedName = getColumnIndexOrThrow(_result_1, "normalized_name")
          val _columnIndexOfCreatedAtEpochMs = getColumnIndexOrThrow(_result_1, "created_at_epoch_ms")
          val _result_2 = mutableListOf<com.sytetro.lite.data.LabelEntity>()
          while (_result_1.step()) {
            val _item: com.sytetro.lite.data.LabelEntity
            val _tmpId: Long
            _tmpId = _result_1.getLong(_columnIndexOfId)
            val _tmpName: String
            _tmpName = _result_1.getText(_columnIndexOfName)
            val _tmpNormalizedName: String
            _tmpNormalizedName = _result_1.getText(_columnIndexOfNormalizedName)
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _result_1.getLong(_columnIndexOfCreatedAtEpochMs)
            _item = LabelEntity(_tmpId,_tmpCreatedAtEpochMs,_tmpName,_tmpNormalizedName)
            _result_2.add(_item)
          }
          return _result_2
        } finally {
          _result_1.close()
        }
      }
      // Applies the same builder setting as variant 25.
      27 -> {
        p1 as JsonBuilder
        p1.ignoreUnknownKeys = true
        return Unit
      }
      // Applies the same builder setting as variant 25.
      28 -> {
        p1 as JsonBuilder
        p1.ignoreUnknownKeys = true
        return Unit
      }
      else -> {
        // Reached by any variant outside 0 to 28. It casts p1 to ExpenseSetWithCategories and
        // returns the sortOrder of its set, boxed as Any?.
        p1 as ExpenseSetWithCategories
        return p1.set.sortOrder
      }
    }
  }
}
