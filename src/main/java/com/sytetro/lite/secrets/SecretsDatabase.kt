package com.sytetro.lite.secrets

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.sytetro.lite.data.LedgerDatabaseMigration

/**
 * Room database holding the encrypted secrets, the secret fetch audit and the registered API callers.
 */
abstract class SecretsDatabase : RoomDatabase() {
    abstract fun secretDao(): SecretDao_Impl
    abstract fun callerDao(): ApiCallerDao_Impl

    companion object {
        /**
         * Volatile lets a thread that skips the lock see a fully published instance.
         */
        @Volatile
        var instance: SecretsDatabase? = null

        /** Returns the shared instance, building it on first use. */
        fun get(context: Context): SecretsDatabase = instance ?: synchronized(this) {
            // Checked again under the lock so racing first calls build only one database;
            // applicationContext avoids keeping an Activity alive.
            instance ?: Room.databaseBuilder(
                context.applicationContext,
                SecretsDatabase::class.java,
                "voice_ledger_secrets.db",
            ).addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4).build().also { instance = it }
        }

        val MIGRATION_1_2 = LedgerDatabaseMigration(1, 2, 19)

        val MIGRATION_2_3 = LedgerDatabaseMigration(2, 3, 20)

        val MIGRATION_3_4 = LedgerDatabaseMigration(3, 4, 21)
    }
}
