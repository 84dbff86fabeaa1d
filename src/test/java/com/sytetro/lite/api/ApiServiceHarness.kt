/*
 * Gives each test class a running LedgerApiService and an HTTP client for it. Before each test it
 * writes the settings into ledger_api_settings, builds and starts the service through Robolectric,
 * and polls the health route until it answers 200; after each test it destroys the service. mint
 * makes caller keys through CallerStore, call sends raw HTTP/1.1 requests with an optional bearer
 * key, ok asserts the status, and id pulls the first numeric id out of a body.
 */
package com.sytetro.lite.api

import android.content.Context
import com.sytetro.lite.declareRoomServiceUnbindable
import com.sytetro.lite.secrets.CallerStore
import com.sytetro.lite.secrets.SecretsDatabase
import java.net.ServerSocket
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import standin.keystore.AndroidKeyStoreStandIn

/** LedgerApiService started as the app starts it, on a free port of 127.0.0.1, and a client for it. */
abstract class ApiServiceHarness {
    protected val context: Context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the shared preferences are looked up again on each access.
     */
    protected val prefs get() = context.getSharedPreferences("ledger_api_settings", Context.MODE_PRIVATE)
    /**
     * Assigned in startService, so it is only usable once that has run.
     */
    protected lateinit var service: ServiceController<LedgerApiService>
    private var port = 0
    /**
     * One HTTP/1.1 client shared by all calls of a test instance.
     */
    private val client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build()

    @Before fun startService() {
        declareRoomServiceUnbindable()
        // Runs before the service is built, together with the call above it.
        AndroidKeyStoreStandIn.install()
        // Binds port 0 for an OS-chosen free port and closes the socket at once, leaving the port
        // for the service to bind.
        port = ServerSocket(0).use { it.localPort }
        // require_caller_keys true means every route but health needs a key; commit writes before
        // the service starts reading.
        prefs.edit().putBoolean("enabled", true).putBoolean("require_caller_keys", true).putInt("port", port).commit()
        // Delivers the first start command with flags 0 and start id 1, as the system would.
        service = Robolectric.buildService(LedgerApiService::class.java).create().startCommand(0, 1)
        val deadline = System.currentTimeMillis() + 20_000L
        // runCatching turns connection refusals before the server listens into null, so the loop
        // polls every 100 ms for up to 20 s.
        while (runCatching { call("GET", "/api/v1/health", null, null).first }.getOrNull() != 200) {
            check(System.currentTimeMillis() < deadline) { "API did not start" }
            Thread.sleep(100)
        }
    }

    @After fun stopService() {
        service.destroy()
    }

    /** A key minted through CallerStore with the given scopes. */
    protected fun mint(write: Boolean = true, secretsFetch: Boolean = false, secretsWrite: Boolean = false, name: String = "agent"): String =
        runBlocking {
            // The returned key is the only copy of it; apiRead is always granted and no address is
            // pinned.
            CallerStore(SecretsDatabase.getInstance(context).callerDao())
                .mint(name, apiRead = true, apiWrite = write, secretsFetch = secretsFetch, secretsWrite = secretsWrite, pinnedIp = null)
        }.key

    protected fun call(
        method: String,
        path: String,
        key: String?,
        body: String?,
        contentType: String = "application/json",
        headers: Map<String, String> = emptyMap(),
    ): Pair<Int, String> {
        val request = HttpRequest.newBuilder(URI("http://127.0.0.1:$port$path"))
            .method(method, body?.let { HttpRequest.BodyPublishers.ofString(it) } ?: HttpRequest.BodyPublishers.noBody())
        key?.let { request.header("Authorization", "Bearer $it") }
        // A Content-Type is sent only when there is a body; upload passes its own multipart type.
        if (body != null) request.header("Content-Type", contentType)
        headers.forEach { (name, value) -> request.header(name, value) }
        val response = client.send(request.build(), HttpResponse.BodyHandlers.ofString())
        return response.statusCode() to response.body()
    }

    /** The call's body after checking its status. */
    protected fun ok(status: Int, method: String, path: String, key: String?, body: String? = null): String {
        val (code, text) = call(method, path, key, body)
        // The failure message holds the method, path and body, so a wrong status shows the
        // server's error code.
        assertEquals("$method $path: $text", status, code)
        return text
    }

    /**
     * Takes the first "id" number in the body; !! throws if there is none, and a nested id
     * appearing earlier would be picked instead.
     */
    protected fun id(json: String): Long = Regex("\"id\":(\\d+)").find(json)!!.groupValues[1].toLong()
}
