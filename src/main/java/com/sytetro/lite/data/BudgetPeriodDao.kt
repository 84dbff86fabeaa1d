/*
 * Adds and reads set budget periods; each list comes newest effective date first, with the higher
 * id first on a tie.
 */
package com.sytetro.lite.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/** Set-level budget periods. */
@Dao
interface BudgetPeriodDao {
    @Insert
    suspend fun insert(period: BudgetPeriodEntity): Long

    @Query("SELECT * FROM budget_periods ORDER BY effective_from_epoch_ms DESC, id DESC")
    suspend fun all(): List<BudgetPeriodEntity>

    @Query("SELECT * FROM budget_periods WHERE set_id = ? ORDER BY effective_from_epoch_ms DESC, id DESC")
    suspend fun forSet(setId: Long): List<BudgetPeriodEntity>

    /**
     * Returns every period already in force at atEpochMs. For example, periods starting at 100 and
     * 300 with atEpochMs 200 give only the one from 100.
     */
    @Query("SELECT * FROM budget_periods WHERE effective_from_epoch_ms <= ? ORDER BY effective_from_epoch_ms DESC, id DESC")
    suspend fun getActiveForAll(atEpochMs: Long): List<BudgetPeriodEntity>
}
