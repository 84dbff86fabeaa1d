/*
 * Room callback that runs AskScheduler.ensureScratchTag on the SQLite database both when it is
 * first created and whenever it is opened.
 */
package com.sytetro.lite.semantic

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

internal class LedgerDatabaseFactoryBuildCallback : RoomDatabase.Callback() {
    override fun onCreate(db: SupportSQLiteDatabase) = AskScheduler.ensureScratchTag(db)

    override fun onOpen(db: SupportSQLiteDatabase) = AskScheduler.ensureScratchTag(db)
}
