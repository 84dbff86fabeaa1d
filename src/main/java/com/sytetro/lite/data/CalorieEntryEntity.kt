/*
 * Describes one row of calorie_entries, with an index on local_date for the per-day queries. An id
 * of 0 marks an unsaved entry, which gets a database-assigned id on insert.
 */
package com.sytetro.lite.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "calorie_entries", indices = [Index("local_date")])
public data class CalorieEntryEntity(
  @PrimaryKey(autoGenerate = true)
  public val id: Long = 0,
  @ColumnInfo(name = "local_date")
  public val localDate: String,
  @ColumnInfo(name = "meal_type")
  public val mealType: String,
  public val description: String,
  @ColumnInfo(name = "total_calories")
  public val totalCalories: Int,
  public val source: String,
  @ColumnInfo(name = "created_at_epoch_ms")
  public val createdAtEpochMs: Long,
  @ColumnInfo(name = "updated_at_epoch_ms")
  public val updatedAtEpochMs: Long,
)
