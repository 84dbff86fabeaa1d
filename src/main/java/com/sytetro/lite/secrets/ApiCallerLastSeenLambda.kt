/*
 * Runs bumpAuth's UPDATE on the given connection. It binds the last-seen time, the IP and the id
 * into placeholders 1 to 3, steps once and closes the statement in finally. It returns no row
 * count.
 */
package com.sytetro.lite.secrets

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

public class ApiCallerLastSeenLambda(
  private val lastSeenAtEpochMs: Long,
  private val lastSeenIp: String,
  private val id: String,
) : Function1<SQLiteConnection, Unit> {
  public override fun invoke(_connection: SQLiteConnection) {
    val _sql: String = "UPDATE api_callers SET last_seen_at_epoch_ms = ?, last_seen_ip = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, lastSeenAtEpochMs)
      _argIndex = 2
      _stmt.bindText(_argIndex, lastSeenIp)
      _argIndex = 3
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }
}
