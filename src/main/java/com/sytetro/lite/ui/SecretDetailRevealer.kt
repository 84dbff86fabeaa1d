/*
 * Routes the outcome of revealing one secret into two Compose states, the plaintext or an error
 * message, and tells a null result apart from a thrown exception.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState
import com.sytetro.lite.secrets.SecretMetadata
import com.sytetro.lite.secrets.SecretsStore

// Decrypts the secret for display; failures are shown as an error message.
suspend fun SecretDetailRevealer(
    store: SecretsStore,
    metadata: SecretMetadata,
    revealedValue: MutableState<String?>,
    errorMessage: MutableState<String?>,
) {
    val result = runCatching { revealForUi(store, metadata) }
    result.onSuccess { plaintext ->
        if (plaintext != null) {
            revealedValue.value = plaintext
            errorMessage.value = null
        } else {
            // A null result sets only the error, so any earlier revealed value stays as it was.
            errorMessage.value = "Could not decrypt this secret."
        }
    }
    result.onFailure { e ->
        errorMessage.value = e.message ?: "Reveal failed."
    }
}
