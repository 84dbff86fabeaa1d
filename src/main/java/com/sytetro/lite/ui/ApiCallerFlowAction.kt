/*
 * Builds the confirm action for two dialogs: for key rotation it clears the pending prompt and
 * passes a rotate step to function; otherwise it launches a settings save.
 */
package com.sytetro.lite.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.sytetro.lite.api.ApiSettings
import com.sytetro.lite.secrets.ApiCallerEntity
import com.sytetro.lite.secrets.CallerStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** classId 0 clears the pending caller and hands the key rotation to [function]; otherwise saves the API settings. */
internal class ApiCallerFlowAction(private val classId: Int, private val scope: CoroutineScope, private val state: MutableState<Any?>, private val state1: MutableState<Any?>, private val state2: MutableState<Any?>, private val function: ((() -> Unit) -> Unit)? = null, private val store: CallerStore? = null, private val entity: ApiCallerEntity? = null, private val state3: MutableState<Any?>? = null, private val context: Context? = null, private val settings: ApiSettings? = null) : Function0<Unit> {
  /**
   * In the settings branch, context, settings and state3 may still be null and are passed on as
   * they are.
   */
  override fun invoke() {
    when (classId) {
      0 -> {
        state.value = null
        // classId 1 selects the rotate branch of ApiCallerDeleteAction, and state1 and state2
        // become its state and state1; function, store and entity must be non-null here, or this
        // throws a NullPointerException.
        function!!.invoke(ApiCallerDeleteAction(1, scope, store!!, entity!!, state1, state2))
      }
      else -> scope.launch { saveApiSettings(context, settings, state, state1, state2, state3) }
    }
  }
}
