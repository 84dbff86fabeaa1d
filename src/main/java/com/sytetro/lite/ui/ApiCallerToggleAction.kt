/*
 * Sets a caller's enabled flag in the store on a coroutine, then calls refresh with the caller
 * list state.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState
import com.sytetro.lite.secrets.ApiCallerEntity
import com.sytetro.lite.secrets.CallerStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ApiCallerToggleAction(private val scope: CoroutineScope, private val store: CallerStore, private val entity: ApiCallerEntity, private val on: Boolean, private val callers: MutableState<List<ApiCallerEntity>>) : Function0<Unit> {
  override fun invoke() {
    scope.launch {
      store.setEnabled(entity.name, on)
      // This runs only after setEnabled returns; if setEnabled throws, refresh is skipped.
      refresh(scope, store, callers)
    }
  }
}
