/*
 * Suspending reads and writes of API callers. Callers are looked up by name, key hash or pinned
 * ip, and changes to one caller are addressed by its id.
 */
package com.sytetro.lite.secrets

/** Reads and writes of the API callers; built by [ApiCallerDao_Impl]. */
interface ApiCallerDao {
    suspend fun insert(entity: ApiCallerEntity)

    /** Callers not revoked, by name. */
    suspend fun listActive(): List<ApiCallerEntity>

    suspend fun findByName(name: String): ApiCallerEntity?

    suspend fun findByKeyHash(keyHash: String): ApiCallerEntity?

    suspend fun getByPinnedIp(ip: String): List<ApiCallerEntity>

    suspend fun rotateKey(id: String, keyHash: String, keyPrefix: String, expiresAtEpochMs: Long?): Int

    suspend fun setEnabled(id: String, enabled: Boolean): Int

    suspend fun revoke(id: String): Int

    suspend fun updatePermissions(
        id: String,
        apiRead: Boolean,
        apiWrite: Boolean,
        secretsFetch: Boolean,
        secretsWrite: Boolean,
        allowedSecretNames: String?,
        expiresAtEpochMs: Long?,
    ): Int

    /**
     * Unlike the other updates, id comes last here, so positional calls must pass the time and the
     * ip first.
     */
    suspend fun bumpAuth(lastSeenAtEpochMs: Long, lastSeenIp: String, id: String)
}
