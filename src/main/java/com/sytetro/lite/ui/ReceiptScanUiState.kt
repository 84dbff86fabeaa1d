/*
 * Holds the receipt scan screen's state: an optional current draft, a list of pending drafts,
 * flags, and an optional error message.
 */
package com.sytetro.lite.ui

/**
 * Every field has a default, so ReceiptScanUiState() builds an empty state.
 */
data class ReceiptScanUiState(
    val showSourcePicker: Boolean = false,
    val isScanning: Boolean = false,
    val draft: ReceiptScanDraftUi? = null,
    val errorMessage: String? = null,
    val isConfirming: Boolean = false,
    val pendingDrafts: List<ReceiptScanDraftUi> = emptyList(),
)
