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
   * Kotlin lazy is synchronized by default, so each DAO is built once, on first request.
   */
  private val _secretDao: Lazy<SecretDao_Impl> = lazy {
    SecretDao_Impl(this)
  }

  private val _apiCallerDao: Lazy<ApiCallerDao_Impl> = lazy {
    ApiCallerDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first hash must equal the one createAllTables writes into room_master_table; changing
    // any table definition means changing both together.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "1a0bd371d612fb022f351f54796dfc53", "d7dcf039c4aed9a05b0c270b3a8dab2b") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Only id is keyed; nothing at the schema level keeps name unique across rows.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `secrets` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `kind` TEXT NOT NULL, `ciphertext` TEXT NOT NULL, `hint` TEXT NOT NULL, `createdAtEpochMs` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, `expiresAtEpochMs` INTEGER, `lastFetchedAtEpochMs` INTEGER, `origin` TEXT NOT NULL, `lastWrittenBy` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `secret_fetch_audit` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `caller` TEXT NOT NULL, `fetchedAtEpochMs` INTEGER NOT NULL, `updatedTask` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `api_callers` (`id` TEXT NOT NULL, `packageName` TEXT NOT NULL, `label` TEXT NOT NULL, `secretPattern` TEXT NOT NULL, `canWrite` INTEGER NOT NULL, `active` INTEGER NOT NULL, `registeredAtEpochMs` INTEGER NOT NULL, `signingSha256Hex` TEXT, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The fixed row id 42 with INSERT OR REPLACE keeps exactly one identity row, however often
        // this runs.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1a0bd371d612fb022f351f54796dfc53')")
      }

      // room_master_table is left in place; only the three entity tables are dropped.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `secrets`")
        connection.execSQL("DROP TABLE IF EXISTS `secret_fetch_audit`")
        connection.execSQL("DROP TABLE IF EXISTS `api_callers`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Runs before any migration step executes.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Each table is read from the live database and compared column by column (type, not-null,
      // primary-key position) with the definitions below. The CREATE TABLE statements and these
      // entries must be edited together.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsSecrets: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Position 1 marks id as the sole primary-key column; every other column uses 0.
        _columnsSecrets.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecrets.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecrets.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecrets.put("ciphertext", TableInfo.Column("ciphertext", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecrets.put("hint", TableInfo.Column("hint", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecrets.put("createdAtEpochMs", TableInfo.Column("createdAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecrets.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // False here must match the absence of NOT NULL in CREATE TABLE. The same applies to
        // lastFetchedAtEpochMs and signingSha256Hex.
        _columnsSecrets.put("expiresAtEpochMs", TableInfo.Column("expiresAtEpochMs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecrets.put("lastFetchedAtEpochMs", TableInfo.Column("lastFetchedAtEpochMs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecrets.put("origin", TableInfo.Column("origin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecrets.put("lastWrittenBy", TableInfo.Column("lastWrittenBy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSecrets: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSecrets: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSecrets: TableInfo = TableInfo("secrets", _columnsSecrets, _foreignKeysSecrets, _indicesSecrets)
        val _existingSecrets: TableInfo = read(connection, "secrets")
        // Returns on the first mismatching table, so later tables go unchecked in that result.
        if (!_infoSecrets.equals(_existingSecrets)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |secrets(com.sytetro.lite.secrets.SecretEntity).
              | Expected:
              |""".trimMargin() + _infoSecrets + """
              |
              | Found:
              |""".trimMargin() + _existingSecrets)
        }
        val _columnsSecretFetchAudit: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSecretFetchAudit.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecretFetchAudit.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecretFetchAudit.put("caller", TableInfo.Column("caller", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecretFetchAudit.put("fetchedAtEpochMs", TableInfo.Column("fetchedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSecretFetchAudit.put("updatedTask", TableInfo.Column("updatedTask", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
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
        val _columnsApiCallers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsApiCallers.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApiCallers.put("packageName", TableInfo.Column("packageName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApiCallers.put("label", TableInfo.Column("label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApiCallers.put("secretPattern", TableInfo.Column("secretPattern", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApiCallers.put("canWrite", TableInfo.Column("canWrite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApiCallers.put("active", TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApiCallers.put("registeredAtEpochMs", TableInfo.Column("registeredAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApiCallers.put("signingSha256Hex", TableInfo.Column("signingSha256Hex", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApiCallers.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysApiCallers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesApiCallers: MutableSet<TableInfo.Index> = mutableSetOf()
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
        // Reached only when all three tables match their expected definitions.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // These names must match the created tables. The shadow-table and view maps stay empty because
    // the schema has neither FTS tables nor views.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "secrets", "secret_fetch_audit", "api_callers")
  }

  public override fun clearAllTables() {
    // False tells Room no foreign keys are declared, so clearing needs no constraint handling. The
    // same three tables are cleared.
    super.performClear(false, "secrets", "secret_fetch_audit", "api_callers")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // No converters are needed: every column is plain TEXT or INTEGER.
    _typeConvertersMap.put(SecretDao_Impl::class, emptyList())
    _typeConvertersMap.put(ApiCallerDao_Impl::class, emptyList())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Empty because all upgrades come from the migrations added on the builder.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun secretDao(): SecretDao_Impl = _secretDao.value

  public override fun callerDao(): ApiCallerDao_Impl = _apiCallerDao.value
}
