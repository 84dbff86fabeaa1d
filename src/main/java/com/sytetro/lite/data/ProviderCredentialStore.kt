/*
 * Keeps one encrypted credential per provider in private SharedPreferences under the keys
 * ciphertext, iv, origin and unavailable. save binds a value to the origin of a server URL, and
 * load returns it only for an endpoint with that same origin. migrate moves a plaintext value from
 * other preferences into this store. Writes use commit, and save, load and migrate all run under
 * one lock.
 */
package com.sytetro.lite.data

import android.content.Context
import android.content.SharedPreferences
import com.sytetro.lite.secrets.SecretCipher

internal class ProviderCredentialStore(
    context: Context,
    private val cipher: SecretCipher,
) {
    private val prefs = context.getSharedPreferences("ledger_provider_credentials", Context.MODE_PRIVATE)

    fun isUnavailable(provider: String): Boolean = prefs.getBoolean("$provider.unavailable", false)

    /**
     * Returns "" when nothing is stored, when the stored origin differs from the endpoint's, or
     * when decryption fails. A failure sets the unavailable flag, and a later successful decrypt
     * clears it.
     */
    fun load(provider: String, endpoint: String): String = synchronized(lock) {
        val ciphertext = prefs.getString("$provider.ciphertext", null) ?: return@synchronized ""
        if (prefs.getString("$provider.origin", null) != credentialOrigin(endpoint)) return@synchronized ""
        runCatching { cipher.decrypt(ciphertext, prefs.getString("$provider.iv", null) ?: error("Missing IV")) }
            .onSuccess { if (isUnavailable(provider)) prefs.edit().remove("$provider.unavailable").commit() }
            .getOrElse {
                prefs.edit().putBoolean("$provider.unavailable", true).commit()
                ""
            }
    }

    /**
     * The legacy key is left in place when the saved value cannot be read back, so a later call
     * sees it again. The nested save and load calls re-enter the same lock, which the JVM allows.
     */
    fun migrate(legacy: SharedPreferences, legacyKey: String, provider: String, endpoint: String): Unit = synchronized(lock) {
        if (!legacy.contains(legacyKey)) return@synchronized
        val legacyValue = legacy.getString(legacyKey, "") ?: ""
        runCatching {
            if (legacyValue.isNotBlank() && prefs.getString("$provider.ciphertext", null) == null) {
                save(provider, endpoint, legacyValue)
            }
            if (legacyValue.isNotBlank() && load(provider, endpoint).isBlank()) {
                prefs.edit().putBoolean("$provider.unavailable", true).commit()
            } else check(legacy.edit().remove(legacyKey).commit()) { "Could not finish credential migration." }
        }.onFailure { prefs.edit().putBoolean("$provider.unavailable", true).commit() }
    }

    fun save(provider: String, endpoint: String, value: String) = synchronized(lock) {
        val origin = credentialOrigin(endpoint)
        require(origin != null || value.isBlank()) {
            "A valid server URL is required before saving a credential."
        }
        val priorOrigin = prefs.getString("$provider.origin", null)
        val priorCiphertext = prefs.getString("$provider.ciphertext", null)
        val priorValue = priorCiphertext?.let { runCatching { cipher.decrypt(it, prefs.getString("$provider.iv", null) ?: error("Missing IV")) }.getOrNull() }
        if (priorOrigin == origin && priorValue == value && !prefs.getBoolean("$provider.unavailable", false)) return@synchronized
        if (value.isBlank() && !prefs.contains("$provider.ciphertext")) return@synchronized
        val stored = if (priorOrigin != null && priorOrigin != origin && priorValue == value) "" else value
        // A blank value that is already marked unavailable leaves the stored entries untouched.
        if (stored.isBlank()) return@synchronized check(
            (value.isBlank() && prefs.getBoolean("$provider.unavailable", false)) ||
                prefs.edit().remove("$provider.ciphertext").remove("$provider.iv")
                    .remove("$provider.origin").remove("$provider.unavailable").commit(),
        ) { "Check failed." }
        // Decrypting right after encrypting confirms the pair round-trips before anything is
        // committed.
        val encrypted = cipher.encrypt(stored)
        check(cipher.decrypt(encrypted.ciphertext, encrypted.iv) == stored) {
            "Credential encryption verification failed."
        }
        check(
            prefs.edit().putString("$provider.ciphertext", encrypted.ciphertext)
                .putString("$provider.iv", encrypted.iv)
                .putString("$provider.origin", origin)
                .remove("$provider.unavailable")
                .commit(),
        ) { "Could not persist encrypted credential." }
    }

    private companion object {
        /**
         * It lives in the companion object, so every instance synchronizes on the same monitor.
         */
        val lock = Any()
    }
}
