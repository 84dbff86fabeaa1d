package com.sytetro.lite.data

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending

public class StepsDao_Impl(
  __db: RoomDatabase,
) {
  public val __db: RoomDatabase

  // 29 selects the daily step totals variant of the insert adapter
  public val __insertAdapterOfDailyStepTotalEntity: NoteInsertAdapter = NoteInsertAdapter(29)

  public val __insertAdapterOfStepSensorStateEntity: StepsInsertAdapter = StepsInsertAdapter(0)

  init {
    this.__db = __db
  }

  /**
   * Runs the insert on a writable connection inside a transaction, so a failed upsert leaves the
   * table unchanged.
   */
  public suspend fun upsert(totals: DailyStepTotalEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfDailyStepTotalEntity.insert(_connection, totals)
      }
}
