/*
 * Carries updatePermissions' arguments and, when run on a connection, updates one non-revoked
 * caller's four permission flags, allowed secret names and expiry. It returns the number of
 * changed rows.
 */
package com.sytetro.lite.secrets

import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

public class ApiCallerUpdateLambda(
  private val apiRead: Boolean,
  private val apiWrite: Boolean,
  private val secretsFetch: Boolean,
  private val secretsWrite: Boolean,
  private val allowedSecretNames: String?,
  private val expiresAtEpochMs: Long?,
  private val id: String,
) : Function1<SQLiteConnection, Int> {
  /**
   * The WHERE clause skips revoked rows, so updating a revoked or unknown id returns 0 and leaves
   * the table unchanged.
   */
  override fun invoke(_connection: SQLiteConnection): Int {
    val _sql: String = "UPDATE api_callers SET api_read = ?, api_write = ?, secrets_fetch = ?, secrets_write = ?, allowed_secret_names = ?, expires_at_epoch_ms = ? WHERE id = ? AND revoked = 0"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Each flag is bound as 1 or 0 in a long column; for example, apiRead = true binds 1 at
      // index 1.
      val _tmp: Int = if (apiRead) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      val _tmp_1: Int = if (apiWrite) 1 else 0
      _stmt.bindLong(_argIndex, _tmp_1.toLong())
      _argIndex = 3
      val _tmp_2: Int = if (secretsFetch) 1 else 0
      _stmt.bindLong(_argIndex, _tmp_2.toLong())
      _argIndex = 4
      val _tmp_3: Int = if (secretsWrite) 1 else 0
      _stmt.bindLong(_argIndex, _tmp_3.toLong())
      _argIndex = 5
      val _tmp_4: String? = allowedSecretNames
      // A null list or expiry is written as SQL NULL, clearing any earlier value rather than
      // keeping it.
      if (_tmp_4 == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp_4)
      }
      _argIndex = 6
      val _tmp_5: Long? = expiresAtEpochMs
      if (_tmp_5 == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, _tmp_5)
      }
      _argIndex = 7
      _stmt.bindText(_argIndex, id)
      _stmt.step()
      // Reads the count on the same connection before the finally block closes the statement; with
      // id as primary key it is 0 or 1.
      return getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }
}
