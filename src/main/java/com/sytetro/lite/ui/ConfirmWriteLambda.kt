/*
 * Marks a budget write as started, copies the state's completed write count into
 * writeCompletedCount, plays the confirm haptic and then runs the one callback that matches the
 * editor mode.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState

// Marks the write as started, remembers the current write count and runs the mode's action.
internal class ConfirmWriteLambda(
    private val state: BudgetUiState,
    private val haptics: LedgerHaptics,
    private val mode: BudgetEditorMode,
    private val onCreate: Function0<Unit>,
    private val onEdit: Function0<Unit>,
    private val onRemove: Function0<Unit>,
    private val onDelete: Function0<Unit>,
    private val showWriteSuccess: MutableState<Boolean?>,
    private val writeCompletedCount: MutableState<Long?>,
) : Function0<Unit> {
    override fun invoke() {
        showWriteSuccess.value = true
        // Both states are written before the mode callback runs, so the stored count is the value
        // from before this write began.
        writeCompletedCount.value = state.completedWriteCount
        haptics.confirm()
        when (mode) {
            BudgetEditorMode.Add -> onCreate()
            BudgetEditorMode.Edit -> onEdit()
            BudgetEditorMode.Remove -> onRemove()
            BudgetEditorMode.Delete -> onDelete()
        }
    }
}
