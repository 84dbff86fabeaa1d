package com.sytetro.lite.secrets

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** Log row for a secret fetch; holds metadata only, no secret value. */
@Entity(tableName = "secret_fetch_audit")
data class SecretFetchAuditEntity(
  @PrimaryKey(autoGenerate = true) val id: Long = 0L,
  @ColumnInfo(name = "secret_id") val secretId: String?,
  @ColumnInfo(name = "secret_name") val secretName: String,
  @ColumnInfo(name = "fetched_at_epoch_ms") val fetchedAtEpochMs: Long,
  @ColumnInfo(name = "caller_ip") val callerIp: String,
  @ColumnInfo(name = "result") val result: String,
  @ColumnInfo(name = "caller_name") val callerName: String?,
)
