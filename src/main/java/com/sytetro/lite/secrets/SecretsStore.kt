package com.sytetro.lite.secrets

import androidx.room.concurrent.FileLock
import java.util.UUID
import kotlin.ranges.coerceIn

class SecretsStore(
    private val dao: SecretDao,
    private val crypto: FileLock =
        FileLock("ledger_lite_secrets_key", 19),
    private val nowEpochMs: () -> Long = { System.currentTimeMillis() },
) {
    suspend fun create(
        name: String,
        type: String,
        hint: String,
        plaintextValue: String,
        expiresAtEpochMs: Long?,
        label: String,
    ): SecretMetadata {
        // Creation and update times start equal because both use this single reading.
        val now = nowEpochMs()
        val encrypted =
            crypto.encrypt(
                plaintextValue,
            )
        val entity =
            SecretEntity(
                id = UUID.randomUUID().toString(),
                name = name,
                hint = hint,
                type = type,
                ciphertext = encrypted.ciphertext,
                iv = encrypted.iv,
                version = 1,
                createdAtEpochMs = now,
                updatedAtEpochMs = now,
                expiresAtEpochMs = expiresAtEpochMs,
                lastFetchedAtEpochMs = null,
                lastActor = label,
                lastAuthor = label,
            )
        dao.insertEntity(entity)
        return entity.toMetadata()
    }

    suspend fun listMetadata(): List<SecretMetadata> {
        return dao.listAll().map { entity ->
            entity.toMetadata()
        }
    }

    suspend fun getByName(
        name: String,
    ): SecretEntity? {
        return dao.findByName(name = name)
    }

    suspend fun replaceValue(
        name: String,
        plaintextValue: String,
        label: String,
    ): SecretMetadata? {
        // An unknown name returns null before anything is encrypted.
        val current =
            dao.findByName(
                name = name,
            ) ?: return null
        val encrypted =
            crypto.encrypt(
                plaintextValue,
            )
        // Ciphertext and iv come from the same encrypt call and must be replaced together; version
        // and lastActor stay as they were.
        val updated =
            current.copy(
                ciphertext = encrypted.ciphertext,
                iv = encrypted.iv,
                updatedAtEpochMs = nowEpochMs(),
                lastAuthor = label,
            )
        dao.updateEntity(entity = updated)
        return updated.toMetadata()
    }

    suspend fun updateMetadata(
        name: String,
        hint: String?,
        expiresAtEpochMs: Long?,
        replaceExpiresAt: Boolean,
        label: String,
    ): SecretMetadata? {
        val current =
            dao.findByName(
                name = name,
            ) ?: return null
        val updated =
            current.copy(
                hint = hint ?: current.hint,
                // The expiry is only taken over when asked for; it may then also be cleared with null.
                expiresAtEpochMs =
                    if (replaceExpiresAt) {
                        expiresAtEpochMs
                    } else {
                        current.expiresAtEpochMs
                    },
                updatedAtEpochMs = nowEpochMs(),
                lastAuthor = label,
            )
        dao.updateEntity(entity = updated)
        return updated.toMetadata()
    }

    suspend fun delete(name: String) {
        dao.deleteByName(name = name)
    }

    suspend fun recordFetch(
        name: String?,
        fetchId: String,
        consumer: String,
        status: String,
        grantedAtEpochMs: Long,
        scope: String,
    ) {
        dao.insertFetchAudit(
            SecretFetchAuditEntity(
                name,
                fetchId,
                grantedAtEpochMs,
                consumer,
                status,
                scope,
            ),
        )
        // The audit row is written for every outcome, even with a null name; the last-fetched time
        // only moves on a successful fetch of a named secret.
        if (status == "FETCH_OK" && name != null) {
            dao.markFetched(
                fetchedAtEpochMs = grantedAtEpochMs,
                name = name,
            )
        }
    }

    suspend fun recordWrite(
        name: String,
        writeId: String,
        consumer: String,
        status: String,
        grantedAtEpochMs: Long,
        scope: String,
    ) {
        // Writes share the fetch audit table but never touch the last-fetched time.
        dao.insertFetchAudit(
            SecretFetchAuditEntity(
                name,
                writeId,
                grantedAtEpochMs,
                consumer,
                status,
                scope,
            ),
        )
    }

    suspend fun auditForSecret(
        name: String,
        limit: Int = 100,
        offset: Int = 0,
    ): List<SecretFetchAuditEntity> {
        // Page size is held to 1..100 and the offset to 0 or more, so a limit of 0 becomes 1, 500
        // becomes 100, and an offset of -5 becomes 0.
        val normalizedLimit = limit.coerceIn(1, 100)
        val normalizedOffset = offset.coerceAtLeast(0)
        return dao.auditForSecret(
            limit = normalizedLimit,
            offset = normalizedOffset,
            secretName = name,
        )
    }
}

/**
 * Metadata leaves out id, ciphertext, iv and version, so the stored value never reaches callers
 * through it.
 */
internal fun SecretEntity.toMetadata(): SecretMetadata {
    return SecretMetadata(
        name = name,
        hint = hint,
        type = type,
        createdAtEpochMs = createdAtEpochMs,
        updatedAtEpochMs = updatedAtEpochMs,
        expiresAtEpochMs = expiresAtEpochMs,
        lastFetchedAtEpochMs = lastFetchedAtEpochMs,
        lastActor = lastActor,
        lastAuthor = lastAuthor,
    )
}
