package com.sytetro.lite.secrets

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.sytetro.lite.data.LedgerMigration

/**
 * Room database holding the encrypted secrets, the secret fetch audit and the registered API callers.
 */
@Database(entities = [SecretEntity::class, SecretFetchAuditEntity::class, ApiCallerEntity::class], version = 4)
abstract class SecretsDatabase : RoomDatabase() {
    abstract fun secretDao(): SecretDao
    abstract fun callerDao(): ApiCallerDao

    companion object {
        /**
         * Volatile lets a thread that skips the lock see a fully published instance.
         */
        @Volatile
        var instance: SecretsDatabase? = null

        /** Returns the shared instance, building it on first use. */
        fun getInstance(context: Context): SecretsDatabase = instance ?: synchronized(this) {
            // Checked again under the lock so racing first calls build only one database;
            // applicationContext avoids keeping an Activity alive.
            instance ?: Room.databaseBuilder(
                context.applicationContext,
                SecretsDatabase::class.java,
                "voice_ledger_secrets.db",
            ).addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4).build().also { instance = it }
        }

        val MIGRATION_1_2 = LedgerMigration(1, 2, 19)

        val MIGRATION_2_3 = LedgerMigration(2, 3, 20)

        val MIGRATION_3_4 = LedgerMigration(3, 4, 21)
    }
}

/**
 * Metadata leaves out ciphertext, iv and key version, so the stored value never reaches callers
 * through it. The arguments follow SecretMetadata's constructor order; several are
 * epoch-millisecond values of the same type, so a swap would still compile.
 */
internal fun SecretEntity.toMetadata(): SecretMetadata {
    return SecretMetadata(
        id = id,
        name = name,
        kind = kind,
        hint = hint,
        createdAtEpochMs = createdAtEpochMs,
        updatedAtEpochMs = updatedAtEpochMs,
        expiresAtEpochMs = expiresAtEpochMs,
        lastFetchedAtEpochMs = lastFetchedAtEpochMs,
        origin = origin,
        lastWrittenBy = lastWrittenBy,
    )
}
