package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState
import com.sytetro.lite.secrets.SecretMetadata
import com.sytetro.lite.secrets.SecretsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Saves a secret from its name, kind, hint, value and optional expiry epoch ms in the given scope.
internal class SecretsScreenSaveEntry(
    private val scope: CoroutineScope,
    private val store: SecretsStore,
    private val firstState: MutableState<Boolean>,
    private val secondState: MutableState<List<SecretMetadata>>,
    private val thirdState: MutableState<String?>,
) : (String, String, String, String, Long?) -> Unit {
    /**
     * Each call launches its own coroutine and returns before the save finishes; a null
     * expiresAtEpochMs is passed on unchanged. On success the form closes and the list reloads;
     * a failure (a name already taken) is shown in the form.
     */
    override operator fun invoke(
        name: String,
        kind: String,
        hint: String,
        value: String,
        expiresAtEpochMs: Long?,
    ) {
        scope.launch {
            runCatching {
                // Secrets are found by name (reveal, the local API), so a taken name is refused.
                check(store.getByName(name) == null)
                store.create(name, kind, hint, value, expiresAtEpochMs, "IN_APP")
            }
                .onSuccess {
                    firstState.value = false
                    thirdState.value = null
                    secondState.value = store.listMetadata()
                }
                .onFailure { thirdState.value = "Could not save \"$name\" — the name may already be taken." }
        }
    }
}
