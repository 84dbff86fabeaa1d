package com.sytetro.lite.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.sytetro.lite.secrets.ApiCallerEntity
import com.sytetro.lite.secrets.SecretEntity

import kotlinx.serialization.json.JsonBuilder

/**
 * A single function object whose behaviour is fixed by classId. Branches 18 and 19 expect a
 * SQLiteConnection and run one query (the ledger queries stand in the DAOs); 8 and 20 configure a
 * JsonBuilder; 9 takes an Int; the rest read one field of an expense or category entity. Passing an input of another type fails the cast
 * with ClassCastException.
 */
public class DatabaseQueries(
  private val classId: Int,
) : Function1<Any?, Any?> {
  /**
   * Results come back as Any?, so each caller must cast to the type its branch returns: a List for
   * the query branches, Unit for the builder branches, and the
   * field's own type for the field readers.
   */
  public override operator fun invoke(input: Any?): Any? {
      when (classId) {
      // Branches 1 to 7 each return one field. Branches 5, 6 and 7 return exactly what 1, 2 and 3
      // return, so changing one of a pair without the other makes them disagree.
      1 -> {
            // The id comes from the nested set, not from the categories.
            val result = input as ExpenseSetWithCategories
    return result.set.id
    }
      2 -> {
            // Reads the category's sortOrder; branch 6 is the same.
            val result = input as ExpenseCategoryEntity
    return result.sortOrder
    }
      3 -> {
            val result = input as ExpenseCategoryEntity
    return result.id
    }
      4 -> {
            val result = input as ExpenseSetWithCategories
    // Returns the set's sortOrder, read through the nested set like the id in branch 1.
    return result.set.sortOrder
    }
      5 -> {
            val result = input as ExpenseSetWithCategories
    return result.set.id
    }
      6 -> {
            val result = input as ExpenseCategoryEntity
    return result.sortOrder
    }
      7 -> {
            val result = input as ExpenseCategoryEntity
    return result.id
    }
      8 -> {
            // With ignoreUnknownKeys, JSON carrying properties the target class lacks decodes
            // instead of throwing; missing required properties still fail.
            val result = input as JsonBuilder
    // Only this one option is changed; other builder settings keep whatever the builder held.
    result.ignoreUnknownKeys = true
    // Unit is returned because the branch only mutates the builder.
    return Unit
    }
      9 -> {
            // Worked numbers: index 0 gives "5 0 R", index 1 gives "7 0 R", index 3 gives "11 0
            // R". The formula only yields odd numbers, spaced two apart.
            val result = input as Int
    // PDF indirect object reference: object number 2 * index + 5, generation 0
    return "${2 * result + 5} 0 R"
    }
      18 ->     {
        val _connection: SQLiteConnection = input as SQLiteConnection
        // Only revoked rows are filtered out. Disabled callers (enabled = 0) and those past
        // expires_at_epoch_ms are still returned, so users of this list must check those fields
        // themselves.
        val _sql: String = "SELECT * FROM api_callers WHERE revoked = 0 ORDER BY name COLLATE NOCASE ASC"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          // Names equal apart from ASCII case have no defined order between them, because there is
          // no second sort key.
          val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
          val _columnIndexOfKeyHash: Int = getColumnIndexOrThrow(_stmt, "key_hash")
          val _columnIndexOfKeyPrefix: Int = getColumnIndexOrThrow(_stmt, "key_prefix")
          val _columnIndexOfApiRead: Int = getColumnIndexOrThrow(_stmt, "api_read")
          val _columnIndexOfApiWrite: Int = getColumnIndexOrThrow(_stmt, "api_write")
          val _columnIndexOfSecretsFetch: Int = getColumnIndexOrThrow(_stmt, "secrets_fetch")
          val _columnIndexOfSecretsWrite: Int = getColumnIndexOrThrow(_stmt, "secrets_write")
          val _columnIndexOfPinnedIp: Int = getColumnIndexOrThrow(_stmt, "pinned_ip")
          val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
          val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
          val _columnIndexOfLastSeenAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "last_seen_at_epoch_ms")
          val _columnIndexOfLastSeenIp: Int = getColumnIndexOrThrow(_stmt, "last_seen_ip")
          val _columnIndexOfRevoked: Int = getColumnIndexOrThrow(_stmt, "revoked")
          val _columnIndexOfAllowedSecretNames: Int = getColumnIndexOrThrow(_stmt, "allowed_secret_names")
          val _columnIndexOfExpiresAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "expires_at_epoch_ms")
          val _result: MutableList<ApiCallerEntity> = mutableListOf()
          while (_stmt.step()) {
            val _item: ApiCallerEntity
            val _tmpId: String
            _tmpId = _stmt.getText(_columnIndexOfId)
            val _tmpName: String
            _tmpName = _stmt.getText(_columnIndexOfName)
            val _tmpKeyHash: String
            // The row holds the key's hash and prefix as stored text, not the key itself.
            _tmpKeyHash = _stmt.getText(_columnIndexOfKeyHash)
            val _tmpKeyPrefix: String
            _tmpKeyPrefix = _stmt.getText(_columnIndexOfKeyPrefix)
            val _tmpApiRead: Boolean
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfApiRead).toInt()
            _tmpApiRead = _tmp != 0
            val _tmpApiWrite: Boolean
            val _tmp_1: Int
            _tmp_1 = _stmt.getLong(_columnIndexOfApiWrite).toInt()
            _tmpApiWrite = _tmp_1 != 0
            val _tmpSecretsFetch: Boolean
            val _tmp_2: Int
            _tmp_2 = _stmt.getLong(_columnIndexOfSecretsFetch).toInt()
            _tmpSecretsFetch = _tmp_2 != 0
            val _tmpSecretsWrite: Boolean
            val _tmp_3: Int
            _tmp_3 = _stmt.getLong(_columnIndexOfSecretsWrite).toInt()
            _tmpSecretsWrite = _tmp_3 != 0
            val _tmpPinnedIp: String?
            if (_stmt.isNull(_columnIndexOfPinnedIp)) {
              _tmpPinnedIp = null
            } else {
              _tmpPinnedIp = _stmt.getText(_columnIndexOfPinnedIp)
            }
            val _tmpEnabled: Boolean
            val _tmp_4: Int
            _tmp_4 = _stmt.getLong(_columnIndexOfEnabled).toInt()
            // enabled is mapped like the other flags; the query does not filter on it.
            _tmpEnabled = _tmp_4 != 0
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
            val _tmpLastSeenAtEpochMs: Long?
            if (_stmt.isNull(_columnIndexOfLastSeenAtEpochMs)) {
              _tmpLastSeenAtEpochMs = null
            } else {
              _tmpLastSeenAtEpochMs = _stmt.getLong(_columnIndexOfLastSeenAtEpochMs)
            }
            val _tmpLastSeenIp: String?
            if (_stmt.isNull(_columnIndexOfLastSeenIp)) {
              _tmpLastSeenIp = null
            } else {
              _tmpLastSeenIp = _stmt.getText(_columnIndexOfLastSeenIp)
            }
            val _tmpRevoked: Boolean
            val _tmp_5: Int
            _tmp_5 = _stmt.getLong(_columnIndexOfRevoked).toInt()
            // Always false for rows from this query, since the WHERE clause keeps only revoked =
            // 0.
            _tmpRevoked = _tmp_5 != 0
            val _tmpAllowedSecretNames: String?
            if (_stmt.isNull(_columnIndexOfAllowedSecretNames)) {
              _tmpAllowedSecretNames = null
            } else {
              _tmpAllowedSecretNames = _stmt.getText(_columnIndexOfAllowedSecretNames)
            }
            val _tmpExpiresAtEpochMs: Long?
            if (_stmt.isNull(_columnIndexOfExpiresAtEpochMs)) {
              _tmpExpiresAtEpochMs = null
            } else {
              _tmpExpiresAtEpochMs = _stmt.getLong(_columnIndexOfExpiresAtEpochMs)
            }
            _item = ApiCallerEntity(_tmpId,_tmpName,_tmpKeyHash,_tmpKeyPrefix,_tmpApiRead,_tmpApiWrite,_tmpSecretsFetch,_tmpSecretsWrite,_tmpPinnedIp,_tmpEnabled,_tmpCreatedAtEpochMs,_tmpLastSeenAtEpochMs,_tmpLastSeenIp,_tmpRevoked,_tmpAllowedSecretNames,_tmpExpiresAtEpochMs)
            // Rows are appended in query order, so the list stays sorted by name,
            // case-insensitively.
            _result.add(_item)
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
      19 ->     {
        val _connection: SQLiteConnection = input as SQLiteConnection
        // Every secret, including any past expires_at_epoch_ms. ciphertext and iv are returned
        // exactly as stored text; nothing here decrypts them.
        val _sql: String = "SELECT * FROM secrets ORDER BY name COLLATE NOCASE ASC"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          // Sorting by name with NOCASE puts names differing only in ASCII case next to each
          // other; their relative order is not defined.
          val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
          val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
          val _columnIndexOfHint: Int = getColumnIndexOrThrow(_stmt, "hint")
          val _columnIndexOfCiphertext: Int = getColumnIndexOrThrow(_stmt, "ciphertext")
          val _columnIndexOfIv: Int = getColumnIndexOrThrow(_stmt, "iv")
          val _columnIndexOfKeyVersion: Int = getColumnIndexOrThrow(_stmt, "key_version")
          val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
          val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_epoch_ms")
          val _columnIndexOfExpiresAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "expires_at_epoch_ms")
          val _columnIndexOfLastFetchedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "last_fetched_at_epoch_ms")
          val _columnIndexOfOrigin: Int = getColumnIndexOrThrow(_stmt, "origin")
          val _columnIndexOfLastWrittenBy: Int = getColumnIndexOrThrow(_stmt, "last_written_by")
          val _result: MutableList<SecretEntity> = mutableListOf()
          while (_stmt.step()) {
            val _item: SecretEntity
            val _tmpId: String
            _tmpId = _stmt.getText(_columnIndexOfId)
            val _tmpName: String
            _tmpName = _stmt.getText(_columnIndexOfName)
            val _tmpKind: String
            _tmpKind = _stmt.getText(_columnIndexOfKind)
            val _tmpHint: String
            _tmpHint = _stmt.getText(_columnIndexOfHint)
            val _tmpCiphertext: String
            _tmpCiphertext = _stmt.getText(_columnIndexOfCiphertext)
            val _tmpIv: String
            _tmpIv = _stmt.getText(_columnIndexOfIv)
            val _tmpKeyVersion: Int
            // key_version is narrowed from Long to Int; a stored value outside the Int range
            // wraps.
            _tmpKeyVersion = _stmt.getLong(_columnIndexOfKeyVersion).toInt()
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
            val _tmpUpdatedAtEpochMs: Long
            _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
            val _tmpExpiresAtEpochMs: Long?
            if (_stmt.isNull(_columnIndexOfExpiresAtEpochMs)) {
              _tmpExpiresAtEpochMs = null
            } else {
              _tmpExpiresAtEpochMs = _stmt.getLong(_columnIndexOfExpiresAtEpochMs)
            }
            val _tmpLastFetchedAtEpochMs: Long?
            if (_stmt.isNull(_columnIndexOfLastFetchedAtEpochMs)) {
              _tmpLastFetchedAtEpochMs = null
            } else {
              _tmpLastFetchedAtEpochMs = _stmt.getLong(_columnIndexOfLastFetchedAtEpochMs)
            }
            val _tmpOrigin: String
            _tmpOrigin = _stmt.getText(_columnIndexOfOrigin)
            val _tmpLastWrittenBy: String
            _tmpLastWrittenBy = _stmt.getText(_columnIndexOfLastWrittenBy)
            _item = SecretEntity(_tmpId,_tmpName,_tmpKind,_tmpHint,_tmpCiphertext,_tmpIv,_tmpKeyVersion,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs,_tmpExpiresAtEpochMs,_tmpLastFetchedAtEpochMs,_tmpOrigin,_tmpLastWrittenBy)
            _result.add(_item)
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
      20 -> {
            // Like branch 8 but also sets encodeDefaults, so properties equal to their default
            // values are written when encoding instead of being left out.
            val result = input as JsonBuilder
    result.ignoreUnknownKeys = true
    result.encodeDefaults = true
    return Unit
    }
      21 -> {
            val result = input as ExpenseCategoryEntity
    // True only when all three hold. Example: enabled and not archived but autoFillEnabled false
    // gives false; an archived category is never eligible.
    return result.autoFillEnabled && result.isEnabled && !result.isArchived
    }
      22 -> {
            // Branches 22 and 23 read a category revision's effectiveFromEpochMs and id.
            val result = input as ExpenseCategoryRevisionEntity
    return result.effectiveFromEpochMs
    }
      23 -> {
            val result = input as ExpenseCategoryRevisionEntity
    return result.id
    }
      24 -> {
            // Branches 24 to 28 and else alternate between a budget period's effectiveFromEpochMs
            // and its id; 24, 26 and 28 return the same value, as do 25, 27 and else.
            val result = input as CategoryBudgetPeriodEntity
    return result.effectiveFromEpochMs
    }
      25 -> {
            val result = input as CategoryBudgetPeriodEntity
    return result.id
    }
      26 -> {
            val result = input as CategoryBudgetPeriodEntity
    return result.effectiveFromEpochMs
    }
      27 -> {
            val result = input as CategoryBudgetPeriodEntity
    return result.id
    }
      28 -> {
            val result = input as CategoryBudgetPeriodEntity
    return result.effectiveFromEpochMs
    }
      else ->     {
        // Any classId not matched above, including negatives and values above 28, lands here and
        // casts the input to CategoryBudgetPeriodEntity.
        val result = input as CategoryBudgetPeriodEntity
    return result.id
    }
    }
  }
}
