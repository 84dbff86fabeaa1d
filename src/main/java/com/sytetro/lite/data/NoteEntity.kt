package com.sytetro.lite.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "notes")
data class NoteEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val body: String,
    val rawBody: String? = null,
    val createdAtEpochMs: Long,
    val updatedAtEpochMs: Long
)
