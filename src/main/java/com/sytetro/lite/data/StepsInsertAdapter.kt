/*
 * Writes one row into api_callers, secrets or secret_fetch_audit, depending on classId, through
 * Room's insert adapter. createQuery supplies the INSERT text, and bind fills its placeholders
 * from the entity cast to the matching type. All three statements use OR ABORT, so a row that
 * breaks a uniqueness or other constraint makes the insert fail with an error. It does not replace
 * or skip the existing row.
 */
package com.sytetro.lite.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.sytetro.lite.secrets.ApiCallerEntity
import com.sytetro.lite.secrets.SecretEntity
import com.sytetro.lite.secrets.SecretFetchAuditEntity

/**
 * classId chooses the target table for both the SQL and the binding: 1 api_callers, 2 secrets,
 * any other value secret_fetch_audit (the step_sensor_state insert stands in StepsDao_Impl). createQuery and bind must use the
 * same classId and the same column order.
 */
public class StepsInsertAdapter(
  private val classId: Int,
) : EntityInsertAdapter<Any>() {
  protected override fun createQuery(): String = when (classId) {
      1 ->     {
        "INSERT OR ABORT INTO `api_callers` (`id`,`name`,`key_hash`,`key_prefix`,`api_read`,`api_write`,`secrets_fetch`,`secrets_write`,`pinned_ip`,`enabled`,`created_at_epoch_ms`,`last_seen_at_epoch_ms`,`last_seen_ip`,`revoked`,`allowed_secret_names`,`expires_at_epoch_ms`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
      }
      2 ->     {
        "INSERT OR ABORT INTO `secrets` (`id`,`name`,`kind`,`hint`,`ciphertext`,`iv`,`key_version`,`created_at_epoch_ms`,`updated_at_epoch_ms`,`expires_at_epoch_ms`,`last_fetched_at_epoch_ms`,`origin`,`last_written_by`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"
      }
      else ->     {
        "INSERT OR ABORT INTO `secret_fetch_audit` (`id`,`secret_id`,`secret_name`,`fetched_at_epoch_ms`,`caller_ip`,`result`,`caller_name`) VALUES (nullif(?, 0),?,?,?,?,?,?)"
      }
    }

  /**
   * Placeholder numbers follow the column list of the SQL chosen for the same classId, so 16
   * values are bound for api_callers, 13 for secrets and 7 for secret_fetch_audit.
   */
  protected override fun bind(statement: SQLiteStatement, entity: Any) {
      when (classId) {
        1 -> {
            // The cast throws if the entity does not match classId, before any placeholder is
            // bound.
            entity as ApiCallerEntity
            statement.bindText(1, entity.id)
            statement.bindText(2, entity.name)
            statement.bindText(3, entity.keyHash)
            statement.bindText(4, entity.keyPrefix)
            // Booleans are written as 1 or 0, which the readers in DatabaseQueries turn back into
            // Booleans with a nonzero test.
            val _tmp: Int = if (entity.apiRead) 1 else 0
            statement.bindLong(5, _tmp.toLong())
            val _tmp_1: Int = if (entity.apiWrite) 1 else 0
            statement.bindLong(6, _tmp_1.toLong())
            val _tmp_2: Int = if (entity.secretsFetch) 1 else 0
            statement.bindLong(7, _tmp_2.toLong())
            val _tmp_3: Int = if (entity.secretsWrite) 1 else 0
            statement.bindLong(8, _tmp_3.toLong())
            // Nullable fields use bindNull, so NULL stays distinct from 0 or an empty string when
            // read back.
            val _tmpPinnedIp: String? = entity.pinnedIp
            if (_tmpPinnedIp == null) {
              statement.bindNull(9)
            } else {
              statement.bindText(9, _tmpPinnedIp)
            }
            val _tmp_4: Int = if (entity.enabled) 1 else 0
            statement.bindLong(10, _tmp_4.toLong())
            statement.bindLong(11, entity.createdAtEpochMs)
            val _tmpLastSeenAtEpochMs: Long? = entity.lastSeenAtEpochMs
            if (_tmpLastSeenAtEpochMs == null) {
              statement.bindNull(12)
            } else {
              statement.bindLong(12, _tmpLastSeenAtEpochMs)
            }
            val _tmpLastSeenIp: String? = entity.lastSeenIp
            if (_tmpLastSeenIp == null) {
              statement.bindNull(13)
            } else {
              statement.bindText(13, _tmpLastSeenIp)
            }
            val _tmp_5: Int = if (entity.revoked) 1 else 0
            statement.bindLong(14, _tmp_5.toLong())
            val _tmpAllowedSecretNames: String? = entity.allowedSecretNames
            if (_tmpAllowedSecretNames == null) {
              statement.bindNull(15)
            } else {
              statement.bindText(15, _tmpAllowedSecretNames)
            }
            val _tmpExpiresAtEpochMs: Long? = entity.expiresAtEpochMs
            if (_tmpExpiresAtEpochMs == null) {
              statement.bindNull(16)
            } else {
              statement.bindLong(16, _tmpExpiresAtEpochMs)
            }
          }
        2 -> {
            entity as SecretEntity
            statement.bindText(1, entity.id)
            statement.bindText(2, entity.name)
            statement.bindText(3, entity.kind)
            statement.bindText(4, entity.hint)
            // ciphertext and iv are bound as the entity's text values, and no encryption happens
            // in this adapter.
            statement.bindText(5, entity.ciphertext)
            statement.bindText(6, entity.iv)
            // key_version is widened from Int to long.
            statement.bindLong(7, entity.keyVersion.toLong())
            statement.bindLong(8, entity.createdAtEpochMs)
            statement.bindLong(9, entity.updatedAtEpochMs)
            val _tmpExpiresAtEpochMs_1: Long? = entity.expiresAtEpochMs
            if (_tmpExpiresAtEpochMs_1 == null) {
              statement.bindNull(10)
            } else {
              statement.bindLong(10, _tmpExpiresAtEpochMs_1)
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
        else -> {
            entity as SecretFetchAuditEntity
            // The audit SQL wraps this placeholder in nullif(?, 0). An id of 0 therefore reaches
            // the table as NULL, while any other id, such as 7, is written as given.
            statement.bindLong(1, entity.id)
            // secret_id may be null, but secret_name, fetched_at_epoch_ms, caller_ip and result
            // are always bound as values.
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
            // A null caller name is stored as NULL rather than as an empty string.
            if (_tmpCallerName == null) {
              statement.bindNull(7)
            } else {
              statement.bindText(7, _tmpCallerName)
            }
          }
      }
      }
}
