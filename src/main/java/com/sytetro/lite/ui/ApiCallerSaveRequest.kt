/*
 * Turns a six-value permissions callback into a deferred save: the values are captured into an
 * ApiCallerPermissionsAction, and onSave receives that action to run now, later or never.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState
import com.sytetro.lite.secrets.ApiCallerEntity
import com.sytetro.lite.secrets.CallerStore
import kotlinx.coroutines.CoroutineScope

/** Hands a permissions save for [entity] to [onSave], which decides when it runs. */
internal class ApiCallerSaveRequest(private val onSave: (() -> Unit) -> Unit, private val scope: CoroutineScope, private val store: CallerStore, private val entity: ApiCallerEntity, private val editingCaller: MutableState<ApiCallerEntity?>, private val callers: MutableState<List<ApiCallerEntity>>) : Function6<Boolean, Boolean, Boolean, Boolean, Set<String>?, Long?, Unit> {
  override fun invoke(
    read: Boolean,
    write: Boolean,
    fetch: Boolean,
    secretWrite: Boolean,
    names: Set<String>?,
    expiry: Long?,
  ) {
    // Read, write, fetch, secretWrite, names and expiry are fixed at this point, so later edits to
    // the form do not change this action.
    val doSave = ApiCallerPermissionsAction(scope, store, entity, read, write, fetch, secretWrite, names, expiry, editingCaller, callers)
    // If onSave never invokes doSave, nothing is written.
    onSave(doSave)
  }
}
