package com.sytetro.lite.secrets

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64

object CallerKeys {

    private val random = SecureRandom()

    fun generate(): String {
        val bytes = ByteArray(32)
        random.nextBytes(bytes)
        // 32 bytes become 43 URL-safe characters without padding.
        val b64 = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
        return "$PREFIX$b64"
    }

    fun hash(key: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(key.toByteArray(Charsets.UTF_8))
        // Lowercase hex, 64 characters for a SHA-256 digest.
        return digest.joinToString("") { "%02x".format(it) }
    }

    /** Extracts the bearer token from a header value or returns null if
     *  the value is not a recognisable caller key. */
    fun presentedKey(headerValue: String?): String? {
        val raw = headerValue?.trim().orEmpty()
        if (!raw.startsWith("Bearer ", ignoreCase = true)) return null
        // Text after the first space is trimmed, so extra spaces before the token are tolerated.
        val token = raw.substringAfter(' ').trim()
        if (!token.startsWith(PREFIX)) return null
        return token
    }

    const val PREFIX = "llc_"
}
