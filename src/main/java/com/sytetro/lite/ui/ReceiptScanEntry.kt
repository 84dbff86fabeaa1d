/*
 * Runs receipt scanning on the Budget tab. The button asks the model to open the source picker,
 * and the picker starts one of two activity-result launchers. Their results go to the model, which
 * reports progress, errors and the draft through state.receiptScan. Every dialog and the review
 * sheet are drawn only from that scan state, and every edit in the sheet replaces the current
 * draft with a copy carrying one changed field. The launchers are registered on each composition
 * before any of them can be launched.
 */
package com.sytetro.lite.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier

/**
 * Receipt scanning on the Budget tab: the scan button, the receipts waiting for review and the
 * scan dialogs and review sheet.
 */
@Composable
fun ReceiptScanEntry(model: LedgerViewModel, state: BudgetUiState) {
    // TakePicturePreview yields a bitmap, or null when the user cancels. A null closes the picker
    // instead of starting a scan.
    val takePhoto = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { photo ->
        if (photo != null) model.scanReceiptPhoto(photo) else model.dismissReceiptSourcePicker()
    }
    val choosePhoto = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) model.scanReceiptImage(uri) else model.dismissReceiptSourcePicker()
    }
    // The Unit key runs the refresh once each time this entry enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { model.refreshPendingReceiptDrafts() }
    val scan = state.receiptScan
    // Disabled while a scan runs, so the picker cannot be reopened mid-scan.
    Button(onClick = { model.openReceiptSourcePicker() }, enabled = !scan.isScanning) { Text("Scan receipt") }
    if (scan.pendingDrafts.isNotEmpty()) {
        // The review card shows only while drafts are pending. A tap opens that draft by its id.
        LedgerCard(modifier = Modifier.fillMaxWidth(), content = receiptsReviewCard(state) { model.openReceiptDraft(it.draftId) })
    }
    // The category arrives as text and is parsed with toLongOrNull, so text that is not a number
    // sets categoryId to null. Dismissing the error clears it by setting it to null.
    ReceiptScanOverlays(
        state = state,
        onTakePhoto = { takePhoto.launch(null) },
        onChoosePhoto = { choosePhoto.launch("image/*") },
        onDismissSourcePicker = { model.dismissReceiptSourcePicker() },
        onAmountChange = { text -> model.editReceiptDraft { it.copy(amountText = text) } },
        onDateChange = { text -> model.editReceiptDraft { it.copy(dateText = text) } },
        onCategoryChange = { id -> model.editReceiptDraft { it.copy(categoryId = id.toLongOrNull()) } },
        onMerchantChange = { text -> model.editReceiptDraft { it.copy(merchantText = text) } },
        onConfirm = { model.confirmReceiptDraft() },
        onDiscard = { model.discardReceiptDraft() },
        onCloseReview = { model.closeReceiptReview() },
        onDismissError = { model.setReceiptScanError(null) },
    )
}

/** Asks where the receipt photo comes from. */
@Composable
fun ReceiptScanSourceDialog(onTakePhoto: () -> Unit, onChoosePhoto: () -> Unit, onDismiss: () -> Unit) {
    // confirmButton is empty, so the only actions are the two source buttons and Cancel.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Scan a receipt") },
        text = {
            Column {
                TextButton(onClick = onTakePhoto) { Text("Take photo") }
                TextButton(onClick = onChoosePhoto) { Text("Choose image") }
            }
        },
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}

/** The source picker, the scanning notice, the scan error and the review sheet of a draft. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReceiptScanOverlays(
    state: BudgetUiState,
    onTakePhoto: () -> Unit,
    onChoosePhoto: () -> Unit,
    onDismissSourcePicker: () -> Unit,
    onAmountChange: (String) -> Unit,
    onDateChange: (String) -> Unit,
    onCategoryChange: (String) -> Unit,
    onMerchantChange: (String) -> Unit,
    onConfirm: () -> Unit,
    onDiscard: () -> Unit,
    onCloseReview: () -> Unit,
    onDismissError: () -> Unit,
) {
    val scan = state.receiptScan
    // Each overlay has its own condition, so the picker, the scanning notice and the review sheet
    // can all be on screen together.
    if (scan.showSourcePicker) {
        ReceiptScanSourceDialog(onTakePhoto, onChoosePhoto, onDismissSourcePicker)
    }
    if (scan.isScanning) {
        // The empty onDismissRequest means back or an outside tap cannot close this notice. It
        // goes away only when isScanning turns false.
        AlertDialog(onDismissRequest = {}, confirmButton = {}, title = { Text("Reading receipt\u2026") })
    }
    val draft = scan.draft
    // The error dialog is held back while a draft exists, so an error set during review is not
    // shown until the draft is gone.
    if (draft == null && scan.errorMessage != null) {
        AlertDialog(
            onDismissRequest = onDismissError,
            title = { Text("Receipt scan failed") },
            text = { Text(scan.errorMessage) },
            confirmButton = { TextButton(onClick = onDismissError) { Text("OK") } },
        )
    }
    if (draft != null) {
        // Swiping the sheet away calls onCloseReview, the same as the sheet's own close action.
        ModalBottomSheet(onDismissRequest = onCloseReview) {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // ReceiptReviewSheetContent returns column content that is invoked with this
                // scrolling column's scope.
                ReceiptReviewSheetContent(
                    state, draft, onAmountChange, onDateChange, onCategoryChange, onMerchantChange,
                    onConfirm, onDiscard, onCloseReview, scan,
                ).invoke(this)
            }
        }
    }
}
