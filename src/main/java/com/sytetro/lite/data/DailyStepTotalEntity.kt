/*
 * Holds one row per localDate in daily_step_totals; the date is the primary key, so each date has
 * at most one step total.
 */
package com.sytetro.lite.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "daily_step_totals")
public data class DailyStepTotalEntity(
  @PrimaryKey
  @ColumnInfo(name = "localDate")
  public val localDate: String,
  public val steps: Long,
  public val source: String,
  @ColumnInfo(name = "updated_at_epoch_ms")
  public val updatedAtEpochMs: Long,
)
