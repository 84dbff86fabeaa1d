package com.sytetro.lite.api

/** A caller's identity and permissions, as the routes see it. */
data class CallerIdentity(
    val id: String,
    val name: String,
    val apiRead: Boolean,
    val apiWrite: Boolean,
    val secretsFetch: Boolean,
    val secretsWrite: Boolean,
    /** Newline-separated allowed secret names; null = unrestricted. */
    val allowedSecretNames: String?,
) {
    /**
     * Blank lines are skipped, and matching is exact and case-sensitive, with no trimming of
     * surrounding spaces.
     */
    fun canAccessSecret(name: String): Boolean =
        allowedSecretNames == null || allowedSecretNames.lineSequence().filter { it.isNotBlank() }.any { name == it }
}
