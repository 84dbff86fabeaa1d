package com.sytetro.lite.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.sytetro.lite.api.ApiSettings
import com.sytetro.lite.secrets.ApiCallerEntity
import com.sytetro.lite.secrets.CallerStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Reloads the caller list in [scope]. */
internal fun refresh(scope: CoroutineScope, store: CallerStore, callers: MutableState<List<ApiCallerEntity>>) {
    scope.launch { loadCallers(store, callers) }
}

/** Revokes [entity] (its key stops working, the row stays for address checks) and reloads the list. */
@Suppress("UNCHECKED_CAST")
internal suspend fun deleteCaller(store: CallerStore, entity: ApiCallerEntity, scope: CoroutineScope, callers: MutableState<Any?>) {
    store.revoke(entity.name)
    refresh(scope, store, callers as MutableState<List<ApiCallerEntity>>)
}

/** Gives [entity] a fresh key, shows it once as (name, key) in [shownKey], and reloads the list. */
@Suppress("UNCHECKED_CAST")
internal suspend fun rotateCallerKey(store: CallerStore, entity: ApiCallerEntity, shownKey: MutableState<Any?>, scope: CoroutineScope, callers: MutableState<Any?>) {
    val minted = store.rotate(entity.name) ?: return
    shownKey.value = Pair(entity.name, minted.key)
    refresh(scope, store, callers as MutableState<List<ApiCallerEntity>>)
}

/** Applies the port field and the requested enabled state ([enabledRequest]) to the API service. */
@Suppress("UNCHECKED_CAST")
internal fun saveApiSettings(
    context: Context?,
    settings: ApiSettings?,
    portInput: MutableState<Any?>,
    isEnabled: MutableState<Any?>,
    fresh: MutableState<Any?>,
    enabledRequest: MutableState<Any?>?,
) {
    applyConfiguration(
        context!!,
        settings!!,
        enabledRequest!!.value as Boolean,
        portInput as MutableState<String>,
        isEnabled as MutableState<Boolean>,
        fresh as MutableState<Boolean>,
    )
}
