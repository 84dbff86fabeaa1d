/*
 * Loads the fetch audit entries for one secret into a Compose state, sorted oldest first by fetch
 * time.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState
import com.sytetro.lite.secrets.SecretFetchAuditEntity
import com.sytetro.lite.secrets.SecretMetadata
import com.sytetro.lite.secrets.SecretsStore

internal class SecretDetailAuditLoader(
    private val store: SecretsStore,
    private val meta: SecretMetadata,
    private val audit: MutableState<List<SecretFetchAuditEntity>>,
) {
    internal suspend operator fun invoke() {
        // A failed lookup shows an empty audit list.
        val entries = runCatching { store.auditForSecret(meta.id) }.getOrDefault(emptyList())
        // sortedBy is stable, so entries with equal timestamps keep the store's order.
        audit.value = entries.sortedBy { it.fetchedAtEpochMs }
    }
}
