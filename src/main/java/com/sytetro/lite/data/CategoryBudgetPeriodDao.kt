/*
 * Adds and reads category budget periods, newest effective date first with the higher id first on
 * a tie, in the same way as the set-level BudgetPeriodDao.
 */
package com.sytetro.lite.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/** Category-level budget periods. */
@Dao
interface CategoryBudgetPeriodDao {
    @Insert
    suspend fun insert(budget: CategoryBudgetPeriodEntity)

    @Query("SELECT * FROM category_budget_periods ORDER BY effective_from_epoch_ms DESC, id DESC")
    suspend fun all(): List<CategoryBudgetPeriodEntity>

    @Query("SELECT * FROM category_budget_periods WHERE category_id = ? ORDER BY effective_from_epoch_ms DESC, id DESC")
    suspend fun forCategory(categoryId: Long): List<CategoryBudgetPeriodEntity>

    /**
     * Periods not yet in force at atEpochMs are left out; for each category, the first row
     * returned is the one in force.
     */
    @Query("SELECT * FROM category_budget_periods WHERE effective_from_epoch_ms <= ? ORDER BY effective_from_epoch_ms DESC, id DESC")
    suspend fun getActiveForAll(atEpochMs: Long): List<CategoryBudgetPeriodEntity>
}
