/*
 * Takes one secret through create, fetch, rotate and delete over HTTP while turning the write and
 * fetch switches on in prefs. A second caller without the secret scopes probes refusal. The audit
 * rows are then read straight from SecretsStore to check every call on this secret left a row
 * naming its caller, in order. The order of calls is what the final audit list encodes, so moving
 * a call changes the expected list.
 */
package com.sytetro.lite.api

import com.sytetro.lite.secrets.SecretsDatabase
import com.sytetro.lite.secrets.SecretsStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The secrets endpoint family: its switches, the caller scopes, and the audit each call leaves. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ApiSecretsEndpointsTest : ApiServiceHarness() {
    /**
     * Plain substring checks on the raw body.
     */
    private fun has(json: String, vararg parts: String) = parts.forEach { assertTrue(json, json.contains(it)) }

    @Test fun aSecretIsFetchedChangedAndDeletedAndEachCallIsAudited() {
        // Both secret scopes on the key; the switches in prefs are a separate gate checked below.
        val key = mint(secretsFetch = true, secretsWrite = true)
        // commit writes synchronously, so the switch is set before the next request reaches the
        // service.
        prefs.edit().putBoolean("secrets_write_enabled", true).commit()
        has(ok(201, "POST", "/api/v1/secrets", key, """{"name":"api-token","kind":"TOKEN","value":"v1"}"""), "\"origin\":\"AGENT\"")
        // A second create under an existing name is refused and, as checked below, still audited.
        has(ok(409, "POST", "/api/v1/secrets", key, """{"name":"api-token","value":"v1"}"""), "secret_exists")
        has(ok(400, "POST", "/api/v1/secrets", key, """{"name":"Api Token","value":"v1"}"""), "invalid_name")

        // The key has the fetch scope but the fetch switch is still off, so the refusal is
        // secrets_disabled.
        has(ok(403, "POST", "/api/v1/secrets/api-token/fetch", key), "secrets_disabled")
        prefs.edit().putBoolean("secrets_fetch_enabled", true).commit()
        has(ok(200, "POST", "/api/v1/secrets/api-token/fetch", key), "\"value\":\"v1\"")
        has(ok(404, "POST", "/api/v1/secrets/other/fetch", key), "unknown_secret")
        // reader is minted with mint's defaults, so it lacks the fetch scope and is refused even
        // with the switch on.
        has(ok(403, "POST", "/api/v1/secrets/api-token/fetch", mint(name = "reader")), "caller_forbidden")

        has(ok(200, "PATCH", "/api/v1/secrets/api-token", key, """{"value":"v2","hint":"rotated"}"""), "\"hint\":\"rotated\"")
        has(ok(200, "POST", "/api/v1/secrets/api-token/fetch", key), "\"value\":\"v2\"")
        has(ok(200, "GET", "/api/v1/secrets", key), "\"name\":\"api-token\"", "\"hint\":\"rotated\"")
        val store = SecretsStore(SecretsDatabase.getInstance(context).secretDao())
        val id = runBlocking { store.getByName("api-token")!!.id }
        val rows = runBlocking { store.auditForSecret(id) }
        // Rows come newest first: the fetch of v2 and the rotate by agent, then reader's refused
        // fetch.
        assertEquals(listOf("agent", "agent", "reader"), rows.take(3).map { it.callerName })
        // A refused write names its caller too.
        assertEquals("agent", rows.first { it.result == "WRITE_DENIED: secret_exists" }.callerName)
        val audit = rows.map { it.result }
        // Newest first, the audit runs: fetch of v2, rotate, reader's refusal, fetch of v1, the
        // disabled fetch, create. The refused duplicate create is filtered out only because its
        // position among the rows isn't fixed by this check.
        assertEquals(audit.toString(), listOf("FETCH_OK", "ROTATE", "FETCH_DENIED: caller_forbidden", "FETCH_OK", "FETCH_DENIED: secrets_disabled", "CREATE"), audit.filter { it != "WRITE_DENIED: secret_exists" })

        has(ok(200, "DELETE", "/api/v1/secrets/api-token", key), "\"name\":\"api-token\"")
        // A second delete finds nothing and answers secret_not_found.
        has(ok(404, "DELETE", "/api/v1/secrets/api-token", key), "secret_not_found")
        has(ok(404, "POST", "/api/v1/secrets/api-token/fetch", key), "unknown_secret")
    }
}
