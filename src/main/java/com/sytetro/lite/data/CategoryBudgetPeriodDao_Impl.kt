package com.sytetro.lite.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Writes and lists category_budget_periods rows. insert runs in a transaction; all() uses a
 * read-only connection.
 */
@Suppress(names = ["CAST_NEVER_SUCCEEDS", "ktlint:standard:max-line-length", "ktlint:standard:trailing-comma-on-call-site", "ktlint:standard:trailing-comma-on-declaration-site", "ktlint:standard:blank-line-before-declaration"])
public class CategoryBudgetPeriodDao_Impl(
  __db: RoomDatabase,
) : CategoryBudgetPeriodDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCategoryBudgetPeriodEntity: EntityInsertAdapter<CategoryBudgetPeriodEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfCategoryBudgetPeriodEntity = object : EntityInsertAdapter<CategoryBudgetPeriodEntity>() {
      // OR REPLACE: an existing row that conflicts on a key or unique constraint is deleted and
      // this one is written in its place, so a repeat insert overwrites instead of failing.
      override fun createQuery(): String = """
        INSERT OR REPLACE INTO `category_budget_periods` (`category_id`,`year_month`,`local_date`,`budget_cents`,`source_budget_set_id`) VALUES (?,?,?,?,?)
        """.trimIndent()

      override fun bind(statement: SQLiteStatement, entity: CategoryBudgetPeriodEntity) {
        statement.bindLong(1, entity.categoryId)
        statement.bindText(2, entity.yearMonth)
        statement.bindText(3, entity.localDate)
        statement.bindLong(4, entity.budgetCents)
        // A null sourceBudgetSetId is stored as SQL NULL, and all() maps NULL back to null.
        val _tmpSourceBudgetSetId: Long? = entity.sourceBudgetSetId
        if (_tmpSourceBudgetSetId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpSourceBudgetSetId)
        }
      }
    }
  }

  public override suspend fun insert(budget: CategoryBudgetPeriodEntity) {
    // Uses insert rather than insertAndReturnId, so no row id comes back.
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfCategoryBudgetPeriodEntity.insert(_connection, budget)
    }
  }

  public override suspend fun all(): List<CategoryBudgetPeriodEntity> {
    // Reads the whole table with no paging. Rows come with the latest year_month first, assuming
    // year_month text sorts in date order. Within a month, category ids ascend.
    val _sql: String = """
        |
        |        SELECT * FROM category_budget_periods
        |        ORDER BY year_month DESC, category_id ASC
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfYearMonth: Int = getColumnIndexOrThrow(_stmt, "year_month")
        val _columnIndexOfLocalDate: Int = getColumnIndexOrThrow(_stmt, "local_date")
        val _columnIndexOfBudgetCents: Int = getColumnIndexOrThrow(_stmt, "budget_cents")
        val _columnIndexOfSourceBudgetSetId: Int = getColumnIndexOrThrow(_stmt, "source_budget_set_id")
        val _result: MutableList<CategoryBudgetPeriodEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CategoryBudgetPeriodEntity
          val _tmpCategoryId: Long
          _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          val _tmpYearMonth: String
          _tmpYearMonth = _stmt.getText(_columnIndexOfYearMonth)
          val _tmpLocalDate: String
          _tmpLocalDate = _stmt.getText(_columnIndexOfLocalDate)
          val _tmpBudgetCents: Long
          _tmpBudgetCents = _stmt.getLong(_columnIndexOfBudgetCents)
          val _tmpSourceBudgetSetId: Long?
          if (_stmt.isNull(_columnIndexOfSourceBudgetSetId)) {
            _tmpSourceBudgetSetId = null
          } else {
            _tmpSourceBudgetSetId = _stmt.getLong(_columnIndexOfSourceBudgetSetId)
          }
          _item = CategoryBudgetPeriodEntity(_tmpCategoryId,_tmpYearMonth,_tmpLocalDate,_tmpBudgetCents,_tmpSourceBudgetSetId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
