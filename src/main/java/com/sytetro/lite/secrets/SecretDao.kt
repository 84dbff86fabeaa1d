package com.sytetro.lite.secrets

/** Reads and writes of the secrets and their fetch audit; built by [SecretDao_Impl]. */
interface SecretDao {
    suspend fun insertEntity(entity: SecretEntity)

    suspend fun updateEntity(entity: SecretEntity)

    suspend fun listAll(): List<SecretEntity>

    suspend fun findByName(name: String): SecretEntity?

    suspend fun findById(id: String): SecretEntity?

    suspend fun deleteById(id: String)

    suspend fun insertFetchAudit(entity: SecretFetchAuditEntity)

    suspend fun markFetched(fetchedAtEpochMs: Long, id: String)

    suspend fun auditForSecret(limit: Int, offset: Int, secretId: String): List<SecretFetchAuditEntity>
}
