/*
 * Coordinates a month switch that waits for a save, using caller-held state for the target month,
 * the waiting flag and the write count recorded before saving.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState
import java.time.YearMonth

// Switches to the requested month once the pending save has completed; drops the wait when the save failed.
private suspend fun monthChangeEffect(
    state: BudgetUiState,
    onSelectMonth: (YearMonth) -> Unit,
    requestedMonth: MutableState<String?>,
    saveBeforeMonthChange: MutableState<Boolean>,
    monthChangeWriteCount: MutableState<Long>,
) {
    val pendingMonth = requestedMonth.value
    if (!saveBeforeMonthChange.value) {
        return
    }
    when {
        // For example, with a recorded count of 3, a completed count of 4 and a clean draft, both
        // flags are cleared before the switch.
        pendingMonth != null && state.completedWriteCount > monthChangeWriteCount.value && !state.isBudgetDraftDirty -> {
            saveBeforeMonthChange.value = false
            requestedMonth.value = null
            onSelectMonth(YearMonth.parse(pendingMonth))
        }
        // On failure requestedMonth stays set.
        state.saveStatus != BudgetSaveStatus.SAVING && state.errorMessage != null -> {
            saveBeforeMonthChange.value = false
        }
    }
}
