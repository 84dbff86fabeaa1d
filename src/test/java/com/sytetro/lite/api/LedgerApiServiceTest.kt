package com.sytetro.lite.api

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.sytetro.lite.secrets.CallerStore
import com.sytetro.lite.secrets.SecretsDatabase
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import standin.keystore.AndroidKeyStoreStandIn

/** The local API as the app starts it: LedgerApiService on the port of ApiSettings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LedgerApiServiceTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var service: ServiceController<LedgerApiService>
    private var port = 0

    @Before fun startService() {
        AndroidKeyStoreStandIn.install()
        port = ServerSocket(0).use { it.localPort }
        context.getSharedPreferences("ledger_api_settings", Context.MODE_PRIVATE).edit()
            .putBoolean("enabled", true).putBoolean("require_caller_keys", true).putInt("port", port).commit()
        service = Robolectric.buildService(LedgerApiService::class.java).create().startCommand(0, 1)
        val deadline = System.currentTimeMillis() + 20_000L
        while (runCatching { call("GET", "/api/v1/health", null, null).first }.getOrNull() != 200) {
            check(System.currentTimeMillis() < deadline) { "API did not start" }
            Thread.sleep(100)
        }
    }

    @After fun stopService() {
        service.destroy()
    }

    private fun call(method: String, path: String, key: String?, body: String?): Pair<Int, String> {
        val connection = URL("http://127.0.0.1:$port$path").openConnection() as HttpURLConnection
        connection.requestMethod = method
        key?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        val code = connection.responseCode
        val text = (if (code < 400) connection.inputStream else connection.errorStream)
            ?.bufferedReader()?.use { it.readText() }.orEmpty()
        return code to text
    }

    private fun id(json: String): Long = Regex("\"id\":(\\d+)").find(json)!!.groupValues[1].toLong()

    @Test fun healthAnswersWithoutKeyAndOtherRoutesRefuseIt() {
        val (status, body) = call("GET", "/api/v1/health", null, null)
        assertEquals(200, status)
        assertTrue(body, body.contains("\"ok\":true"))
        assertEquals(401, call("GET", "/api/v1/expenses", null, null).first)
        assertEquals(401, call("GET", "/api/v1/expenses", "llc_not-a-key", null).first)
    }

    @Test fun mintedKeyCreatesAndListsAnExpenseAndABadBodyIs400() {
        val key = runBlocking {
            CallerStore(SecretsDatabase.getInstance(context).callerDao())
                .mint("test", apiRead = true, apiWrite = true, secretsFetch = false, secretsWrite = false, pinnedIp = null)
        }.key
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
        val notes = call("GET", "/api/v1/notes?label=home", key, null)
        assertTrue(notes.second, notes.second.contains("\"id\":${id(note.second)}") && notes.second.contains("Groceries"))
        val bad = call("POST", "/api/v1/expenses", key, "{")
        assertEquals(400, bad.first)
        assertTrue(bad.second, bad.second.contains("invalid_json"))
    }

    @Test fun secretWritesNeedTheSwitchAndTheScopeAndNeverListTheValue() {
        val key = runBlocking {
            CallerStore(SecretsDatabase.getInstance(context).callerDao())
                .mint("agent", apiRead = true, apiWrite = true, secretsFetch = true, secretsWrite = true, pinnedIp = null)
        }.key
        val body = """{"name":"db-pass","kind":"PASSWORD","value":"s3cret"}"""
        assertEquals(403, call("POST", "/api/v1/secrets", key, body).first)
        context.getSharedPreferences("ledger_api_settings", Context.MODE_PRIVATE).edit()
            .putBoolean("secrets_write_enabled", true).commit()
        assertEquals(201, call("POST", "/api/v1/secrets", key, body).first)
        val listed = call("GET", "/api/v1/secrets", key, null)
        assertTrue(listed.second, listed.second.contains("db-pass") && !listed.second.contains("s3cret"))
    }
}
