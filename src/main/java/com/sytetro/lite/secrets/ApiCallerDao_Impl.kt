package com.sytetro.lite.secrets

import androidx.room.RoomDatabase

import com.sytetro.lite.data.ApiCallerEntityInsertAdapter

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ApiCallerDao_Impl(
  __db: RoomDatabase,
) {
  /**
   * Held for statements run later; the insert adapter is created once per DAO instance.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfApiCallerEntity: ApiCallerEntityInsertAdapter

  init {
    this.__db = __db
    this.__insertAdapterOfApiCallerEntity = ApiCallerEntityInsertAdapter(1)
  }
}
