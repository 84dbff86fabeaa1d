package com.sytetro.lite.secrets

import java.util.UUID
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Minting, rotating and administering callers.
 *
 * The raw key is returned from [mint]/[rotate] and is never persisted or
 * logged here — only its hash and prefix are stored (see [CallerKeys]).
 */
class CallerStore(val dao: ApiCallerDao) {

    private val nowEpochMs: () -> Long = { System.currentTimeMillis() }
    private val migrateMutex = Mutex()

    // Last allow-list value migrated successfully, so the migration only
    // re-runs when the allow-list actually changes.
    private var migratedAllowlist: Set<String>? = null

    /**
     * Idempotent import of a legacy IP allow-list: each non-blank IP still
     * bound by no caller becomes a caller named `ip-<dots-and-colons-to-dashes>`
     * with all four scopes, a minted key and the same IP pinned.
     *
     * Keyed on the pinned IP itself, never on a caller name.
     */
    suspend fun migrateAllowlist(allowed: Set<String>) = migrateMutex.withLock {
        if (allowed == migratedAllowlist) return@withLock
        for (ip in allowed) {
            if (ip.isBlank()) continue
            // An IP pinned by any caller is skipped, including one created through mint, so
            // repeated runs never add a second caller for the same IP.
            if (dao.getByPinnedIp(ip).isNotEmpty()) continue
            // The raw key is dropped after hashing; only its hash and prefix are kept for a
            // migrated caller.
            val secret = CallerKeys.generate()
            dao.insert(
                ApiCallerEntity(
                    id = UUID.randomUUID().toString(),
                    name = "ip-" + ip.replace('.', '-').replace(':', '-'),
                    keyHash = CallerKeys.hash(secret),
                    keyPrefix = secret.take(11),
                    apiRead = true,
                    apiWrite = true,
                    secretsFetch = true,
                    secretsWrite = true,
                    pinnedIp = ip,
                    createdAtEpochMs = nowEpochMs(),
                )
            )
        }
        // This is recorded only after every IP has been handled. If an insert throws, the old
        // value stays, so the next call retries, and IPs already imported are skipped by the
        // pinned-IP check.
        migratedAllowlist = allowed
    }

    /**
     * Mints a new caller: `keyHash` = [CallerKeys.hash] of the secret,
     * `keyPrefix` = its first 11 chars, `createdAt` = now.
     * A blank [pinnedIp] is stored as null. `allowedSecretNames = null` =
     * unrestricted; any non-null value is stored sorted and newline-joined.
     * `expiresAtEpochMs = null` = never expires. Throws
     * [IllegalArgumentException] for an invalid whitelist name.
     */
    suspend fun mint(
        name: String,
        apiRead: Boolean,
        apiWrite: Boolean,
        secretsFetch: Boolean,
        secretsWrite: Boolean,
        pinnedIp: String?,
        allowedSecretNames: Set<String>? = null,
        expiresAtEpochMs: Long? = null,
    ): MintedCaller {
        // Whitelist names are checked before a key is generated, so an invalid name throws and
        // leaves no row behind.
        allowedSecretNames?.forEach {
            require(SecretWriteValidation.isValidName(it))
        }
        val secret = CallerKeys.generate()
        val entity = ApiCallerEntity(
            id = UUID.randomUUID().toString(),
            name = name,
            keyHash = CallerKeys.hash(secret),
            keyPrefix = secret.take(11),
            apiRead = apiRead,
            apiWrite = apiWrite,
            secretsFetch = secretsFetch,
            secretsWrite = secretsWrite,
            pinnedIp = pinnedIp?.takeIf { it.isNotBlank() },
            createdAtEpochMs = nowEpochMs(),
            allowedSecretNames = allowedSecretNames
                ?.sorted()
                ?.joinToString("\n"),
            expiresAtEpochMs = expiresAtEpochMs,
        )
        dao.insert(entity)
        return MintedCaller(caller = entity, key = secret)
    }

