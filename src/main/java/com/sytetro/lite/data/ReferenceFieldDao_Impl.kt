package com.sytetro.lite.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

@Suppress("UNCHECKED_CAST")
public class ReferenceFieldDao_Impl(
  __db: RoomDatabase,
) {
  public val __db: RoomDatabase

  public val __insertAdapterOfReferenceFieldEntity: EntityInsertAdapter<ReferenceFieldEntity>

  public val __insertAdapterOfReferenceFieldEntity_1: EntityInsertAdapter<ReferenceFieldEntity>

  public val __updateAdapterOfReferenceFieldEntity: EntityDeleteOrUpdateAdapter<ReferenceFieldEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfReferenceFieldEntity = object : EntityInsertAdapter<ReferenceFieldEntity>() {
      // nullif(?, 0) turns an unset id of 0 into NULL so SQLite assigns a new rowid; ABORT fails
      // on a constraint conflict.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `reference_fields` (`id`,`section`,`label`,`valueType`,`encryptedValue`,`ivBase64`,`isSensitive`,`createdAtEpochMs`,`updatedAtEpochMs`,`stableUuid`,`isArchived`,`sortOrder`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ReferenceFieldEntity) {
        bindReferenceField(statement, entity)
      }
    }
    this.__insertAdapterOfReferenceFieldEntity_1 = object : EntityInsertAdapter<ReferenceFieldEntity>() {
      // OR REPLACE deletes any row conflicting on a unique key, then inserts this one.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `reference_fields` (`id`,`section`,`label`,`valueType`,`encryptedValue`,`ivBase64`,`isSensitive`,`createdAtEpochMs`,`updatedAtEpochMs`,`stableUuid`,`isArchived`,`sortOrder`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ReferenceFieldEntity) {
        bindReferenceField(statement, entity)
      }
    }
    this.__updateAdapterOfReferenceFieldEntity = object : EntityDeleteOrUpdateAdapter<ReferenceFieldEntity>() {
      // The id is set at index 1 and bound again at 13 for the WHERE clause.
      protected override fun createQuery(): String = "UPDATE OR ABORT `reference_fields` SET `id` = ?,`section` = ?,`label` = ?,`valueType` = ?,`encryptedValue` = ?,`ivBase64` = ?,`isSensitive` = ?,`createdAtEpochMs` = ?,`updatedAtEpochMs` = ?,`stableUuid` = ?,`isArchived` = ?,`sortOrder` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ReferenceFieldEntity) {
        bindReferenceField(statement, entity)
        // Index 13 follows the twelve SET columns bound by bindReferenceField.
        statement.bindLong(13, entity.id)
      }
    }
  }

  /**
   * Writable and run inside a transaction; returns the new row id.
   */
  public suspend fun insert(field: ReferenceFieldEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfReferenceFieldEntity.insertAndReturnId(_connection, field)
  }

  /**
   * Changes nothing when no row has this id.
   */
  public suspend fun update(field: ReferenceFieldEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfReferenceFieldEntity.handle(_connection, field)
  }

  // Binds the entity columns in table order, starting at index 1.
  private fun bindReferenceField(statement: SQLiteStatement, entity: ReferenceFieldEntity) {
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.section)
    statement.bindText(3, entity.label)
    statement.bindText(4, entity.valueType)
    statement.bindText(5, entity.encryptedValue)
    statement.bindText(6, entity.ivBase64)
    // Booleans are stored as 0/1 integers.
    val _tmp: Int = if (entity.isSensitive) 1 else 0
    statement.bindLong(7, _tmp.toLong())
    statement.bindLong(8, entity.createdAtEpochMs)
    statement.bindLong(9, entity.updatedAtEpochMs)
    statement.bindText(10, entity.stableUuid)
    val _tmp_1: Int = if (entity.isArchived) 1 else 0
    statement.bindLong(11, _tmp_1.toLong())
    statement.bindLong(12, entity.sortOrder.toLong())
  }
}
