package com.sytetro.lite.secrets

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Encrypted secret row. [ciphertext] and [iv] hold the stored form of the value; [keyVersion] records
 * the key version the row was written with.
 */
@Entity(tableName = "secrets")
data class SecretEntity(
  @PrimaryKey val id: String,
  @ColumnInfo(name = "name") val name: String,
  @ColumnInfo(name = "kind") val kind: String,
  @ColumnInfo(name = "hint") val hint: String,
  @ColumnInfo(name = "ciphertext") val ciphertext: String,
  @ColumnInfo(name = "iv") val iv: String,
  @ColumnInfo(name = "key_version") val keyVersion: Int,
  @ColumnInfo(name = "created_at_epoch_ms") val createdAtEpochMs: Long,
  @ColumnInfo(name = "updated_at_epoch_ms") val updatedAtEpochMs: Long,
  @ColumnInfo(name = "expires_at_epoch_ms") val expiresAtEpochMs: Long?,
  @ColumnInfo(name = "last_fetched_at_epoch_ms") val lastFetchedAtEpochMs: Long?,
  @ColumnInfo(name = "origin") val origin: String,
  @ColumnInfo(name = "last_written_by") val lastWrittenBy: String,
)
