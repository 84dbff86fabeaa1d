package com.sytetro.lite.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/** Runs [ReceiptScanOverlays] again when its recompose scope is invalidated. */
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
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, force: Int) {
        // The first flags word is built from 1, the force bit, so the restarted call recomposes
        // instead of skipping as unchanged.
        val changedFlags = updateChangedFlags(1)
        // The second flags word covers the parameters beyond the first word. It is carried over
        // from when the scope was recorded.
        val changedFlags1 = updateChangedFlags(changed1)
        // The arguments must stay in the same order as ReceiptScanOverlays' parameters, because
        // the flag bits are positional.
        ReceiptScanOverlays(state, onOpenSheet, onOpenPicker, onAmountChange, onDateChange, onCategoryChange, onNoteChange, onTagChange, onSaveChange, onSave, onCancel, onRetry, onDelete, onClose, onRefresh, onDismiss, composer, changedFlags, changedFlags1)
    }
}
