/*
 * Implements SecretDao by running SQL against the secrets and secret_fetch_audit tables through
 * Room's performSuspending, which hands each block a connection. Writes pass isReadOnly false and
 * inTransaction true, so each insert, update, delete or timestamp change runs in its own
 * transaction; reads pass true and false. The init block builds the insert and update adapters
 * once, and SecretDaoWrite reuses the public secrets adapters. Paged audit reads go through
 * SecretDaoQuery, while whole-row secrets reads share the private query helper.
 */
package com.sytetro.lite.secrets

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

@Suppress(names = ["KotlinNothingValueException", "CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST"])
public class SecretDao_Impl(
  __db: RoomDatabase,
) : SecretDao {
  public val __db: RoomDatabase

  public val __insertAdapterOfSecretEntity: EntityInsertAdapter<SecretEntity>

  public val __insertAdapterOfSecretFetchAuditEntity: EntityInsertAdapter<SecretFetchAuditEntity>

  public val __updateAdapterOfSecretEntity: EntityDeleteOrUpdateAdapter<SecretEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfSecretEntity = object : EntityInsertAdapter<SecretEntity>() {
      // With OR ABORT, inserting an id that already exists fails with a constraint error and
      // leaves the stored row unchanged.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `secrets` (`id`,`name`,`kind`,`hint`,`ciphertext`,`iv`,`key_version`,`created_at_epoch_ms`,`updated_at_epoch_ms`,`expires_at_epoch_ms`,`last_fetched_at_epoch_ms`,`origin`,`last_written_by`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder numbers follow the column list in createQuery; a null expiry or last-fetch
      // time binds NULL instead of a number.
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
      // nullif(?, 0) turns an id of 0, the entity default, into NULL so SQLite assigns a fresh
      // rowid; any other id replaces the row already holding that id, because of OR REPLACE.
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
      // created_at_epoch_ms is absent from the SET list, so updates keep the original creation
      // time; if no row has the id, nothing changes and no error is raised.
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
        // id binds last because it fills the WHERE placeholder after the eleven SET values.
        statement.bindText(12, entity.id)
      }
    }
  }

  public override suspend fun insertEntity(entity: SecretEntity): Unit =
      performSuspending(__db, false, true, SecretDaoWrite(this, entity, 0))

  public override suspend fun updateEntity(entity: SecretEntity): Unit =
      performSuspending(__db, false, true, SecretDaoWrite(this, entity, 1))

  public override suspend fun insertFetchAudit(entity: SecretFetchAuditEntity): Unit =
      performSuspending(__db, false, true) { __insertAdapterOfSecretFetchAuditEntity.insert(it, entity) }

  /**
   * Read-only and untransacted; the cast holds because classId 0 makes SecretDaoQuery build a list
   * of audit entities.
   */
  @Suppress("UNCHECKED_CAST")
  public override suspend fun auditForSecret(limit: Int, offset: Int, secretId: String): List<SecretFetchAuditEntity> =
      performSuspending(__db, true, false, SecretDaoQuery(limit, offset, 0, secretId)) as List<SecretFetchAuditEntity>

  /**
   * NOCASE sorts names that differ only in letter case together; the SQL has no placeholder, so
   * null is passed and nothing is bound.
   */
  public override suspend fun listAll(): List<SecretEntity> =
      query("SELECT * FROM secrets ORDER BY name COLLATE NOCASE ASC", null)

  /**
   * Returns null when no row matches; LIMIT 1 keeps only the first row if several share a name.
   */
  public override suspend fun findByName(name: String): SecretEntity? =
      query("SELECT * FROM secrets WHERE name = ? LIMIT 1", name).firstOrNull()

  public override suspend fun findById(id: String): SecretEntity? =
      query("SELECT * FROM secrets WHERE id = ?", id).firstOrNull()

  /**
   * Deleting an id that has no row changes nothing and does not throw.
   */
  public override suspend fun deleteById(id: String): Unit = performSuspending(__db, false, true) {
    val _stmt: SQLiteStatement = it.prepare("DELETE FROM secrets WHERE id = ?")
    try {
      _stmt.bindText(1, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Only last_fetched_at_epoch_ms changes; updated_at_epoch_ms and last_written_by keep their
   * values.
   */
  public override suspend fun markFetched(fetchedAtEpochMs: Long, id: String): Unit = performSuspending(__db, false, true) {
    val _stmt: SQLiteStatement = it.prepare("UPDATE secrets SET last_fetched_at_epoch_ms = ? WHERE id = ?")
    try {
      _stmt.bindLong(1, fetchedAtEpochMs)
      _stmt.bindText(2, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /** Runs a secrets SELECT with at most one text argument and reads every row. */
  private suspend fun query(sql: String, arg: String?): List<SecretEntity> = performSuspending(__db, true, false) {
    val _stmt: SQLiteStatement = it.prepare(sql)
    try {
      // Only the first placeholder is ever bound, so sql may hold at most one placeholder.
      if (arg != null) _stmt.bindText(1, arg)
      val _result: MutableList<SecretEntity> = mutableListOf()
      while (_stmt.step()) {
        // Both helpers resolve the column index by name on every call for every row, and
        // getColumnIndexOrThrow throws if the column is missing.
        fun text(column: String): String = _stmt.getText(getColumnIndexOrThrow(_stmt, column))
        fun long(column: String): Long? =
            getColumnIndexOrThrow(_stmt, column).let { i -> if (_stmt.isNull(i)) null else _stmt.getLong(i) }
        // key_version and the created and updated times go through !!, so a NULL in those columns
        // throws; the expiry and last-fetch times stay nullable.
        _result.add(
            SecretEntity(
                text("id"), text("name"), text("kind"), text("hint"), text("ciphertext"), text("iv"),
                long("key_version")!!.toInt(), long("created_at_epoch_ms")!!, long("updated_at_epoch_ms")!!,
                long("expires_at_epoch_ms"), long("last_fetched_at_epoch_ms"), text("origin"), text("last_written_by"),
            ),
        )
      }
      // No matches give an empty list, which findByName and findById turn into null through
      // firstOrNull.
      _result
    } finally {
      _stmt.close()
    }
  }
}
