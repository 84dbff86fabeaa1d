/*
 * Checks CallerStore over CallerDao from a SecretsDatabase singleton. The singleton is reset
 * before and after each test so every test starts with an empty database. Minting returns a key
 * that is found by its hash. Rotation issues a new key for the same caller and the old hash stops
 * matching. A mint with a badly formed secret name stores nothing.
 */
package com.sytetro.lite.secrets

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// The app's own Application class is not in the build yet.
@Config(application = android.app.Application::class)
class CallerStoreTest {
    private lateinit var store: CallerStore

    @Before fun setUp() {
        // Clearing the instance makes getInstance build a new database for this test.
        SecretsDatabase.instance = null
        store = CallerStore(SecretsDatabase.getInstance(ApplicationProvider.getApplicationContext()).callerDao())
    }

    @After fun tearDown() {
        SecretsDatabase.instance?.close()
        SecretsDatabase.instance = null
    }

    @Test fun mintedKeyAuthenticatesUntilRotated() = runBlocking {
        // The key is returned in the clear only here; later lookups use CallerKeys.hash of it.
        val minted = store.mint("agent", true, false, true, false, null, setOf("db-pass"))
        assertTrue(minted.key.startsWith(CallerKeys.PREFIX))
        assertEquals("agent", store.findByKeyHash(CallerKeys.hash(minted.key))!!.name)

        // Rotation keeps the caller's id but replaces its key hash.
        val rotated = store.rotate("agent")!!
        assertNull(store.findByKeyHash(CallerKeys.hash(minted.key)))
        assertEquals(minted.caller.id, store.findByKeyHash(CallerKeys.hash(rotated.key))!!.id)
        // The single allowed name comes back as the string "db-pass".
        assertEquals("db-pass", store.list().single().allowedSecretNames)
    }

    @Test fun refusesASecretNameOutsideTheNamePattern() = runBlocking {
        // "Db_Pass" is not accepted by the name pattern, and because of it the whole mint fails,
        // even though "db-pass" is accepted.
        val refused = runCatching { store.mint("agent", true, true, true, true, null, setOf("db-pass", "Db_Pass")) }
        assertTrue(refused.exceptionOrNull() is IllegalArgumentException)
        // Nothing is stored from a refused mint.
        assertTrue(store.list().isEmpty())
    }
}
