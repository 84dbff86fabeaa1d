/*
 * Gives SecretsDatabase its Room schema handling for the secrets, secret_fetch_audit and
 * api_callers tables, and hands out the two DAOs. Room calls createOpenDelegate when opening the
 * file. It runs createAllTables for a new database, or the migrations registered in getInstance
 * for an older version. onValidateSchema then reads each table back and compares it with the
 * expected description, stopping at the first mismatch. The three table names recur in table
 * creation, dropping, validation, the invalidation tracker and clearAllTables, so a table added to
 * the schema must be added to each of them.
 */
package com.sytetro.lite.secrets

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

class SecretsDatabase_Impl : SecretsDatabase() {
  /**
   * Each DAO is built on the first call to secretDao or callerDao and then reused for this
   * database instance. Kotlin's lazy is synchronized by default, so threads that ask at the same
   * time still share one DAO.
   */
  private val _secretDao: Lazy<SecretDao_Impl> = lazy {
    SecretDao_Impl(this)
  }

  private val _apiCallerDao: Lazy<ApiCallerDao_Impl> = lazy {
    ApiCallerDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(4, "30febdff8ca857c412aebf193dc68ae0", "30febdff8ca857c412aebf193dc68ae0") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // ciphertext, iv and key_version live only in this table and are dropped by toMetadata.
        // All timestamp columns are epoch milliseconds stored as INTEGER, and only the expiry and
        // last-fetch columns may hold NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `secrets` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `kind` TEXT NOT NULL, `hint` TEXT NOT NULL, `ciphertext` TEXT NOT NULL, `iv` TEXT NOT NULL, `key_version` INTEGER NOT NULL, `created_at_epoch_ms` INTEGER NOT NULL, `updated_at_epoch_ms` INTEGER NOT NULL, `expires_at_epoch_ms` INTEGER, `last_fetched_at_epoch_ms` INTEGER, `origin` TEXT NOT NULL, `last_written_by` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // AUTOINCREMENT keeps an id from being handed out again after its row is deleted.
        // secret_id and caller_name may be NULL, while secret_name and result may not, so every
        // audit row carries a secret name.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `secret_fetch_audit` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `secret_id` TEXT, `secret_name` TEXT NOT NULL, `fetched_at_epoch_ms` INTEGER NOT NULL, `caller_ip` TEXT NOT NULL, `result` TEXT NOT NULL, `caller_name` TEXT)")
        // The flag columns are INTEGER. revoked has DEFAULT 0, and validation expects that default
        // as the text "0". pinned_ip, allowed_secret_names, last-seen data and expires_at_epoch_ms
        // may be NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `api_callers` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `key_hash` TEXT NOT NULL, `key_prefix` TEXT NOT NULL, `api_read` INTEGER NOT NULL, `api_write` INTEGER NOT NULL, `secrets_fetch` INTEGER NOT NULL, `secrets_write` INTEGER NOT NULL, `pinned_ip` TEXT, `enabled` INTEGER NOT NULL, `created_at_epoch_ms` INTEGER NOT NULL, `last_seen_at_epoch_ms` INTEGER, `last_seen_ip` TEXT, `revoked` INTEGER NOT NULL DEFAULT 0, `allowed_secret_names` TEXT, `expires_at_epoch_ms` INTEGER, PRIMARY KEY(`id`))")
        // Together with the next index, this makes an insert fail when it would give two callers
        // the same name or the same key_hash.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_api_callers_name` ON `api_callers` (`name`)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_api_callers_key_hash` ON `api_callers` (`key_hash`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '30febdff8ca857c412aebf193dc68ae0')")
      }

