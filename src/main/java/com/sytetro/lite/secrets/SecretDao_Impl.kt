package com.sytetro.lite.secrets

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteStatement

@Suppress(names = ["KotlinNothingValueException", "CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST"])
public class SecretDao_Impl(
  __db: RoomDatabase,
) {
  public val __db: RoomDatabase

  public val __insertAdapterOfSecretEntity: EntityInsertAdapter<SecretEntity>

  public val __insertAdapterOfSecretFetchAuditEntity: EntityInsertAdapter<SecretFetchAuditEntity>

  public val __updateAdapterOfSecretEntity: EntityDeleteOrUpdateAdapter<SecretEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfSecretEntity = object : EntityInsertAdapter<SecretEntity>() {
      // ABORT makes a duplicate id fail the statement instead of overwriting the existing secret.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `secrets` (`id`,`name`,`kind`,`hint`,`ciphertext`,`iv`,`key_version`,`created_at_epoch_ms`,`updated_at_epoch_ms`,`expires_at_epoch_ms`,`last_fetched_at_epoch_ms`,`origin`,`last_written_by`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Bind indexes follow the column list above. Null expiry or fetch times are stored as SQL
      // NULL.
      protected override fun bind(statement: SQLiteStatement, entity: SecretEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.kind)
        statement.bindText(4, entity.hint)
        statement.bindText(5, entity.ciphertext)
        statement.bindText(6, entity.iv)
        statement.bindLong(7, entity.keyVersion.toLong())
        statement.bindLong(8, entity.createdAtEpochMs)
        statement.bindLong(9, entity.updatedAtEpochMs)
        val _tmpExpiresAtEpochMs: Long? = entity.expiresAtEpochMs
        if (_tmpExpiresAtEpochMs == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpExpiresAtEpochMs)
        }
        val _tmpLastFetchedAtEpochMs: Long? = entity.lastFetchedAtEpochMs
        if (_tmpLastFetchedAtEpochMs == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpLastFetchedAtEpochMs)
        }
        statement.bindText(12, entity.origin)
        statement.bindText(13, entity.lastWrittenBy)
      }
    }
    this.__insertAdapterOfSecretFetchAuditEntity = object :
        EntityInsertAdapter<SecretFetchAuditEntity>() {
      // nullif turns an id of 0 into NULL, so SQLite assigns a fresh rowid. A nonzero id replaces
      // the row that already has that id.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `secret_fetch_audit` (`id`,`secret_id`,`secret_name`,`fetched_at_epoch_ms`,`caller_ip`,`result`,`caller_name`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SecretFetchAuditEntity) {
        statement.bindLong(1, entity.id)
        val _tmpSecretId: String? = entity.secretId
        if (_tmpSecretId == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpSecretId)
        }
        statement.bindText(3, entity.secretName)
        statement.bindLong(4, entity.fetchedAtEpochMs)
        statement.bindText(5, entity.callerIp)
        statement.bindText(6, entity.result)
        val _tmpCallerName: String? = entity.callerName
        if (_tmpCallerName == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpCallerName)
        }
      }
    }
    this.__updateAdapterOfSecretEntity = object : EntityDeleteOrUpdateAdapter<SecretEntity>() {
      // Every column except id and created_at_epoch_ms is rewritten, so the creation time survives
      // updates. An id that matches no row changes nothing.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `secrets` SET `name` = ?,`kind` = ?,`hint` = ?,`ciphertext` = ?,`iv` = ?,`key_version` = ?,`updated_at_epoch_ms` = ?,`expires_at_epoch_ms` = ?,`last_fetched_at_epoch_ms` = ?,`origin` = ?,`last_written_by` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SecretEntity) {
        statement.bindText(1, entity.name)
        statement.bindText(2, entity.kind)
        statement.bindText(3, entity.hint)
        statement.bindText(4, entity.ciphertext)
        statement.bindText(5, entity.iv)
        statement.bindLong(6, entity.keyVersion.toLong())
        statement.bindLong(7, entity.updatedAtEpochMs)
        val _tmpExpiresAtEpochMs: Long? = entity.expiresAtEpochMs
        if (_tmpExpiresAtEpochMs == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpExpiresAtEpochMs)
        }
        val _tmpLastFetchedAtEpochMs: Long? = entity.lastFetchedAtEpochMs
        if (_tmpLastFetchedAtEpochMs == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpLastFetchedAtEpochMs)
        }
        statement.bindText(10, entity.origin)
        statement.bindText(11, entity.lastWrittenBy)
        // The id is bound last because it fills the WHERE placeholder, not a SET column.
        statement.bindText(12, entity.id)
      }
    }
  }
}
