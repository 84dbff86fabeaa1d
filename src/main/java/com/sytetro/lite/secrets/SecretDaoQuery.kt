/*
 * Runs one of two paged, newest-first SELECTs on the connection it is handed and returns the
 * mapped rows as a list typed Any?, so callers must cast the result. The constructor fixes
 * everything in advance. A classId of 0 reads secret_fetch_audit rows for the secret id held in
 * filter, and any other classId reads ask_history rows, limited to the scope in filter when one is
 * given. Each branch prepares its statement, binds arguments in placeholder order, resolves column
 * indexes once and steps through every row to build entities. It closes the statement in finally
 * even when binding or reading throws.
 */
package com.sytetro.lite.secrets

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.sytetro.lite.data.AskHistoryEntity

@Suppress(names = ["KotlinNothingValueException", "NAME_SHADOWING", "UNCHECKED_CAST"])
internal class SecretDaoQuery(
  public val limit: Int,
  public val offset: Int,
  private val classId: Int,
  private val filter: String?,
) : Function1<SQLiteConnection, Any?> {
  /**
   * classId 0 selects the audit query; every other value, negative ones included, falls through to
   * ask_history.
   */
  public override fun invoke(connection: SQLiteConnection): Any? = when (classId) {
      0 -> {
        val _connection: SQLiteConnection = connection
        // Sorting by id DESC after the timestamp gives rows with equal fetched_at_epoch_ms a fixed
        // order, so pages neither overlap nor skip rows; with limit 20 and offset 40 the 41st
        // through 60th newest rows come back.
        val _sql: String = "SELECT * FROM secret_fetch_audit WHERE secret_id = ? ORDER BY fetched_at_epoch_ms DESC, id DESC LIMIT ? OFFSET ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        var _argIndex: Int = 1
        try {
          // The audit branch requires a secret id: a null filter makes !! throw before any row is
          // read, and finally still closes the statement.
          _stmt.bindText(_argIndex, filter!!)
          _argIndex = 2
          _stmt.bindLong(_argIndex, limit.toLong())
          _argIndex = 3
          _stmt.bindLong(_argIndex, offset.toLong())
          // Indexes are resolved once before stepping; getColumnIndexOrThrow throws if a named
          // column is absent, so a schema mismatch fails here instead of filling wrong fields.
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfSecretId: Int = getColumnIndexOrThrow(_stmt, "secret_id")
          val _columnIndexOfSecretName: Int = getColumnIndexOrThrow(_stmt, "secret_name")
          val _columnIndexOfFetchedAtEpochMs: Int = getColumnIndexOrThrow(_stmt,
              "fetched_at_epoch_ms")
          val _columnIndexOfCallerIp: Int = getColumnIndexOrThrow(_stmt, "caller_ip")
          val _columnIndexOfResult: Int = getColumnIndexOrThrow(_stmt, "result")
          val _columnIndexOfCallerName: Int = getColumnIndexOrThrow(_stmt, "caller_name")
          val _result: MutableList<SecretFetchAuditEntity> = mutableListOf()
          while (_stmt.step()) {
            val _item: SecretFetchAuditEntity
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            // secret_id and caller_name may be NULL and are checked with isNull first; the other
            // columns are read as non-null values.
            val _tmpSecretId: String?
            if (_stmt.isNull(_columnIndexOfSecretId)) {
              _tmpSecretId = null
            } else {
              _tmpSecretId = _stmt.getText(_columnIndexOfSecretId)
            }
            val _tmpSecretName: String
            _tmpSecretName = _stmt.getText(_columnIndexOfSecretName)
            val _tmpFetchedAtEpochMs: Long
            _tmpFetchedAtEpochMs = _stmt.getLong(_columnIndexOfFetchedAtEpochMs)
            val _tmpCallerIp: String
            _tmpCallerIp = _stmt.getText(_columnIndexOfCallerIp)
            val _tmpResult: String
            _tmpResult = _stmt.getText(_columnIndexOfResult)
            val _tmpCallerName: String?
            if (_stmt.isNull(_columnIndexOfCallerName)) {
              _tmpCallerName = null
            } else {
              _tmpCallerName = _stmt.getText(_columnIndexOfCallerName)
            }
            // Arguments are positional and must follow SecretFetchAuditEntity's parameter order.
            _item =
                SecretFetchAuditEntity(_tmpId,_tmpSecretId,_tmpSecretName,_tmpFetchedAtEpochMs,_tmpCallerIp,_tmpResult,_tmpCallerName)
            _result.add(_item)
          }
          _result
        } finally {
          _stmt.close()
        }
      }
      else -> {
        val _connection: SQLiteConnection = connection
        // The same value fills both scope placeholders: with a null filter, NULL IS NULL is true
        // and every scope matches; with filter "a" the first test fails and only rows whose scope
        // is "a" return.
        val _sql: String = "SELECT * FROM ask_history WHERE (? IS NULL OR scope = ?) ORDER BY created_at_epoch_ms DESC, id DESC LIMIT ? OFFSET ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        var _argIndex: Int = 1
        try {
          if (filter == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, filter)
          }
          _argIndex = 2
          if (filter == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, filter)
          }
          _argIndex = 3
          _stmt.bindLong(_argIndex, limit.toLong())
          _argIndex = 4
          _stmt.bindLong(_argIndex, offset.toLong())
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfQuery: Int = getColumnIndexOrThrow(_stmt, "query")
          val _columnIndexOfAnswerText: Int = getColumnIndexOrThrow(_stmt, "answer_text")
          val _columnIndexOfModelLabel: Int = getColumnIndexOrThrow(_stmt, "model_label")
          val _columnIndexOfSourceCount: Int = getColumnIndexOrThrow(_stmt, "source_count")
          val _columnIndexOfScope: Int = getColumnIndexOrThrow(_stmt, "scope")
          val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt,
              "created_at_epoch_ms")
          val _columnIndexOfRunId: Int = getColumnIndexOrThrow(_stmt, "run_id")
          val _columnIndexOfResultJson: Int = getColumnIndexOrThrow(_stmt, "result_json")
          val _result: MutableList<AskHistoryEntity> = mutableListOf()
          while (_stmt.step()) {
            val _item: AskHistoryEntity
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpQuery: String
            _tmpQuery = _stmt.getText(_columnIndexOfQuery)
            val _tmpAnswerText: String
            _tmpAnswerText = _stmt.getText(_columnIndexOfAnswerText)
            val _tmpModelLabel: String
            _tmpModelLabel = _stmt.getText(_columnIndexOfModelLabel)
            val _tmpSourceCount: Int
            // source_count is read as a Long and narrowed to Int for the entity.
            _tmpSourceCount = _stmt.getLong(_columnIndexOfSourceCount).toInt()
            val _tmpScope: String
            _tmpScope = _stmt.getText(_columnIndexOfScope)
            val _tmpCreatedAtEpochMs: Long
            _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
            // run_id and result_json may be NULL, so each is tested with isNull before its text is
            // read.
            val _tmpRunId: String?
            if (_stmt.isNull(_columnIndexOfRunId)) {
              _tmpRunId = null
            } else {
              _tmpRunId = _stmt.getText(_columnIndexOfRunId)
            }
            val _tmpResultJson: String?
            if (_stmt.isNull(_columnIndexOfResultJson)) {
              _tmpResultJson = null
            } else {
              _tmpResultJson = _stmt.getText(_columnIndexOfResultJson)
            }
            _item =
                AskHistoryEntity(_tmpId,_tmpQuery,_tmpAnswerText,_tmpModelLabel,_tmpSourceCount,_tmpScope,_tmpCreatedAtEpochMs,_tmpRunId,_tmpResultJson)
            _result.add(_item)
          }
          // With no matching rows, the result is an empty list rather than null.
          _result
        } finally {
          _stmt.close()
        }
      }
    }
}