    /**
     * Replaces the key in place: same id, name, scopes,
     * pinnedIp/allowedSecretNames — only `keyHash` and `keyPrefix` change,
     * and an already-past expiry is replaced by a fresh 90-day window.
     * Returns null for an unknown name or when no row was updated.
     */
    suspend fun rotate(name: String): MintedCaller? {
        val existing = dao.findByName(name) ?: return null
        val freshSecret = CallerKeys.generate()
        // A null expiry stays null; an expired one re-arms to 90 days from now.
        val rearmedExpiry = existing.expiresAtEpochMs?.let {
            // 7_776_000_000 ms is 90 days × 86_400_000 ms per day. For example, an expiry one hour
            // in the past becomes now + 90 days, while an expiry still in the future is kept as it
            // is.
            if (it <= nowEpochMs()) nowEpochMs() + 7_776_000_000L else it
        }
        val updated = existing.copy(
            keyHash = CallerKeys.hash(freshSecret),
            keyPrefix = freshSecret.take(11),
            expiresAtEpochMs = rearmedExpiry,
        )
        val rows = dao.rotateKey(
            id = existing.id,
            keyHash = updated.keyHash,
            keyPrefix = updated.keyPrefix,
            expiresAtEpochMs = updated.expiresAtEpochMs,
        )
        // Zero rows means the caller disappeared between the lookup and the update.
        return if (rows != 0) MintedCaller(caller = updated, key = freshSecret) else null
    }

    /** No-op when the caller does not exist. */
    suspend fun setEnabled(name: String, enabled: Boolean) {
        val existing = dao.findByName(name) ?: return
        if (existing.enabled != enabled) {
            dao.setEnabled(existing.id, enabled)
        }
    }

    /**
     * Deletes a caller from the list: the row is kept revoked, so its key no longer authenticates
     * and its pinned address stays known. No-op when the caller does not exist.
     */
    suspend fun revoke(name: String) {
        val existing = dao.findByName(name) ?: return
        dao.revoke(existing.id)
    }

    /**
     * In-place edit of a caller's four scopes, secret-name whitelist and
     * expiry — key, name and pinnedIp are untouched.
     * No-op when the caller does not exist.
     */
    suspend fun updatePermissions(
        name: String,
        apiRead: Boolean,
        apiWrite: Boolean,
        secretsFetch: Boolean,
        secretsWrite: Boolean,
        allowedSecretNames: Set<String>?,
        expiresAtEpochMs: Long?,
    ) {
        val existing = dao.findByName(name) ?: return
        // Validation runs after the existence check, so an unknown name returns quietly even when
        // the names are invalid.
        allowedSecretNames?.forEach {
            require(SecretWriteValidation.isValidName(it))
        }
        dao.updatePermissions(
            id = existing.id,
            apiRead = apiRead,
            apiWrite = apiWrite,
            secretsFetch = secretsFetch,
            secretsWrite = secretsWrite,
            allowedSecretNames = allowedSecretNames
                ?.sorted()
                ?.joinToString("\n"),
            expiresAtEpochMs = expiresAtEpochMs,
        )
    }

    /** Callers not revoked, by name. */
    suspend fun list(): List<ApiCallerEntity> = dao.listActive()

    /** The caller holding the key of [keyHash] ([CallerKeys.hash]), or null. */
    suspend fun findByKeyHash(keyHash: String): ApiCallerEntity? = dao.findByKeyHash(keyHash)

    /** The enabled callers pinned to [ip]. */
    suspend fun findEnabledByPinnedIp(ip: String): List<ApiCallerEntity> =
        dao.getByPinnedIp(ip).filter { it.enabled && !it.revoked }

    /** Every caller pinned to [ip]. */
    suspend fun findByAddress(ip: String): List<ApiCallerEntity> = dao.getByPinnedIp(ip)

    /** Stamps the time and address a caller was last seen at. */
    suspend fun recordSeen(id: String, ip: String, atEpochMs: Long) = dao.bumpAuth(atEpochMs, ip, id)
}
