/*
 * Stores budget periods in category_budget_periods and reads them back as lists of
 * CategoryBudgetPeriodEntity. insert runs on a writable connection inside a transaction, through
 * one adapter that init builds. The three queries run read-only and map rows by column name. Each
 * of them orders by effective_from_epoch_ms and then id, both descending, so within a category the
 * row with the latest effective time comes first and the higher id wins a tie. Each query closes
 * its statement in a finally block, even when mapping throws.
 */
package com.sytetro.lite.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "ktlint:standard:max-line-length", "ktlint:standard:trailing-comma-on-call-site", "ktlint:standard:trailing-comma-on-declaration-site", "ktlint:standard:blank-line-before-declaration"])
public class CategoryBudgetPeriodDao_Impl(
  __db: RoomDatabase,
) : CategoryBudgetPeriodDao {
  /**
   * Database handed to each performSuspending call.
   */
  private val __db: RoomDatabase

  /**
   * Insert adapter built once in init and reused by every insert call.
   */
  private val __insertAdapterOfCategoryBudgetPeriodEntity: EntityInsertAdapter<CategoryBudgetPeriodEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfCategoryBudgetPeriodEntity = object : EntityInsertAdapter<CategoryBudgetPeriodEntity>() {
      // nullif(?, 0) turns an unset id of 0 into NULL so SQLite assigns a new rowid; OR ABORT fails
      // on an id already present.
      override fun createQuery(): String = """
        INSERT OR ABORT INTO `category_budget_periods` (`id`,`category_id`,`amount_cents`,`effective_from_epoch_ms`,`created_at_epoch_ms`) VALUES (nullif(?, 0),?,?,?,?)
        """.trimIndent()

      // The id is bound as it is, 0 included; the nullif in the query text, not this method, turns
      // 0 into a database-assigned id. Positions 1 to 5 follow the column list.
      override fun bind(statement: SQLiteStatement, entity: CategoryBudgetPeriodEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.categoryId)
        statement.bindLong(3, entity.amountCents)
        statement.bindLong(4, entity.effectiveFromEpochMs)
        statement.bindLong(5, entity.createdAtEpochMs)
      }
    }
  }

  /**
   * Uses insert rather than insertAndReturnId, so the caller never learns the assigned id. An id
   * that already exists makes the insert abort and throw.
   */
  public override suspend fun insert(budget: CategoryBudgetPeriodEntity) {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfCategoryBudgetPeriodEntity.insert(_connection, budget)
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }

  /**
   * Returns every period of one category, including ones whose effective time has not yet come,
   * latest effective first; an unknown category id gives an empty list. Example: periods effective
   * at 100 and 200 come back as 200 then 100, and two periods at 200 come back higher id first.
   */
  override suspend fun forCategory(id: Long): List<CategoryBudgetPeriodEntity> = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement =
            _connection.prepare("SELECT * FROM category_budget_periods WHERE category_id = ? ORDER BY effective_from_epoch_ms DESC, id DESC")
    try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // Columns are looked up by name in the SELECT * result, and a missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCategoryId: Int =
                getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfAmountCents: Int =
                getColumnIndexOrThrow(_stmt, "amount_cents")
        val _columnIndexOfEffectiveFromEpochMs: Int =
                getColumnIndexOrThrow(_stmt, "effective_from_epoch_ms")
        val _columnIndexOfCreatedAtEpochMs: Int =
                getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _result: MutableList<CategoryBudgetPeriodEntity> =
                ArrayList<CategoryBudgetPeriodEntity>()
        while (_stmt.step()) {
            val _item: CategoryBudgetPeriodEntity
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpCategoryId: Long
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
            val _tmpAmountCents: Long
            _tmpAmountCents = _stmt.getLong(_columnIndexOfAmountCents)
            val _tmpEffectiveFromEpochMs: Long
            _tmpEffectiveFromEpochMs = _stmt.getLong(_columnIndexOfEffectiveFromEpochMs)
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
            _item =
                    CategoryBudgetPeriodEntity(_tmpId, _tmpCategoryId, _tmpAmountCents,
                        _tmpEffectiveFromEpochMs, _tmpCreatedAtEpochMs)
            _result.add(_item)
        }
        return@performSuspending _result
    } finally {
        _stmt.close()
    }
  }

  /**
   * Returns every period of every category in one list, ordered as in forCategory, so rows of
   * different categories interleave by effective time. _result is the connection, _result_1 the
   * statement and _result_2 the list.
   */
  override suspend fun all(): List<CategoryBudgetPeriodEntity> = performSuspending(__db, true, false) { _result ->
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
      return@performSuspending _result_2
    } finally {
      _result_1.close()
    }
  }

  // Every period that has started by atEpochMs, newest first; callers keep the newest per owner.
  override suspend fun getActiveForAll(atEpochMs: Long): List<CategoryBudgetPeriodEntity> = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement =
            _connection.prepare("SELECT * FROM category_budget_periods WHERE effective_from_epoch_ms <= ? ORDER BY effective_from_epoch_ms DESC, id DESC")
    try {
        var _argIndex: Int = 1
        // Example: with periods effective at 100, 200 and 300 and atEpochMs 250, the rows at 200
        // and 100 come back in that order. A period effective exactly at 250 would be included,
        // because the bound uses <=.
        _stmt.bindLong(_argIndex, atEpochMs)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCategoryId: Int =
                getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfAmountCents: Int =
                getColumnIndexOrThrow(_stmt, "amount_cents")
        val _columnIndexOfEffectiveFromEpochMs: Int =
                getColumnIndexOrThrow(_stmt, "effective_from_epoch_ms")
        val _columnIndexOfCreatedAtEpochMs: Int =
                getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _result: MutableList<CategoryBudgetPeriodEntity> =
                ArrayList<CategoryBudgetPeriodEntity>()
        while (_stmt.step()) {
            val _item: CategoryBudgetPeriodEntity
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpCategoryId: Long
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
            val _tmpAmountCents: Long
            _tmpAmountCents = _stmt.getLong(_columnIndexOfAmountCents)
            val _tmpEffectiveFromEpochMs: Long
            _tmpEffectiveFromEpochMs = _stmt.getLong(_columnIndexOfEffectiveFromEpochMs)
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
            _item =
                    CategoryBudgetPeriodEntity(_tmpId, _tmpCategoryId, _tmpAmountCents,
                        _tmpEffectiveFromEpochMs, _tmpCreatedAtEpochMs)
            _result.add(_item)
        }
        return@performSuspending _result
    } finally {
        _stmt.close()
    }
  }
}
