/*
 * Writes one SecretEntity on the given connection through the DAO's shared adapters: classId 0
 * inserts the row, and any other value updates the row with the same id.
 */
package com.sytetro.lite.secrets

import androidx.sqlite.SQLiteConnection

@Suppress(names = ["KotlinNothingValueException", "NAME_SHADOWING", "UNCHECKED_CAST"])
internal class SecretDaoWrite(
  private val dao: SecretDao_Impl,
  private val secret: SecretEntity,
  private val classId: Int,
) : Function1<SQLiteConnection, Unit> {
  public override fun invoke(connection: SQLiteConnection) {
    when (classId) {
      0 -> {
        val _connection: SQLiteConnection = connection
        this@SecretDaoWrite.dao.__insertAdapterOfSecretEntity.insert(_connection, secret)
      }
      else -> {
        val _connection: SQLiteConnection = connection
        this@SecretDaoWrite.dao.__updateAdapterOfSecretEntity.handle(_connection, secret)
      }
    }
  }
}
