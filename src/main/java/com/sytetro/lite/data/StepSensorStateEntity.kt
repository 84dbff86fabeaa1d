/*
 * Holds one Room row of the step_sensor_state table: a step sensor reading and its save time in
 * epoch milliseconds.
 */
package com.sytetro.lite.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "step_sensor_state")
data class StepSensorStateEntity(
    @PrimaryKey val id: Int,
    @ColumnInfo(name = "last_sensor_value") val lastSensorValue: Long,
    @ColumnInfo(name = "updated_at_epoch_ms") val updatedAtEpochMs: Long,
)
