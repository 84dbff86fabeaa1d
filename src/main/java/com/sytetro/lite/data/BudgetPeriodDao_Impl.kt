/*
 * Implements BudgetPeriodDao for the budget_periods table with Room's connection API: one prebuilt
 * adapter inserts rows, and three queries return periods newest first. Reads run read-only through
 * performSuspending, step through every returned row and map the five non-null columns into
 * BudgetPeriodEntity values. The insert runs in a write transaction and returns the row's id.
 * Every prepared statement is closed in a finally block.
 */
package com.sytetro.lite.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

/**
 * Keeps the RoomDatabase; each method borrows a connection from it through performSuspending.
 */
public class BudgetPeriodDao_Impl(
  __db: RoomDatabase,
) : BudgetPeriodDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused; the SQL is fixed and only the bound values change per call.
   */
  private val __insertAdapterOfBudgetPeriodEntity: EntityInsertAdapter<BudgetPeriodEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfBudgetPeriodEntity = object : EntityInsertAdapter<BudgetPeriodEntity>() {
      // nullif(?, 0) stores NULL for an id of 0 so SQLite generates the id; OR ABORT turns a
      // duplicate id into an exception.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `budget_periods` (`id`,`set_id`,`amount_cents`,`effective_from_epoch_ms`,`created_at_epoch_ms`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BudgetPeriodEntity) {
        // Positions 1 to 5 must follow the column list in the INSERT text above.
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.setId)
        statement.bindLong(3, entity.amountCents)
        statement.bindLong(4, entity.effectiveFromEpochMs)
        statement.bindLong(5, entity.createdAtEpochMs)
      }
    }
  }

  /**
   * Returns the rowid from insertAndReturnId, which equals the generated id when period.id was 0.
   */
  public override suspend fun insert(period: BudgetPeriodEntity): Long {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfBudgetPeriodEntity.insertAndReturnId(_connection, period)
    }
  }

  /**
   * Returns periods for one set with the latest effective_from_epoch_ms first; periods with the
   * same start time fall back to the higher id first.
   */
  override suspend fun forSet(id: Long): List<BudgetPeriodEntity> = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement =
            _connection.prepare("SELECT * FROM budget_periods WHERE set_id = ? ORDER BY effective_from_epoch_ms DESC, id DESC")
    try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSetId: Int = getColumnIndexOrThrow(_stmt, "set_id")
        val _columnIndexOfAmountCents: Int =
                getColumnIndexOrThrow(_stmt, "amount_cents")
        val _columnIndexOfEffectiveFromEpochMs: Int =
                getColumnIndexOrThrow(_stmt, "effective_from_epoch_ms")
        val _columnIndexOfCreatedAtEpochMs: Int =
                getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        // Starts empty and stays empty when no period has this set_id; the result is never null.
        val _result: MutableList<BudgetPeriodEntity> = ArrayList<BudgetPeriodEntity>()
        while (_stmt.step()) {
            val _item: BudgetPeriodEntity
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpSetId: Long
            _tmpSetId = _stmt.getLong(_columnIndexOfSetId)
            val _tmpAmountCents: Long
            _tmpAmountCents = _stmt.getLong(_columnIndexOfAmountCents)
            val _tmpEffectiveFromEpochMs: Long
            _tmpEffectiveFromEpochMs = _stmt.getLong(_columnIndexOfEffectiveFromEpochMs)
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
            _item = BudgetPeriodEntity(_tmpId, _tmpSetId, _tmpAmountCents, _tmpEffectiveFromEpochMs,
                _tmpCreatedAtEpochMs)
            _result.add(_item)
        }
        return@performSuspending _result
    } finally {
        _stmt.close()
    }
  }

  /**
   * Same ordering as forSet but across every set, so periods of different sets are interleaved by
   * start time.
   */
  override suspend fun all(): List<BudgetPeriodEntity> = performSuspending(__db, true, false) { _result ->
    val _sql = "SELECT * FROM budget_periods ORDER BY effective_from_epoch_ms DESC, id DESC"
    val _result_1 = _result.prepare(_sql)
    try {
      val _columnIndexOfId = getColumnIndexOrThrow(_result_1, "id")
      val _columnIndexOfSetId = getColumnIndexOrThrow(_result_1, "set_id")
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
      return@performSuspending _result_2
    } finally {
      _result_1.close()
    }
  }

  // Every period that has started by atEpochMs, newest first; callers keep the newest per owner.
  override suspend fun getActiveForAll(atEpochMs: Long): List<BudgetPeriodEntity> = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement =
            _connection.prepare("SELECT * FROM budget_periods WHERE effective_from_epoch_ms <= ? ORDER BY effective_from_epoch_ms DESC, id DESC")
    try {
        var _argIndex: Int = 1
        // The cutoff is inclusive: with periods starting at 100 and 200, atEpochMs 150 returns
        // only the first, and atEpochMs 200 returns both, the 200 one first.
        _stmt.bindLong(_argIndex, atEpochMs)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSetId: Int = getColumnIndexOrThrow(_stmt, "set_id")
        val _columnIndexOfAmountCents: Int =
                getColumnIndexOrThrow(_stmt, "amount_cents")
        val _columnIndexOfEffectiveFromEpochMs: Int =
                getColumnIndexOrThrow(_stmt, "effective_from_epoch_ms")
        val _columnIndexOfCreatedAtEpochMs: Int =
                getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
        val _result: MutableList<BudgetPeriodEntity> = ArrayList<BudgetPeriodEntity>()
        // The loop keeps the SQL order, so for any set_id the first row it sees is that set's
        // newest period that has already started.
        while (_stmt.step()) {
            val _item: BudgetPeriodEntity
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpSetId: Long
            _tmpSetId = _stmt.getLong(_columnIndexOfSetId)
            val _tmpAmountCents: Long
            _tmpAmountCents = _stmt.getLong(_columnIndexOfAmountCents)
            val _tmpEffectiveFromEpochMs: Long
            _tmpEffectiveFromEpochMs = _stmt.getLong(_columnIndexOfEffectiveFromEpochMs)
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
            _item = BudgetPeriodEntity(_tmpId, _tmpSetId, _tmpAmountCents, _tmpEffectiveFromEpochMs,
                _tmpCreatedAtEpochMs)
            _result.add(_item)
        }
        return@performSuspending _result
    } finally {
        // Closing in finally frees the statement even when a column lookup throws.
        _stmt.close()
    }
  }
}
