/*
 * Wraps a caller's enable switch so that turning it on needs a confirmation step, while turning it
 * off applies straight away.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState
import com.sytetro.lite.secrets.ApiCallerEntity
import com.sytetro.lite.secrets.CallerStore
import kotlinx.coroutines.CoroutineScope

/** Enabling a caller goes through [onConfirm] first; disabling runs at once. */
internal class ApiCallerConfirmHandler(private val onConfirm: (() -> Unit) -> Unit, private val scope: CoroutineScope, private val store: CallerStore, private val entity: ApiCallerEntity, private val callers: MutableState<List<ApiCallerEntity>>) : Function1<Boolean, Unit> {
  override fun invoke(on: Boolean) {
    val doToggle = ApiCallerToggleAction(scope, store, entity, on, callers)
    // The toggle action is built in both cases, but only the enabling path waits on onConfirm; if
    // onConfirm never invokes it, the caller stays disabled.
    if (on) onConfirm(doToggle) else doToggle()
  }
}
