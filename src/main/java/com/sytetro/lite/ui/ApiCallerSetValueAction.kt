/*
 * Stores the given caller entity into a state holder when invoked.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState
import com.sytetro.lite.secrets.ApiCallerEntity

internal class ApiCallerSetValueAction(private val entity: ApiCallerEntity, private val state: MutableState<ApiCallerEntity?>, private val classId: Int) : Function0<Unit> {
  override fun invoke() {
    // Whatever classId is, state ends up holding entity.
    when (classId) {
      0 -> state.value = entity
      1 -> state.value = entity
      else -> state.value = entity
    }
  }
}
