package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState
import com.sytetro.lite.secrets.SecretsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Saves a secret from its name, kind, hint, value and optional expiry epoch ms in the given scope.
internal class SecretsScreenSaveEntry(
    private val scope: CoroutineScope,
    private val store: SecretsStore,
    private val firstState: MutableState<*>,
    private val secondState: MutableState<*>,
    private val thirdState: MutableState<*>,
) : (String, String, String, String, Long?) -> Unit {
    /**
     * Each call launches its own coroutine and returns before the save finishes; a null
     * expiresAtEpochMs is passed on unchanged along with the three states.
     */
    override operator fun invoke(
        name: String,
        kind: String,
        hint: String,
        value: String,
        expiresAtEpochMs: Long?,
    ) {
        scope.launch(
            block = `SessionWorkerKt$runSession$4$1`(
                store,
                name,
                kind,
                hint,
                value,
                expiresAtEpochMs,
                firstState,
                secondState,
                thirdState,
                null,
                2,
            ) as suspend CoroutineScope.() -> Unit,
        )
    }
}
