/*
 * Replaces the caller list state with whatever the store lists.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState
import com.sytetro.lite.secrets.ApiCallerEntity
import com.sytetro.lite.secrets.CallerStore

internal suspend fun loadCallers(callerStore: CallerStore, callers: MutableState<List<ApiCallerEntity>>) {
  // If list throws, the assignment never happens and callers keeps its old list.
  callers.value = callerStore.list()
}
