package com.sytetro.lite.secrets

import kotlin.text.Charsets

/** Validation of secret names and values on the write path. */
object SecretWriteValidation {
    val NAME_REGEX: Regex = Regex("^[a-z0-9-]+$")
    val KINDS: Set<String> = setOf("API_KEY", "PASSWORD", "TOKEN", "OTHER")

    /** kebab-case-ish names only: lowercase alnum with hyphens. */
    fun isValidName(name: String): Boolean = NAME_REGEX.matches(name)

    /** Returns an error string for an invalid value, or null when valid. */
    fun valueError(value: String): String? = when {
        value.isEmpty() -> "invalid_value"
        // The limit counts UTF-8 bytes, not characters: 16 * 1024 = 16384, so 8193 two-byte
        // characters are rejected.
        value.toByteArray(Charsets.UTF_8).size > 16 * 1024 -> "value_too_large"
        else -> null
    }
}
