/*
 * Reads and writes calorie entries keyed by a local_date text, with per-day sums and paged range
 * listing. insert and update abort on a constraint conflict instead of replacing a row.
 */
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

    @Query("SELECT * FROM calorie_entries WHERE local_date = :localDate ORDER BY created_at_epoch_ms ASC")
    suspend fun listByLocalDate(localDate: String): List<CalorieEntryEntity>

    /**
     * Both date bounds are inclusive and compared as text, so the range is right only if stored
     * dates sort lexically. A null mealType matches every meal, and limit with offset pages
     * through the entries, newest dates first.
     */
    @Query("SELECT * FROM calorie_entries WHERE local_date >= :startDate AND local_date <= :endDate AND (:mealType IS NULL OR meal_type = :mealType) ORDER BY local_date DESC, created_at_epoch_ms DESC LIMIT :limit OFFSET :offset")
    suspend fun listByDateRange(startDate: String, endDate: String, mealType: String?, limit: Int, offset: Int): List<CalorieEntryEntity>

    @Query("SELECT local_date, SUM(total_calories) AS total_calories FROM calorie_entries WHERE local_date >= :startDate AND local_date <= :endDate GROUP BY local_date ORDER BY local_date DESC")
    suspend fun totalsByDateRange(startDate: String, endDate: String): List<DailyCalorieTotal>

    /**
     * SUM over no rows is NULL in SQL, so a date without entries gives null rather than 0.
     */
    @Query("SELECT SUM(total_calories) FROM calorie_entries WHERE local_date = :localDate")
    suspend fun totalByDate(localDate: String): Int?

    @Query("DELETE FROM calorie_entries WHERE id = ?")
    suspend fun deleteById(id: Long)

    /**
     * Returns the source of the most recently updated entry, or null when the table is empty.
     */
    @Query("SELECT source FROM calorie_entries ORDER BY updated_at_epoch_ms DESC LIMIT 1")
    suspend fun latestSource(): String?

    @Query("SELECT * FROM calorie_entries ORDER BY local_date DESC, created_at_epoch_ms DESC")
    suspend fun getAll(): List<CalorieEntryEntity>

    @Query("SELECT * FROM calorie_entries ORDER BY local_date ASC, created_at_epoch_ms ASC")
    suspend fun getAllAscending(): List<CalorieEntryEntity>

    /**
     * Unlike listByDateRange, this has no limit or meal filter, and entries within one date come
     * in no set order.
     */
    @Query("SELECT * FROM calorie_entries WHERE local_date >= ? AND local_date <= ? ORDER BY local_date ASC")
    suspend fun getRange(startDate: String, endDate: String): List<CalorieEntryEntity>
}
