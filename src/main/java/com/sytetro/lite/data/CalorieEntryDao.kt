package com.sytetro.lite.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/** Calorie entries. */
@Dao
interface CalorieEntryDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(entry: CalorieEntryEntity): Long

    @Update(onConflict = OnConflictStrategy.ABORT)
    suspend fun update(entry: CalorieEntryEntity)

    @Query("SELECT * FROM calorie_entries WHERE id = ? LIMIT 1")
    suspend fun getById(id: Long): CalorieEntryEntity?

    suspend fun listByLocalDate(localDate: String): List<CalorieEntryEntity>

    suspend fun listByDateRange(startDate: String, endDate: String, mealType: String?, limit: Int, offset: Int): List<CalorieEntryEntity>

    suspend fun totalsByDateRange(startDate: String, endDate: String): List<DailyCalorieTotal>

    suspend fun totalByDate(localDate: String): Int?

    @Query("DELETE FROM calorie_entries WHERE id = ?")
    suspend fun deleteById(id: Long)

    suspend fun latestSource(): String?

    @Query("SELECT * FROM calorie_entries ORDER BY local_date DESC, created_at_epoch_ms DESC")
    suspend fun getAll(): List<CalorieEntryEntity>

    @Query("SELECT * FROM calorie_entries ORDER BY local_date ASC, created_at_epoch_ms ASC")
    suspend fun getAllAscending(): List<CalorieEntryEntity>

    @Query("SELECT * FROM calorie_entries WHERE local_date >= ? AND local_date <= ? ORDER BY local_date ASC")
    suspend fun getRange(startDate: String, endDate: String): List<CalorieEntryEntity>
}
