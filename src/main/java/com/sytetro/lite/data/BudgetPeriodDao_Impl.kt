package com.sytetro.lite.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

public class BudgetPeriodDao_Impl(
  __db: RoomDatabase,
) {
  public val __db: RoomDatabase

  public val __insertAdapterOfBudgetPeriodEntity: EntityInsertAdapter<BudgetPeriodEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfBudgetPeriodEntity = object : EntityInsertAdapter<BudgetPeriodEntity>() {
      // An id of 0 becomes NULL so SQLite picks a new id; OR ABORT fails on an id already present.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `budget_periods` (`id`,`yearMonth`,`totalCents`,`createdAtEpochMs`) VALUES (nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BudgetPeriodEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.yearMonth)
        statement.bindLong(3, entity.totalCents)
        statement.bindLong(4, entity.createdAtEpochMs)
      }
    }
  }

  /**
   * Single write transaction; returns the id of the inserted row.
   */
  public suspend fun insert(period: BudgetPeriodEntity): Long {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfBudgetPeriodEntity.insertAndReturnId(_connection, period)
    }
  }
}
