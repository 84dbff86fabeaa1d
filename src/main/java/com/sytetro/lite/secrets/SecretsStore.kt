/*
 * Stores secrets through the DAO and logs fetch and write attempts as audit rows. Plaintext is
 * encrypted with the SecretCipher before it reaches an entity. The create path builds a fresh row,
 * while replaceValue and updateMetadata load by id, copy the row with their changes and write it
 * back. Those two return null for an unknown id. The injected clock supplies every timestamp the
 * store sets itself, but audit times come in from the caller as grantedAtEpochMs.
 */
package com.sytetro.lite.secrets

import java.util.UUID
import kotlin.ranges.coerceIn

class SecretsStore(
    private val dao: SecretDao,
    val crypto: SecretCipher =
        SecretCipher("ledger_lite_secrets_key"),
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
        // A single clock reading serves as both the created and the updated time, so on a new row
        // the two are equal.
        val now = nowEpochMs()
        val encrypted =
            crypto.encrypt(
                plaintextValue,
            )
        // The type argument is stored as kind, and keyVersion always starts at 1. Both origin and
        // lastWrittenBy start as label, and later writes change only lastWrittenBy.
        val entity =
            SecretEntity(
                id = UUID.randomUUID().toString(),
                name = name,
                hint = hint,
                kind = type,
                ciphertext = encrypted.ciphertext,
                iv = encrypted.iv,
                keyVersion = 1,
                createdAtEpochMs = now,
                updatedAtEpochMs = now,
                expiresAtEpochMs = expiresAtEpochMs,
                lastFetchedAtEpochMs = null,
                origin = label,
                lastWrittenBy = label,
            )
        dao.insertEntity(entity)
        // The metadata is built from the in-memory entity that was just inserted, not read back
        // from the DAO.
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
        // The full entity comes back with its ciphertext and iv, and nothing here decrypts it.
        return dao.findByName(name = name)
    }

    suspend fun replaceValue(
        id: String,
        plaintextValue: String,
        label: String,
    ): SecretMetadata? {
        // An unknown id returns null before anything is encrypted.
        val current =
            dao.findById(
                id = id,
            ) ?: return null
        val encrypted =
            crypto.encrypt(
                plaintextValue,
            )
        // Ciphertext and iv come from the same encrypt call and must be replaced together; key
        // version and origin stay as they were.
        val updated =
            current.copy(
                ciphertext = encrypted.ciphertext,
                iv = encrypted.iv,
                updatedAtEpochMs = nowEpochMs(),
                lastWrittenBy = label,
            )
        dao.updateEntity(entity = updated)
        return updated.toMetadata()
    }

    suspend fun updateMetadata(
        id: String,
        hint: String?,
        expiresAtEpochMs: Long?,
        replaceExpiresAt: Boolean,
        label: String,
    ): SecretMetadata? {
        val current =
            dao.findById(
                id = id,
            ) ?: return null
        // A null hint keeps the stored hint, so unlike the expiry, a hint cannot be cleared here.
        // For example, hint = null with replaceExpiresAt = false changes only updatedAtEpochMs and
        // lastWrittenBy.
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
                lastWrittenBy = label,
            )
        dao.updateEntity(entity = updated)
        return updated.toMetadata()
    }

    suspend fun delete(id: String) {
        dao.deleteById(id = id)
    }

    suspend fun recordFetch(
        secretId: String?,
        name: String,
        callerIp: String,
        status: String,
        grantedAtEpochMs: Long,
        callerName: String?,
    ) {
        dao.insertFetchAudit(
            SecretFetchAuditEntity(
                secretId = secretId,
                secretName = name,
                fetchedAtEpochMs = grantedAtEpochMs,
                callerIp = callerIp,
                result = status,
                callerName = callerName,
            ),
        )
        // The audit row is written for every outcome, even with a null id; the last-fetched time
        // only moves on a successful fetch of a stored secret.
        if (status == "FETCH_OK" && secretId != null) {
            dao.markFetched(
                fetchedAtEpochMs = grantedAtEpochMs,
                id = secretId,
            )
        }
    }

    // This writes the same audit entity type as recordFetch, with the write time held in
    // fetchedAtEpochMs. Unlike recordFetch, it never calls markFetched, whatever the status.
    suspend fun recordWrite(
        secretId: String?,
        name: String,
        callerIp: String,
        status: String,
        grantedAtEpochMs: Long,
        callerName: String?,
    ) {
        dao.insertFetchAudit(
            SecretFetchAuditEntity(
                secretId = secretId,
                secretName = name,
                fetchedAtEpochMs = grantedAtEpochMs,
                callerIp = callerIp,
                result = status,
                callerName = callerName,
            ),
        )
    }

    suspend fun auditForSecret(
        secretId: String,
        limit: Int = 100,
        offset: Int = 0,
    ): List<SecretFetchAuditEntity> {
        // The page is clamped before the query. A limit of 0 becomes 1 and 500 becomes 100, and an
        // offset of -5 becomes 0.
        val normalizedLimit = limit.coerceIn(1, 100)
        val normalizedOffset = offset.coerceAtLeast(0)
        return dao.auditForSecret(
            limit = normalizedLimit,
            offset = normalizedOffset,
            secretId = secretId,
        )
    }
}
