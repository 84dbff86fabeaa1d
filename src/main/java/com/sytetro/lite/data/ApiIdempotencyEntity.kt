/*
 * Room row for the api_idempotency_keys table, mapping each idempotency key (the primary key) to
 * one expense id and its creation time in epoch milliseconds.
 */
package com.sytetro.lite.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "api_idempotency_keys")
data class ApiIdempotencyEntity(
    @PrimaryKey @ColumnInfo(name = "idempotency_key") val idempotencyKey: String,
    @ColumnInfo(name = "expense_id") val expenseId: Long,
    @ColumnInfo(name = "created_at_epoch_ms") val createdAtEpochMs: Long,
)
