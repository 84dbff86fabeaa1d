/*
 * Room entity for the labels table, storing a display name together with a normalized name and a
 * creation time.
 */
package com.sytetro.lite.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index rejects a second label whose normalized_name matches an existing one, even when
 * the display names differ.
 */
@Entity(
    tableName = "labels",
    indices = [Index("normalized_name", unique = true)],
)
data class LabelEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val name: String,
    @ColumnInfo(name = "normalized_name") val normalizedName: String,
    @ColumnInfo(name = "created_at_epoch_ms") val createdAtEpochMs: Long,
)
