/*
 * Unit tests for CallerAuth and the static address and rate checks of ApiAuth, run without
 * Robolectric or a server. CallerAuth is built from lambdas over at most one caller row, so each
 * case varies only that row and whether keys are required. resolve is a suspend call, so the tests
 * that use it run inside runBlocking. The address tests feed pairs of a source address and an
 * ApiAuth.Arrival.
 */
package com.sytetro.lite.api

import com.sytetro.lite.secrets.ApiCallerEntity
import com.sytetro.lite.secrets.CallerKeys
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Caller resolution and the address rules the API pipeline admits requests by. */
class CallerAuthTest {
    /**
     * A generated key; the row keeps only its hash and its first 11 characters.
     */
    private val key = CallerKeys.generate()
    /**
     * Read scope only, so the write checks below refuse by default.
     */
    private fun caller(enabled: Boolean = true, pinnedIp: String? = null) = ApiCallerEntity(
        id = "c1", name = "agent", keyHash = CallerKeys.hash(key), keyPrefix = key.take(11),
        apiRead = true, apiWrite = false, secretsFetch = false, secretsWrite = false,
        pinnedIp = pinnedIp, enabled = enabled, createdAtEpochMs = 0L,
    )

    /**
     * In order, the lambdas: look the row up by key hash, list enabled rows pinned to an address,
     * list all rows pinned to it, record each resolved caller id into seen, then three constant
     * answers, the last being whether keys are required.
     */
    private fun auth(stored: ApiCallerEntity?, requireKeys: Boolean = true, seen: MutableList<String> = mutableListOf()) =
        CallerAuth(
            { hash -> stored?.takeIf { it.keyHash == hash } },
            { ip -> listOfNotNull(stored).filter { it.pinnedIp == ip && it.enabled } },
            { ip -> listOfNotNull(stored).filter { it.pinnedIp == ip } },
            { id, _, _ -> seen += id },
            { },
            { emptySet() },
            { requireKeys },
        )

    @Test fun keysResolveToTheirCallerOrAreDeniedWithTheirCode() = runBlocking {
        val seen = mutableListOf<String>()
        val ok = auth(caller(), seen = seen).resolve("Bearer $key", "127.0.0.1")
        assertEquals("agent", (ok as CallerResolution.Authenticated).caller.name)
        // The recording lambda ran once, with the caller's id.
        assertEquals(listOf("c1"), seen)
        assertEquals(CallerResolution.Denied(401, "caller_key_missing"), auth(caller()).resolve(null, "127.0.0.1"))
        // A well-formed bearer whose hash matches no row is invalid rather than missing.
        assertEquals(CallerResolution.Denied(401, "caller_key_invalid"), auth(caller()).resolve("Bearer llc_other", "127.0.0.1"))
        assertEquals(CallerResolution.Denied(403, "caller_disabled"), auth(caller(enabled = false)).resolve("Bearer $key", "127.0.0.1"))
        // The caller is pinned to another address than the request's, so a right key is still
        // refused.
        assertEquals(
            CallerResolution.Denied(403, "caller_forbidden"),
            auth(caller(pinnedIp = "100.64.0.9")).resolve("Bearer $key", "127.0.0.1"),
        )
    }

    @Test fun withoutRequiredKeysTheAddressIsTrustedWithItsPinnedCallers() = runBlocking {
        // No keys required and no pinned caller: the address is trusted with no callers attached.
        val open = auth(null, requireKeys = false).resolve(null, "127.0.0.1") as CallerResolution.IpTrusted
        assertNull(open.addressCallers)
        // With no callers attached, even a write is not refused.
        assertNull(generalRouteRefusal(open, read = false))
        val pinned = auth(caller(pinnedIp = "127.0.0.1"), requireKeys = false).resolve(null, "127.0.0.1")
        assertNull(generalRouteRefusal(pinned, read = true))
        // The loopback-pinned caller has no write scope, so a read passes and a write is refused.
        assertEquals("caller_forbidden", generalRouteRefusal(pinned, read = false))
    }

    @Test fun onlyLoopbackAndTheTailnetAreAdmitted() {
        val lan = ApiAuth.Arrival("192.168.1.5", "wlan0")
        val tailnet = ApiAuth.Arrival("100.100.1.2", "tun0")
        // Loopback is admitted even when the arrival is on the LAN interface.
        assertTrue(ApiAuth.isAdmitted("127.0.0.1", lan))
        assertTrue(ApiAuth.isAdmitted("100.64.0.1", tailnet))
        // A tailnet source address is admitted only when it arrives on the tunnel interface.
        assertFalse(ApiAuth.isAdmitted("100.64.0.1", lan))
        assertFalse(ApiAuth.isAdmitted("192.168.1.9", lan))
        // Credentials are not accepted from a LAN peer either.
        assertFalse(ApiAuth.isCredentialTransportAllowed("192.168.1.9", lan))
        assertTrue(ApiAuth.isTailnetAddress("100.127.255.255"))
        assertFalse(ApiAuth.isTailnetAddress("100.128.0.1"))
    }

    @Test fun theRateLimitRefusesPastTheWindowBudget() {
        val limiter = ApiAuth()
        // 120 calls from one address pass and the 121st is refused, while another address keeps
        // its own budget.
        repeat(120) { assertTrue(limiter.checkRateLimit("10.0.0.1")) }
        assertFalse(limiter.checkRateLimit("10.0.0.1"))
        assertTrue(limiter.checkRateLimit("10.0.0.2"))
    }
}
