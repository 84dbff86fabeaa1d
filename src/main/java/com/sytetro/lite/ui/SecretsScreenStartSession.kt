package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState
import androidx.glance.session.`SessionWorkerKt$runSession$4`
import com.sytetro.lite.secrets.SecretMetadata
import com.sytetro.lite.secrets.SecretsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Runs the secret's session work in the given scope; the states and callback are handed to the coroutine body.
fun SecretsScreenStartSession(
    firstState: MutableState<*>,
    secondState: MutableState<*>,
    thirdState: MutableState<*>,
    fourthState: MutableState<*>,
    metadata: SecretMetadata,
    store: SecretsStore,
    callback: () -> Unit,
    scope: CoroutineScope,
) {
    // The coroutine receives the store, metadata, callback and all four states; this function
    // returns once the work is launched, without waiting for it.
    scope.launch(
        block = `SessionWorkerKt$runSession$4`(
            store,
            metadata,
            firstState,
            callback,
            secondState,
            thirdState,
            fourthState,
            null,
            5,
        ) as suspend CoroutineScope.() -> Unit,
    )
}
