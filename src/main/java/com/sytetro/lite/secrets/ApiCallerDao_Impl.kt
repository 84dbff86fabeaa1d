/*
 * Stores and reads API callers in the api_callers table through a RoomDatabase. Writes go through
 * performSuspending with (false, true), which runs them writable and in a transaction. Reads go
 * through the private query helper with (true, false), which runs them read-only with no
 * transaction. Each prepared statement is closed in a finally block, even when a step throws.
 * rotateKey, setEnabled and updatePermissions only touch rows with revoked = 0, while revoke and
 * bumpAuth match on id alone. Permission updates and last-seen bumps are handed off as
 * ApiCallerUpdateLambda and ApiCallerLastSeenLambda objects.
 */
package com.sytetro.lite.secrets

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ApiCallerDao_Impl(
  __db: RoomDatabase,
) : ApiCallerDao {
  private val __db: RoomDatabase

  /**
   * Uses INSERT OR ABORT, so a row that repeats the primary key id or the unique name or key_hash
   * fails with a constraint error and is not replaced.
   */
  public val __insertAdapterOfApiCallerEntity: EntityInsertAdapter<ApiCallerEntity>

  init {
    this.__db = __db
    // The same statement and binding as StepsInsertAdapter(1), typed for this entity.
    this.__insertAdapterOfApiCallerEntity = object : EntityInsertAdapter<ApiCallerEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `api_callers` (`id`,`name`,`key_hash`,`key_prefix`,`api_read`,`api_write`,`secrets_fetch`,`secrets_write`,`pinned_ip`,`enabled`,`created_at_epoch_ms`,`last_seen_at_epoch_ms`,`last_seen_ip`,`revoked`,`allowed_secret_names`,`expires_at_epoch_ms`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ApiCallerEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.keyHash)
        statement.bindText(4, entity.keyPrefix)
        // Booleans are stored as 1 or 0, which the flag reader in query turns back into true or
        // false.
        statement.bindBoolean(5, entity.apiRead)
        statement.bindBoolean(6, entity.apiWrite)
        statement.bindBoolean(7, entity.secretsFetch)
        statement.bindBoolean(8, entity.secretsWrite)
        // bindText returns Unit, which is never null, so the elvis branch runs only when pinnedIp
        // is null and binds SQL NULL instead.
        entity.pinnedIp?.let { statement.bindText(9, it) } ?: statement.bindNull(9)
        statement.bindBoolean(10, entity.enabled)
        statement.bindLong(11, entity.createdAtEpochMs)
        entity.lastSeenAtEpochMs?.let { statement.bindLong(12, it) } ?: statement.bindNull(12)
        entity.lastSeenIp?.let { statement.bindText(13, it) } ?: statement.bindNull(13)
        statement.bindBoolean(14, entity.revoked)
        entity.allowedSecretNames?.let { statement.bindText(15, it) } ?: statement.bindNull(15)
        entity.expiresAtEpochMs?.let { statement.bindLong(16, it) } ?: statement.bindNull(16)
      }
    }
  }

  public override suspend fun insert(entity: ApiCallerEntity): Unit =
      performSuspending(__db, false, true) { __insertAdapterOfApiCallerEntity.insert(it, entity) }

  public override suspend fun listActive(): List<ApiCallerEntity> =
      query("SELECT * FROM api_callers WHERE revoked = 0 ORDER BY name COLLATE NOCASE ASC", null)

  /**
   * name has a unique index, so at most one row matches, and revoked callers are included;
   * firstOrNull gives null when there is no match.
   */
  public override suspend fun findByName(name: String): ApiCallerEntity? =
      query("SELECT * FROM api_callers WHERE name = ?", name).firstOrNull()

  /** Revoked callers are left out, as in the list. */
  public override suspend fun findByKeyHash(keyHash: String): ApiCallerEntity? =
      query("SELECT * FROM api_callers WHERE key_hash = ? AND revoked = 0", keyHash).firstOrNull()

  /** Every caller pinned to [ip], revoked or not. */
  public override suspend fun getByPinnedIp(ip: String): List<ApiCallerEntity> =
      query("SELECT * FROM api_callers WHERE pinned_ip = ? ORDER BY name COLLATE NOCASE ASC", ip)

  /**
   * Returns 1 when the id exists and is not revoked, otherwise 0, because id is the primary key. A
   * null expiry clears any earlier expiry rather than keeping it.
   */
  public override suspend fun rotateKey(id: String, keyHash: String, keyPrefix: String, expiresAtEpochMs: Long?): Int =
      performSuspending(__db, false, true) {
        val _stmt: SQLiteStatement =
            it.prepare("UPDATE api_callers SET key_hash = ?, key_prefix = ?, expires_at_epoch_ms = ? WHERE id = ? AND revoked = 0")
        try {
          _stmt.bindText(1, keyHash)
          _stmt.bindText(2, keyPrefix)
          if (expiresAtEpochMs == null) _stmt.bindNull(3) else _stmt.bindLong(3, expiresAtEpochMs)
          _stmt.bindText(4, id)
          _stmt.step()
          // Reads the change count for this same connection right after the step, so it counts
          // only this UPDATE.
          getTotalChangedRows(it)
        } finally {
          _stmt.close()
        }
      }

  /**
   * Returns 0 for a revoked caller, so a revoked caller cannot be re-enabled through this call.
   */
  public override suspend fun setEnabled(id: String, enabled: Boolean): Int =
      performSuspending(__db, false, true) {
        val _stmt: SQLiteStatement = it.prepare("UPDATE api_callers SET enabled = ? WHERE id = ? AND revoked = 0")
        try {
          _stmt.bindBoolean(1, enabled)
          _stmt.bindText(2, id)
          _stmt.step()
          getTotalChangedRows(it)
        } finally {
          _stmt.close()
        }
      }

  /**
   * There is no revoked = 0 filter, so revoking an already revoked id still returns 1, and only an
   * unknown id gives 0.
   */
  public override suspend fun revoke(id: String): Int =
      performSuspending(__db, false, true) {
        val _stmt: SQLiteStatement = it.prepare("UPDATE api_callers SET revoked = 1 WHERE id = ?")
        try {
          _stmt.bindText(1, id)
          _stmt.step()
          getTotalChangedRows(it)
        } finally {
          _stmt.close()
        }
      }

  /**
   * Binds the values to the UPDATE in the same order the SQL lists them, with id last, and returns
   * the changed-row count (0 or 1).
   */
  public override suspend fun updatePermissions(
    id: String,
    apiRead: Boolean,
    apiWrite: Boolean,
    secretsFetch: Boolean,
    secretsWrite: Boolean,
    allowedSecretNames: String?,
    expiresAtEpochMs: Long?,
  ): Int = performSuspending(
      __db, false, true,
      ApiCallerUpdateLambda(apiRead, apiWrite, secretsFetch, secretsWrite, allowedSecretNames, expiresAtEpochMs, id),
  )

  /**
   * Updates the last-seen fields even on revoked or disabled rows and discards the row count, so a
   * missing id fails silently.
   */
  public override suspend fun bumpAuth(lastSeenAtEpochMs: Long, lastSeenIp: String, id: String): Unit =
      performSuspending(__db, false, true, ApiCallerLastSeenLambda(lastSeenAtEpochMs, lastSeenIp, id))

  /** Runs an api_callers SELECT with at most one text argument and reads every row. */
  private suspend fun query(sql: String, arg: String?): List<ApiCallerEntity> = performSuspending(__db, true, false) {
    val _stmt: SQLiteStatement = it.prepare(sql)
    try {
      // listActive passes null because its SQL has no placeholder. Every other caller binds its
      // one argument to placeholder 1.
      if (arg != null) _stmt.bindText(1, arg)
      val _result: MutableList<ApiCallerEntity> = mutableListOf()
      while (_stmt.step()) {
        // Looks up each column index by name for every row. getColumnIndexOrThrow throws if the
        // result set lacks the column.
        fun index(column: String): Int = getColumnIndexOrThrow(_stmt, column)
        fun text(column: String): String? = index(column).let { i -> if (_stmt.isNull(i)) null else _stmt.getText(i) }
        fun long(column: String): Long? = index(column).let { i -> if (_stmt.isNull(i)) null else _stmt.getLong(i) }
        // Any nonzero value counts as true, so 0 is the only value read as false.
        fun flag(column: String): Boolean = _stmt.getLong(index(column)) != 0L
        // The arguments are positional and must follow ApiCallerEntity's parameter order. The !!
        // on id, name, key_hash, key_prefix and created_at_epoch_ms throws if such a column holds
        // NULL.
        _result.add(
            ApiCallerEntity(
                text("id")!!, text("name")!!, text("key_hash")!!, text("key_prefix")!!, flag("api_read"),
                flag("api_write"), flag("secrets_fetch"), flag("secrets_write"), text("pinned_ip"), flag("enabled"),
                long("created_at_epoch_ms")!!, long("last_seen_at_epoch_ms"), text("last_seen_ip"), flag("revoked"),
                text("allowed_secret_names"), long("expires_at_epoch_ms"),
            ),
        )
      }
      _result
    } finally {
      _stmt.close()
    }
  }
}
