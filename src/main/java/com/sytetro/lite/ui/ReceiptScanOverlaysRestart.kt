package com.sytetro.lite.ui

import androidx.compose.runtime.Composable

/** Calls [ReceiptScanOverlays] with the captured arguments. */
class ReceiptScanOverlaysRestart(
    @JvmField val state: BudgetUiState,
    @JvmField val onOpenSheet: Function0<Unit>,
    @JvmField val onOpenPicker: Function0<Unit>,
    @JvmField val onAmountChange: Function1<String, Unit>,
    @JvmField val onDateChange: Function0<Unit>,
    @JvmField val onCategoryChange: Function1<String, Unit>,
    @JvmField val onNoteChange: Function1<String, Unit>,
    @JvmField val onTagChange: Function1<String, Unit>,
    @JvmField val onSaveChange: Function1<String, Unit>,
    @JvmField val onSave: Function1<String, Unit>,
    @JvmField val onCancel: Function0<Unit>,
    @JvmField val onRetry: Function0<Unit>,
    @JvmField val onDelete: Function0<Unit>,
    @JvmField val onClose: Function0<Unit>,
    @JvmField val onRefresh: Function0<Unit>,
    @JvmField val onDismiss: Function0<Unit>,
    changed: Int,
    @JvmField val changed1: Int,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The arguments must stay in the same order as ReceiptScanOverlays' parameters.
        ReceiptScanOverlays(state, onOpenSheet, onOpenPicker, onAmountChange, onDateChange, onCategoryChange, onNoteChange, onTagChange, onSaveChange, onSave, onCancel, onRetry, onDelete, onClose, onRefresh, onDismiss)
    }
}
