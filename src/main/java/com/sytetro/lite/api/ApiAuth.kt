package com.sytetro.lite.api

import java.util.Locale

/**
 * Address and key checks used by the API server.
 */
class ApiAuth {

    // Requests seen per remote address in the current one-minute window.
    private val windows = HashMap<String, LongArray>()

    /**
     * Fixed one-minute window per remote address: up to 120 requests pass, later ones are refused
     * until the window turns over.
     */
    @Synchronized
    fun checkRateLimit(ip: String): Boolean {
        val now = System.currentTimeMillis()
        val window = windows.getOrPut(ip) { longArrayOf(now, 0L) }
        if (now - window[0] >= 60_000L) {
            window[0] = now
            window[1] = 0L
        }
        window[1]++
        return window[1] <= 120L
    }

    /** What the server learned about an arriving connection. */
    data class Arrival(
        val localIp: String?,
        val interfaceName: String?,
    )

    companion object {
        /** True for IPv6 loopback or a well-formed 127.x.x.x address. */
        private fun isLoopback(ip: String): Boolean {
            // Only these two spellings of IPv6 loopback match, so other forms such as "::0:1"
            // return false.
            if (ip == "::1" || ip == "0:0:0:0:0:0:0:1") return true
            val parts = ip.split('.')
            return parts.size == 4 && parts[0] == "127" &&
                parts.all { it.toIntOrNull()?.let { n -> n in 0..255 } == true }
        }

        /** True when a settings key names an API key or a password. */
        internal fun isSecretKey(key: String): Boolean {
            val lower = key.lowercase(Locale.ROOT)
            // This is a case-insensitive substring match, so "SERVER_API_KEY" matches.
            return "api_key" in lower || "password" in lower
        }

        /**
         * Admitted without a key: a loopback caller, or a tailnet caller reaching a tailnet address
         * of this device.
         */
        fun isAdmitted(remoteIp: String, arrival: Arrival): Boolean =
            isLoopback(remoteIp) ||
                (isTailnetAddress(remoteIp) && arrival.localIp?.let { isTailnetAddress(it) } == true)

        /**
         * A caller key may only travel over loopback or the tailnet, whose tunnel is encrypted;
         * never over plain LAN HTTP.
         */
        fun isCredentialTransportAllowed(remoteIp: String, arrival: Arrival): Boolean =
            isLoopback(remoteIp) || isTailnetAddress(remoteIp) ||
                arrival.localIp?.let { isTailnetAddress(it) } == true

        /**
         * True when `ip` lies in the 100.64.0.0/10 CGNAT range used by
         * Tailscale.
         */
        fun isTailnetAddress(ip: String): Boolean {
            val parts = ip.split('.')
            if (parts.size != 4) return false
            // map is inline, so this return false exits isTailnetAddress itself on any non-numeric
            // part.
            val octets = parts.map { it.toIntOrNull() ?: return false }
            if (octets.any { it !in 0..255 }) return false
            // 100.64.0.0/10 → first octet 100, second octet 64..127.
            return octets[0] == 100 && octets[1] in 64..127
        }
    }
}
