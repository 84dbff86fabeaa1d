package com.sytetro.lite.secrets

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

// ─── API callers ─────────────────────────────────────────────────────────────

@Entity(
    tableName = "api_callers",
    indices = [Index(value = ["name"], unique = true), Index(value = ["key_hash"], unique = true)],
)
data class ApiCallerEntity(
    @PrimaryKey
    val id: String,
    val name: String,
    @ColumnInfo(name = "key_hash")
    val keyHash: String,
    /** Leading part of the full key, stored alongside its hash. */
    @ColumnInfo(name = "key_prefix")
    val keyPrefix: String,
    @ColumnInfo(name = "api_read")
    val apiRead: Boolean,
    @ColumnInfo(name = "api_write")
    val apiWrite: Boolean,
    @ColumnInfo(name = "secrets_fetch")
    val secretsFetch: Boolean,
    @ColumnInfo(name = "secrets_write")
    val secretsWrite: Boolean,
    /** Optional IP address this caller is pinned to. */
    @ColumnInfo(name = "pinned_ip")
    val pinnedIp: String?,
    // No column default: the migration that made the table gave enabled none.
    val enabled: Boolean = true,
    @ColumnInfo(name = "created_at_epoch_ms")
    val createdAtEpochMs: Long,
    @ColumnInfo(name = "last_seen_at_epoch_ms")
    val lastSeenAtEpochMs: Long? = null,
    @ColumnInfo(name = "last_seen_ip")
    val lastSeenIp: String? = null,
    @ColumnInfo(defaultValue = "0")
    val revoked: Boolean = false,
    /** Secret names this caller is allowed to fetch, or null. */
    @ColumnInfo(name = "allowed_secret_names")
    val allowedSecretNames: String? = null,
    @ColumnInfo(name = "expires_at_epoch_ms")
    val expiresAtEpochMs: Long? = null,
)
