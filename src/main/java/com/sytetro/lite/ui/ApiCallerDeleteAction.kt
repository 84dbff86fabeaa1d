/*
 * Runs the delete or key-rotation step for one caller on the given coroutine scope.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState
import com.sytetro.lite.secrets.ApiCallerEntity
import com.sytetro.lite.secrets.CallerStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** classId 0 clears the pending caller and deletes it; otherwise rotates its key. */
internal class ApiCallerDeleteAction(private val classId: Int, private val scope: CoroutineScope, private val store: CallerStore, private val entity: ApiCallerEntity, private val state: MutableState<Any?>, private val state1: MutableState<Any?>) : Function0<Unit> {
  override fun invoke() {
    // Only classId 0 clears state here; any other value passes state on unchanged to
    // rotateCallerKey.
    when (classId) {
      0 -> {
        // Cleared synchronously, before the coroutine starts, so state is already null by the time
        // deleteCaller runs and is not handed to it.
        state.value = null
        scope.launch { deleteCaller(store, entity, scope, state1) }
      }
      else -> scope.launch { rotateCallerKey(store, entity, state, scope, state1) }
    }
  }
}
