/*
 * Saves edited permissions for one caller in a coroutine, then clears the edit target and calls
 * refresh, but only if the store update succeeded.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState
import com.sytetro.lite.secrets.ApiCallerEntity
import com.sytetro.lite.secrets.CallerStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ApiCallerPermissionsAction(private val scope: CoroutineScope, private val store: CallerStore, private val entity: ApiCallerEntity, private val read: Boolean, private val write: Boolean, private val fetch: Boolean, private val secretWrite: Boolean, private val names: Set<String>?, private val expiry: Long?, private val editingCaller: MutableState<ApiCallerEntity?>, private val callers: MutableState<List<ApiCallerEntity>>) : Function0<Unit> {
  override fun invoke() {
    scope.launch {
      // A failing update is caught and ends the coroutine, so editingCaller keeps its value and
      // refresh is skipped; the error is not shown anywhere here.
      runCatching { store.updatePermissions(entity.name, read, write, fetch, secretWrite, names, expiry) }.onFailure { return@launch }
      editingCaller.value = null
      refresh(scope, store, callers)
    }
  }
}
