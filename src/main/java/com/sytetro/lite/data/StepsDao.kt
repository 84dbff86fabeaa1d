/*
 * Room access for step tracking: daily totals are written through upsert and read back whole, by
 * date range or a page at a time. The sensor reading is kept in a single row.
 */
package com.sytetro.lite.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** Daily step totals and the step sensor state. */
@Dao
interface StepsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(totals: DailyStepTotalEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveSensorState(state: StepSensorStateEntity)

    /**
     * Only the row with id 1 is read, so state must be saved with id 1 to be found again. Returns
     * null before the first save.
     */
    @Query("SELECT * FROM step_sensor_state WHERE id = 1 LIMIT 1")
    suspend fun getSensorState(): StepSensorStateEntity?

    @Query("SELECT * FROM daily_step_totals ORDER BY localDate DESC")
    suspend fun getAll(): List<DailyStepTotalEntity>

    @Query("SELECT * FROM daily_step_totals ORDER BY localDate ASC")
    suspend fun getAllAscending(): List<DailyStepTotalEntity>

    /**
     * BETWEEN and ORDER BY compare localDate as text, so results follow calendar order only if
     * dates are stored in a form that sorts as text. Both ends of the range are inclusive.
     */
    @Query("SELECT * FROM daily_step_totals WHERE localDate BETWEEN ? AND ? ORDER BY localDate ASC")
    suspend fun getRange(startDate: String, endDate: String): List<DailyStepTotalEntity>

    @Query("SELECT * FROM daily_step_totals WHERE localDate BETWEEN ? AND ? ORDER BY localDate DESC LIMIT ? OFFSET ?")
    suspend fun getPage(startDate: String, endDate: String, limit: Int, offset: Int): List<DailyStepTotalEntity>
}
