/*
 * Implements ApiIdempotencyDao on a RoomDatabase. insert binds the three columns into an INSERT OR
 * ABORT and runs it as a transactional write. getByIdempotencyKey reads at most one row back into
 * an entity. Inserting a key that is already stored fails, while the lookup returns null for a key
 * it has never seen.
 */
package com.sytetro.lite.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

public class ApiIdempotencyDao_Impl(
  __db: RoomDatabase,
) : ApiIdempotencyDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfApiIdempotencyEntity: EntityInsertAdapter<ApiIdempotencyEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfApiIdempotencyEntity = object : EntityInsertAdapter<ApiIdempotencyEntity>() {
      // OR ABORT: a second insert with a key already present breaks the constraint. The statement
      // is rolled back and insert throws, rather than overwriting the stored expense_id.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `api_idempotency_keys` (`idempotency_key`,`expense_id`,`created_at_epoch_ms`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ApiIdempotencyEntity) {
        statement.bindText(1, entity.idempotencyKey)
        statement.bindLong(2, entity.expenseId)
        statement.bindLong(3, entity.createdAtEpochMs)
      }
    }
  }

  public override suspend fun insert(entity: ApiIdempotencyEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfApiIdempotencyEntity.insert(_connection, entity)
  }

  // The key is the primary key, so at most one row matches; null when none does.
  override suspend fun getByIdempotencyKey(idempotencyKey: String): ApiIdempotencyEntity? = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM api_idempotency_keys WHERE idempotency_key = ? LIMIT 1")
    try {
      // The key is bound as text at placeholder 1 before stepping; the index lookups below only
      // read column metadata.
      _stmt.bindText(1, idempotencyKey)
      val _columnIndexOfIdempotencyKey: Int = getColumnIndexOrThrow(_stmt, "idempotency_key")
      val _columnIndexOfExpenseId: Int = getColumnIndexOrThrow(_stmt, "expense_id")
      val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch_ms")
      val _result: ApiIdempotencyEntity?
      if (_stmt.step()) {
        val _tmpIdempotencyKey: String
        _tmpIdempotencyKey = _stmt.getText(_columnIndexOfIdempotencyKey)
        val _tmpExpenseId: Long
        _tmpExpenseId = _stmt.getLong(_columnIndexOfExpenseId)
        val _tmpCreatedAtEpochMs: Long
        _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
        _result = ApiIdempotencyEntity(_tmpIdempotencyKey,_tmpExpenseId,_tmpCreatedAtEpochMs)
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }
}
