/*
 * Checks the service as the app runs it, using the instance the harness starts on a free port. One
 * test covers the foreground notification, its Stop action, the heartbeat the service writes to
 * prefs and what ensureRunning does given a fresh heartbeat. Another builds a second instance on
 * its own port and stops it during startup to check nothing ends up listening. The rest are
 * end-to-end calls on auth, expense and note creation, and the secrets write switch.
 */
package com.sytetro.lite.api

import android.app.Application
import java.net.ServerSocket
import java.net.Socket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The local API as the app starts it: LedgerApiService on the port of ApiSettings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LedgerApiServiceTest : ApiServiceHarness() {

    @Test fun runsInTheForegroundWithAStopActionAndAHeartbeat() {
        val shadow = shadowOf(service.get())
        // single fails the test if there is no Stop action or more than one.
        val stop = shadow.lastForegroundNotification.actions.single { it.title == "Stop" }
        val deadline = System.currentTimeMillis() + 5_000L
        // Polls every 20 ms for up to 5 s until the service has written a nonzero heartbeat.
        while (prefs.getLong("last_heartbeat_ms", 0L) == 0L) {
            check(System.currentTimeMillis() < deadline) { "no heartbeat" }
            Thread.sleep(20)
        }
        // A fresh heartbeat means running: ensureRunning starts nothing unless told to restart.
        assertFalse(LedgerApiService.ensureRunning(context))
        assertTrue(LedgerApiService.ensureRunning(context, forceRestart = true))
        // The forced restart sent a start intent to LedgerApiService itself.
        assertEquals(LedgerApiService::class.java.name, shadowOf(context as Application).nextStartedService.component!!.className)

        // The Stop action's intent is delivered as a second start command, as tapping it would.
        service.withIntent(shadowOf(stop.actionIntent).savedIntent).startCommand(0, 2)
        assertTrue(shadow.isStoppedBySelf)
        // The default in this read is true, so false shows stopping wrote enabled off.
        assertFalse(prefs.getBoolean("enabled", true))
    }

    @Test fun stopWhileStartingLeavesNoServerListening() {
        // A port of its own, apart from the harness's running instance.
        val port = ServerSocket(0).use { it.localPort }
        prefs.edit().putInt("port", port).commit()
        val starting = Robolectric.buildService(LedgerApiService::class.java).create().startCommand(0, 1)
        // A short pause so startup is under way when Stop arrives.
        Thread.sleep(5)
        // Stop on its "Starting local API…" notification; the system then destroys the service.
        val stop = shadowOf(starting.get()).lastForegroundNotification.actions.single { it.title == "Stop" }
        starting.withIntent(shadowOf(stop.actionIntent).savedIntent).startCommand(0, 2).destroy()
        // Gives any bind still in progress time to finish before the port is probed.
        Thread.sleep(2_000)
        // The connection must fail: nothing may be listening once the service is stopped and
        // destroyed.
        assertFalse(runCatching { Socket("127.0.0.1", port).close() }.isSuccess)
    }

    @Test fun healthAnswersWithoutKeyAndOtherRoutesRefuseIt() {
        val (status, body) = call("GET", "/api/v1/health", null, null)
        assertEquals(200, status)
        assertTrue(body, body.contains("\"ok\":true"))
        assertEquals(401, call("GET", "/api/v1/expenses", null, null).first)
        // A key-shaped value that no caller was minted with is refused with 401 as well.
        assertEquals(401, call("GET", "/api/v1/expenses", "llc_not-a-key", null).first)
    }

    @Test fun mintedKeyCreatesAndListsAnExpenseAndABadBodyIs400() {
        val key = mint()
        val set = call("POST", "/api/v1/budget-sets", key, """{"name":"Home"}""")
        assertEquals(set.second, 201, set.first)
        val category = call("POST", "/api/v1/categories", key, """{"name":"Food","set_id":${id(set.second)}}""")
        assertEquals(category.second, 201, category.first)
        val created = call(
            "POST", "/api/v1/expenses", key,
            """{"amount_cents":1250,"category_id":${id(category.second)},"description":"Lunch"}""",
        )
        assertEquals(created.second, 201, created.first)
        val listed = call("GET", "/api/v1/expenses", key, null)
        assertEquals(200, listed.first)
        assertTrue(listed.second, listed.second.contains("\"id\":${id(created.second)}") && listed.second.contains("Lunch"))
        val note = call("POST", "/api/v1/notes", key, """{"title":"Groceries","body":"milk","labels":["home"]}""")
        assertEquals(note.second, 201, note.first)
        // The label filter finds the note created with label home.
        val notes = call("GET", "/api/v1/notes?label=home", key, null)
        assertTrue(notes.second, notes.second.contains("\"id\":${id(note.second)}") && notes.second.contains("Groceries"))
        // A body cut off after its brace fails parsing and is reported as invalid_json.
        val bad = call("POST", "/api/v1/expenses", key, "{")
        assertEquals(400, bad.first)
        assertTrue(bad.second, bad.second.contains("invalid_json"))
    }

    @Test fun secretWritesNeedTheSwitchAndTheScopeAndNeverListTheValue() {
        val key = mint(secretsFetch = true, secretsWrite = true)
        val body = """{"name":"db-pass","kind":"PASSWORD","value":"s3cret"}"""
        // The write switch starts off, so the create is refused although the key has both secret
        // scopes.
        assertEquals(403, call("POST", "/api/v1/secrets", key, body).first)
        prefs.edit().putBoolean("secrets_write_enabled", true).commit()
        assertEquals(201, call("POST", "/api/v1/secrets", key, body).first)
        val listed = call("GET", "/api/v1/secrets", key, null)
        // The listing shows the secret's name but never its value.
        assertTrue(listed.second, listed.second.contains("db-pass") && !listed.second.contains("s3cret"))
    }
}
