/*
 * Wraps a single ReceiptScanOverlays call in a composable that takes no parameters. The budget
 * state and eleven callbacks are captured when the object is built and passed straight through.
 * Every invocation passes the same captured objects.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.Composable

/** Calls [ReceiptScanOverlays] with the captured arguments. */
class ReceiptScanOverlaysRestart(
    @JvmField val state: BudgetUiState,
    @JvmField val onTakePhoto: Function0<Unit>,
    @JvmField val onChoosePhoto: Function0<Unit>,
    @JvmField val onDismissSourcePicker: Function0<Unit>,
    @JvmField val onAmountChange: Function1<String, Unit>,
    @JvmField val onDateChange: Function1<String, Unit>,
    @JvmField val onCategoryChange: Function1<String, Unit>,
    @JvmField val onMerchantChange: Function1<String, Unit>,
    @JvmField val onConfirm: Function0<Unit>,
    @JvmField val onDiscard: Function0<Unit>,
    @JvmField val onCloseReview: Function0<Unit>,
    @JvmField val onDismissError: Function0<Unit>,
    changed: Int,
    @JvmField val changed1: Int,
) : @Composable () -> Unit {

    /**
     * Each run passes exactly the captured fields, so showing different state or callbacks needs a
     * new instance rather than another call.
     */
    @Composable
    override fun invoke() {
        // The arguments must stay in the same order as ReceiptScanOverlays' parameters.
        ReceiptScanOverlays(state, onTakePhoto, onChoosePhoto, onDismissSourcePicker, onAmountChange, onDateChange, onCategoryChange, onMerchantChange, onConfirm, onDiscard, onCloseReview, onDismissError)
    }
}
