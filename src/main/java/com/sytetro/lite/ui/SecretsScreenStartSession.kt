package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState
import com.sytetro.lite.secrets.SecretMetadata
import com.sytetro.lite.secrets.SecretsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Replaces the secret's value with the typed one in the given scope: firstState holds the new
// value, secondState the revealed value, thirdState the error and fourthState the open dialog.
fun SecretsScreenStartSession(
    firstState: MutableState<String>,
    secondState: MutableState<String?>,
    thirdState: MutableState<String?>,
    fourthState: MutableState<Boolean>,
    metadata: SecretMetadata,
    store: SecretsStore,
    callback: () -> Unit,
    scope: CoroutineScope,
) {
    // This function returns once the work is launched, without waiting for it.
    scope.launch {
        runCatching { store.replaceValue(metadata.id, firstState.value, "IN_APP") }
            .onSuccess {
                // The old plaintext is no longer shown once replaced.
                secondState.value = null
                thirdState.value = null
                firstState.value = ""
                fourthState.value = false
                callback()
            }
            .onFailure { e -> thirdState.value = e.message ?: "Save failed." }
    }
}
