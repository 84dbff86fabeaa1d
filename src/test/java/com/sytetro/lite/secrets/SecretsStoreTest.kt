/*
 * Checks SecretsStore over SecretDao from a SecretsDatabase singleton that is reset around each
 * test. AndroidKeyStoreStandIn is installed before any value is encrypted. The first test follows
 * one secret through creation, listing, encrypted storage, value and metadata changes, fetch and
 * write audits, and deletion. The second builds a version 1 file by hand and expects
 * SecretsDatabase's migrations to give its old row an origin of "IN_APP".
 */
package com.sytetro.lite.secrets

import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.keystore.AndroidKeyStoreStandIn

@RunWith(RobolectricTestRunner::class)
// The app's own Application class is not in the build yet.
@Config(application = android.app.Application::class)
class SecretsStoreTest {
    /**
     * A getter, so each use asks ApplicationProvider for the context again.
     */
    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()

    /**
     * Runs before any store is made, so the encrypt and decrypt calls below have a key to use.
     */
    @Before fun setUp() {
        AndroidKeyStoreStandIn.install()
        SecretsDatabase.instance = null
    }

    @After fun tearDown() {
        SecretsDatabase.instance?.close()
        SecretsDatabase.instance = null
    }

    @Test fun createsListsRevealsChangesAuditsAndDeletesASecret() = runBlocking {
        val store = SecretsStore(SecretsDatabase.getInstance(context).secretDao())
        // create returns metadata, which must equal what listMetadata reports.
        val created = store.create("db-pass", "PASSWORD", "prod db", "hunter2", null, "IN_APP")

        val listed = store.listMetadata().single()
        assertEquals(created, listed)
        val stored = store.getByName("db-pass")!!
        // The ciphertext must not equal or contain the value, yet store.crypto must decrypt it
        // back using the stored iv.
        assertNotEquals("hunter2", stored.ciphertext)
        assertFalse(stored.ciphertext.contains("hunter2"))
        assertEquals("hunter2", store.crypto.decrypt(stored.ciphertext, stored.iv))

        store.replaceValue(created.id, "s3cret", "AGENT")
        // Updating the metadata keeps origin at the "IN_APP" given at creation, while
        // lastWrittenBy becomes "AGENT".
        val changed = store.updateMetadata(created.id, "new hint", 99L, true, "AGENT")!!
        assertEquals("new hint", changed.hint)
        assertEquals(99L, changed.expiresAtEpochMs)
        assertEquals("IN_APP", changed.origin)
        assertEquals("AGENT", changed.lastWrittenBy)
        val replaced = store.getByName("db-pass")!!
        assertEquals("s3cret", store.crypto.decrypt(replaced.ciphertext, replaced.iv))

        store.recordFetch(created.id, "db-pass", "127.0.0.1", "FETCH_OK", 500L, "agent")
        store.recordFetch(created.id, "db-pass", "127.0.0.1", "FETCH_DENIED: secret_expired", 600L, "agent")
        store.recordWrite(created.id, "db-pass", "127.0.0.1", "ROTATE", 700L, null)
        // The audit lists newest first: the write at 700, the denied fetch at 600, then the
        // successful fetch at 500.
        assertEquals(listOf("ROTATE", "FETCH_DENIED: secret_expired", "FETCH_OK"), store.auditForSecret(created.id).map { it.result })
        // The denied fetch at 600 and the write at 700 leave lastFetchedAtEpochMs at 500, the time
        // of the successful fetch.
        assertEquals(500L, store.listMetadata().single().lastFetchedAtEpochMs)

        store.delete(created.id)
        assertTrue(store.listMetadata().isEmpty())
        // After delete, the secret is gone both from the metadata list and from lookup by name.
        assertNull(store.getByName("db-pass"))
    }

    @Test fun opensAVersionOneDatabaseThroughTheMigrations() = runBlocking {
        // Same file name that SecretsDatabase.getInstance opens next.
        val file = context.getDatabasePath("voice_ledger_secrets.db").apply { parentFile!!.mkdirs() }
        // `use` closes the raw database before the Room singleton opens the file.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE secrets (id TEXT NOT NULL, name TEXT NOT NULL, kind TEXT NOT NULL, hint TEXT NOT NULL, ciphertext TEXT NOT NULL, iv TEXT NOT NULL, key_version INTEGER NOT NULL, created_at_epoch_ms INTEGER NOT NULL, updated_at_epoch_ms INTEGER NOT NULL, expires_at_epoch_ms INTEGER, last_fetched_at_epoch_ms INTEGER, PRIMARY KEY(id))")
            db.execSQL("CREATE TABLE secret_fetch_audit (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, secret_id TEXT, secret_name TEXT NOT NULL, fetched_at_epoch_ms INTEGER NOT NULL, caller_ip TEXT NOT NULL, result TEXT NOT NULL)")
            // This old row has no origin column; the migration must supply a value for it.
            db.execSQL("INSERT INTO secrets VALUES ('1', 'old', 'TOKEN', '', 'x', 'y', 1, 1, 1, NULL, NULL)")
            // Version 1 makes the next open run the migrations from 1.
            db.version = 1
        }
        val metadata = SecretsStore(SecretsDatabase.getInstance(context).secretDao()).listMetadata().single()
        // The migrated row reports "IN_APP" as its origin.
        assertEquals("IN_APP", metadata.origin)
    }
}
