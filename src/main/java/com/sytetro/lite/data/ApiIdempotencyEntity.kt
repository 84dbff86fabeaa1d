package com.sytetro.lite.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The key is the primary key, so each key can be stored only once.
 */
@Entity(tableName = "api_idempotency")
data class ApiIdempotencyEntity(
    @PrimaryKey val key: String,
    val expenseId: Long,
    val createdAtEpochMs: Long,
)