      // Only the three entity tables are dropped, and room_master_table stays.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `secrets`")
        connection.execSQL("DROP TABLE IF EXISTS `secret_fetch_audit`")
        connection.execSQL("DROP TABLE IF EXISTS `api_callers`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // SQLite keeps foreign-key enforcement off unless each connection turns it on, so this is
        // done on every open rather than once at creation.
        connection.execSQL("PRAGMA foreign_keys = ON")
        // The invalidation tracker is set up on every open, so observers of the three tables hear
        // about writes made through this connection.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Runs before any migration step. It removes FTS sync triggers, and none of the tables
        // declared here is an FTS table.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // For each table it builds the expected columns and indices and compares them as a whole
      // with read(connection, name). The Column arguments are name, type, notNull, primary-key
      // position and default. For example, id has position 1 and every other column has 0.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsSecrets: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSecrets.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecrets.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecrets.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecrets.put("hint", TableInfo.Column("hint", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecrets.put("ciphertext", TableInfo.Column("ciphertext", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecrets.put("iv", TableInfo.Column("iv", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecrets.put("key_version", TableInfo.Column("key_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecrets.put("created_at_epoch_ms", TableInfo.Column("created_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecrets.put("updated_at_epoch_ms", TableInfo.Column("updated_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // False here must match the absence of NOT NULL in CREATE TABLE. The same applies to
        // last_fetched_at_epoch_ms and the other nullable columns.
        _columnsSecrets.put("expires_at_epoch_ms", TableInfo.Column("expires_at_epoch_ms", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // If this column were changed to NOT NULL in the CREATE statement but left false here,
        // validation would report a mismatch for secrets.
        _columnsSecrets.put("last_fetched_at_epoch_ms", TableInfo.Column("last_fetched_at_epoch_ms", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecrets.put("origin", TableInfo.Column("origin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecrets.put("last_written_by", TableInfo.Column("last_written_by", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSecrets: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSecrets: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSecrets: TableInfo = TableInfo("secrets", _columnsSecrets, _foreignKeysSecrets, _indicesSecrets)
        val _existingSecrets: TableInfo = read(connection, "secrets")
        // Returning false with the Expected/Found text makes Room refuse to open the database. The
        // tables after this one are not checked.
        if (!_infoSecrets.equals(_existingSecrets)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |secrets(com.sytetro.lite.secrets.SecretEntity).
              | Expected:
              |""".trimMargin() + _infoSecrets + """
              |
              | Found:
              |""".trimMargin() + _existingSecrets)
        }
        // secret_fetch_audit is checked only after secrets has matched. Its id is INTEGER with
        // position 1, matching the AUTOINCREMENT primary key.
        val _columnsSecretFetchAudit: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSecretFetchAudit.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecretFetchAudit.put("secret_id", TableInfo.Column("secret_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecretFetchAudit.put("secret_name", TableInfo.Column("secret_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecretFetchAudit.put("fetched_at_epoch_ms", TableInfo.Column("fetched_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecretFetchAudit.put("caller_ip", TableInfo.Column("caller_ip", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecretFetchAudit.put("result", TableInfo.Column("result", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecretFetchAudit.put("caller_name", TableInfo.Column("caller_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSecretFetchAudit: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSecretFetchAudit: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSecretFetchAudit: TableInfo = TableInfo("secret_fetch_audit", _columnsSecretFetchAudit, _foreignKeysSecretFetchAudit, _indicesSecretFetchAudit)
        val _existingSecretFetchAudit: TableInfo = read(connection, "secret_fetch_audit")
        if (!_infoSecretFetchAudit.equals(_existingSecretFetchAudit)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |secret_fetch_audit(com.sytetro.lite.secrets.SecretFetchAuditEntity).
              | Expected:
              |""".trimMargin() + _infoSecretFetchAudit + """
              |
              | Found:
              |""".trimMargin() + _existingSecretFetchAudit)
        }
        // api_callers is the only table whose expected description includes indices, so besides
        // the columns, a missing or non-unique index fails validation.
        val _columnsApiCallers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsApiCallers.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApiCallers.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApiCallers.put("key_hash", TableInfo.Column("key_hash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApiCallers.put("key_prefix", TableInfo.Column("key_prefix", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApiCallers.put("api_read", TableInfo.Column("api_read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApiCallers.put("api_write", TableInfo.Column("api_write", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApiCallers.put("secrets_fetch", TableInfo.Column("secrets_fetch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApiCallers.put("secrets_write", TableInfo.Column("secrets_write", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApiCallers.put("pinned_ip", TableInfo.Column("pinned_ip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApiCallers.put("enabled", TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApiCallers.put("created_at_epoch_ms", TableInfo.Column("created_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApiCallers.put("last_seen_at_epoch_ms", TableInfo.Column("last_seen_at_epoch_ms", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApiCallers.put("last_seen_ip", TableInfo.Column("last_seen_ip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The default is compared as text, so "0" must match the DEFAULT 0 clause in the CREATE
        // TABLE statement.
        _columnsApiCallers.put("revoked", TableInfo.Column("revoked", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsApiCallers.put("allowed_secret_names", TableInfo.Column("allowed_secret_names", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApiCallers.put("expires_at_epoch_ms", TableInfo.Column("expires_at_epoch_ms", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysApiCallers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesApiCallers: MutableSet<TableInfo.Index> = mutableSetOf()
        // The index names, uniqueness flags, columns and ASC order must match the two CREATE
        // UNIQUE INDEX statements above.
        _indicesApiCallers.add(TableInfo.Index("index_api_callers_name", true, listOf("name"), listOf("ASC")))
        _indicesApiCallers.add(TableInfo.Index("index_api_callers_key_hash", true, listOf("key_hash"), listOf("ASC")))
        val _infoApiCallers: TableInfo = TableInfo("api_callers", _columnsApiCallers, _foreignKeysApiCallers, _indicesApiCallers)
        val _existingApiCallers: TableInfo = read(connection, "api_callers")
        if (!_infoApiCallers.equals(_existingApiCallers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |api_callers(com.sytetro.lite.secrets.ApiCallerEntity).
              | Expected:
              |""".trimMargin() + _infoApiCallers + """
              |
              | Found:
              |""".trimMargin() + _existingApiCallers)
        }
        // Reached only when all three tables match.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // The tracker is given no shadow tables and no views, only the three table names it watches
    // for changes.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "secrets", "secret_fetch_audit", "api_callers")
  }

  public override fun clearAllTables() {
    // The false argument tells Room that no table has foreign keys. All rows of the three tables
    // are deleted, while the schema and room_master_table stay.
    super.performClear(false, "secrets", "secret_fetch_audit", "api_callers")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Neither DAO needs a type converter, since every column is plain TEXT or INTEGER.
    _typeConvertersMap.put(SecretDao_Impl::class, emptyList())
    _typeConvertersMap.put(ApiCallerDao_Impl::class, emptyList())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are declared.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * The list of auto migrations is empty, so every version upgrade relies on the three
   * LedgerMigration objects passed in getInstance.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the shared DAO from the lazy field, creating it on the first call.
   */
  public override fun secretDao(): SecretDao = _secretDao.value

  public override fun callerDao(): ApiCallerDao = _apiCallerDao.value
}
