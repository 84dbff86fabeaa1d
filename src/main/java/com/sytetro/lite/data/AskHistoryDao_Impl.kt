package com.sytetro.lite.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

public class AskHistoryDao_Impl(
  __db: RoomDatabase,
) {
  public val __db: RoomDatabase

  public val __insertAdapterOfAskHistoryEntity: EntityInsertAdapter<AskHistoryEntity>

  public val __updateAdapterOfAskHistoryEntity: EntityDeleteOrUpdateAdapter<AskHistoryEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfAskHistoryEntity = object : EntityInsertAdapter<AskHistoryEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new rowid; a nonzero id is
      // inserted as given, and OR ABORT fails the statement if that id already exists.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `ask_history` (`id`,`query`,`answerText`,`modelLabel`,`sourceCount`,`scope`,`createdAtEpochMs`,`runId`,`resultJson`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AskHistoryEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.query)
        statement.bindText(3, entity.answerText)
        statement.bindText(4, entity.modelLabel)
        statement.bindLong(5, entity.sourceCount.toLong())
        statement.bindText(6, entity.scope)
        statement.bindLong(7, entity.createdAtEpochMs)
        // Nullable columns are bound with bindNull explicitly because bindText takes a non-null
        // String.
        val _tmpRunId: String? = entity.runId
        if (_tmpRunId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpRunId)
        }
        val _tmpResultJson: String? = entity.resultJson
        if (_tmpResultJson == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpResultJson)
        }
      }
    }
    this.__updateAdapterOfAskHistoryEntity = object : EntityDeleteOrUpdateAdapter<AskHistoryEntity>() {
      // Rewrites every column of the row whose id matches; an id with no matching row updates
      // nothing and raises no error.
      protected override fun createQuery(): String = "UPDATE OR ABORT `ask_history` SET `id` = ?,`query` = ?,`answerText` = ?,`modelLabel` = ?,`sourceCount` = ?,`scope` = ?,`createdAtEpochMs` = ?,`runId` = ?,`resultJson` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AskHistoryEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.query)
        statement.bindText(3, entity.answerText)
        statement.bindText(4, entity.modelLabel)
        statement.bindLong(5, entity.sourceCount.toLong())
        statement.bindText(6, entity.scope)
        statement.bindLong(7, entity.createdAtEpochMs)
        val _tmpRunId: String? = entity.runId
        if (_tmpRunId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpRunId)
        }
        val _tmpResultJson: String? = entity.resultJson
        if (_tmpResultJson == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpResultJson)
        }
        // Parameter 10 feeds the WHERE clause, so the entity's id is both written and used to find
        // the row.
        statement.bindLong(10, entity.id)
      }
    }
  }

  /**
   * Runs as a write inside a transaction and returns the row id, the generated one when the
   * entity's id was 0.
   */
  public suspend fun insert(entity: AskHistoryEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfAskHistoryEntity.insertAndReturnId(_connection, entity)
    _result
  }

  /**
   * Also a write transaction; the affected-row count from handle is discarded.
   */
  public suspend fun update(entity: AskHistoryEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfAskHistoryEntity.handle(_connection, entity)
  }
}
