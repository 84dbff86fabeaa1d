package com.sytetro.lite.api

import java.util.Locale

/**
 * Address and key checks used by the API server.
 */
class ApiAuth {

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
        private fun isSecretKey(key: String): Boolean {
            val lower = key.lowercase(Locale.ROOT)
            // This is a case-insensitive substring match, so "SERVER_API_KEY" matches.
            return "api_key" in lower || "password" in lower
        }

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
