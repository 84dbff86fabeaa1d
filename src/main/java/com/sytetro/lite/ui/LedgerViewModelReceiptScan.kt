/*
 * Takes a receipt photo through to a draft the user can review, keeping all screen state in the
 * budget's receiptScan part of _uiState through updateReceiptScan. scanReceipt gets the image as a
 * file and runs receiptScanManager's prepare and scan steps on the IO dispatcher. It then stores
 * the draft, its photo and the extraction, shows the new draft and reloads the pending list.
 * buildReceiptScanDraftUi turns any stored draft into form state and prefers a saved review over
 * the scanned values, so reopening a closed review brings back the user's edits. Closing saves the
 * form as a review, discarding deletes the draft, and confirming passes the parsed amount and day
 * bounds to confirmReceiptReview.
 */
package com.sytetro.lite.ui

import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.sytetro.lite.api.ReceiptScanStore
import com.sytetro.lite.api.StoredReceiptReview
import com.sytetro.lite.api.toStored
import com.sytetro.lite.data.Money
import com.sytetro.lite.semantic.ReceiptCategoryOption
import com.sytetro.lite.semantic.ReceiptConfidence
import com.sytetro.lite.semantic.ReceiptLineItem
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.update

// Receipt scanning of LedgerViewModel: photo -> OCR and text model (ReceiptScanManager) -> a stored
// draft -> review -> expense (confirmReceiptReview).

private fun LedgerViewModel.updateReceiptScan(transform: (ReceiptScanUiState) -> ReceiptScanUiState) {
    // Each receipt-scan change goes through this one atomic update, which replaces only
    // budget.receiptScan and keeps the rest of the state.
    _uiState.update { it.copy(budget = it.budget.copy(receiptScan = transform(it.budget.receiptScan))) }
}

/** The stored draft [draftId] as the review form shows it: the saved review first, else the scan. */
internal fun buildReceiptScanDraftUi(store: ReceiptScanStore, draftId: Long): ReceiptScanDraftUi? {
    // Looks for the id in the whole draft list. An id with no draft gives null, and
    // refreshPendingReceiptDrafts then leaves that draft out of the list.
    val draft = store.listDrafts().firstOrNull { it.draft_id == draftId } ?: return null
    val extraction = store.readExtraction(draftId)
    // Either file may be missing. With no review, each field falls back to the draft on its own.
    // With no extraction, there are no line items or confidences and the draft counts as blank.
    val review = store.readReview(draftId)
    // The stored millisecond instant is shown as a calendar day in the device's current zone.
    val date = Instant.ofEpochMilli(draft.occurred_at_ms).atZone(ZoneId.systemDefault()).toLocalDate()
    // An amount of 0 or below shows as an empty field, because a scan with no total is stored as
    // 0. A confidence level is matched to a ReceiptConfidence name ignoring case, and any unknown
    // level becomes MEDIUM. photoPath is null when the photo file does not exist.
    return ReceiptScanDraftUi(
        draftId = draftId,
        merchantText = review?.merchantText ?: draft.description.orEmpty(),
        amountText = review?.amountText ?: draft.amount_cents.takeIf { it > 0L }?.let(Money::formatPlain).orEmpty(),
        dateText = review?.dateText ?: date.format(budgetEntryDateFormatter),
        categoryId = review?.categoryId ?: draft.category_id,
        lineItems = extraction?.line_items.orEmpty().map { ReceiptLineItem(it.description, it.amount_cents) },
        confidence = extraction?.confidence.orEmpty().mapValues { (_, level) ->
            ReceiptConfidence.entries.firstOrNull { it.name.equals(level, ignoreCase = true) } ?: ReceiptConfidence.MEDIUM
        },
        photoPath = store.photoFile(draftId).takeIf { it.isFile }?.path,
        isBlank = extraction == null || (extraction.total_cents == null && extraction.merchant == null),
    )
}

/**
 * Opening the picker also clears an earlier error, so it does not stay on screen during the new
 * choice.
 */
internal fun LedgerViewModel.openReceiptSourcePicker() = updateReceiptScan { it.copy(showSourcePicker = true, errorMessage = null) }

internal fun LedgerViewModel.dismissReceiptSourcePicker() = updateReceiptScan { it.copy(showSourcePicker = false) }

internal fun LedgerViewModel.setReceiptScanError(message: String?) = updateReceiptScan { it.copy(errorMessage = message) }

/**
 * Rebuilds the form state of every stored draft on the IO dispatcher, then replaces pendingDrafts
 * in a single update.
 */
internal suspend fun LedgerViewModel.refreshPendingReceiptDrafts() {
    val store = receiptScanManager.draftStore
    val drafts = withContext(Dispatchers.IO) {
        store.listDrafts().mapNotNull { buildReceiptScanDraftUi(store, it.draft_id) }
    }
    updateReceiptScan { it.copy(pendingDrafts = drafts) }
}

/** Scans a photo the camera took. */
internal fun LedgerViewModel.scanReceiptPhoto(photo: Bitmap) {
    scanReceipt {
        // Writes the bitmap as a JPEG at quality 95 into a new temp file in the app cache.
        // scanReceipt calls this inside its IO block.
        File.createTempFile("receipt_camera", ".jpg", appContext.cacheDir).also { file ->
            file.outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        }
    }
}

/** Scans an image picked from the gallery or files. */
internal fun LedgerViewModel.scanReceiptImage(uri: Uri) {
    scanReceipt { copyReceiptImageToCache(uri) }
}

/**
 * The source is suspending so that copying or compressing the image runs inside the same
 * runCatching and IO context as the scan, and any failure there becomes the scan's error.
 */
private fun LedgerViewModel.scanReceipt(source: suspend () -> File) {
    // Hides the picker and sets isScanning before the coroutine starts, so the UI changes at once.
    updateReceiptScan { it.copy(showSourcePicker = false, isScanning = true, errorMessage = null) }
    viewModelScope.launch {
        val result = runCatching {
            withContext(Dispatchers.IO) {
                val options = repository.expenseCategoryDao.all()
                    .filter { it.isEnabled && !it.isArchived }
                    .map { ReceiptCategoryOption(it.id, it.name) }
                // Only enabled, unarchived categories are offered. With none, check throws an
                // IllegalStateException, and its message reaches the user as written.
                check(options.isNotEmpty()) { "Add a budget category before scanning a receipt." }
                val prepared = receiptScanManager.prepareImage(source())
                // The prepared file is deleted in finally whether the scan succeeds or throws;
                // only its copy at photoFile remains.
                try {
                    // The callback counts past line items whose description equals the merchant,
                    // ignoring case, and returns the category id that occurs most. Items in
                    // categories 3, 3 and 7 give 3, and no match gives null.
                    val outcome = receiptScanManager.scanImage(prepared, options) { merchant ->
                        // The category used most often for this merchant before.
                        repository.expenseLineItemDao.all()
                            .filter { it.description.equals(merchant, ignoreCase = true) }
                            .groupingBy { it.categoryId }.eachCount().maxByOrNull { it.value }?.key
                    }
                    // A no_text diagnostic fails the scan with a message for the user instead of
                    // creating an empty draft.
                    check(outcome.diagnostic != "no_text") { "No text was found on this photo. Try a clearer picture of the receipt." }
                    val extraction = outcome.extraction
                    // The extracted date is parsed as an ISO local date at local midnight. A
                    // missing or unparsable date falls back to the current time.
                    val occurredAt = extraction.occurredAt
                        ?.let { runCatching { LocalDate.parse(it).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() }.getOrNull() }
                        ?: System.currentTimeMillis()
                    val store = receiptScanManager.draftStore
                    // The draft gets the suggested category or else the first offered option. It
                    // gets a fixed placeholder name when the merchant is missing or blank, and 0
                    // when no total was read.
                    val draftId = store.createDraft(
                        categoryId = outcome.suggestedCategoryId ?: options.first().id,
                        merchantName = extraction.merchant?.takeIf { it.isNotBlank() } ?: "Receipt scan",
                        amountMinorUnits = extraction.totalCents ?: 0L,
                        occurredAtMillis = occurredAt,
                    )
                    // The photo can be copied only after createDraft, because it is stored under
                    // the new draft id; any file already there is replaced.
                    prepared.copyTo(store.photoFile(draftId), overwrite = true)
                    store.saveExtraction(draftId, outcome.toStored())
                    buildReceiptScanDraftUi(store, draftId)
                } finally {
                    prepared.delete()
                }
            }
        }
        // Any failure is logged. An IllegalStateException, such as one from the checks above,
        // shows its own message; any other error shows a general message.
        val error = result.exceptionOrNull()
        error?.let { android.util.Log.w("ReceiptScan", "Receipt scan failed", it) }
        // On failure the draft that was open before stays open; on success the new draft replaces
        // it.
        updateReceiptScan {
            it.copy(
                isScanning = false,
                draft = result.getOrNull() ?: it.draft,
                errorMessage = error?.let { e -> (e as? IllegalStateException)?.message ?: "Could not read this receipt photo." },
            )
        }
        // Runs after success and failure alike, so a draft created before a later step threw still
        // shows in the list.
        refreshPendingReceiptDrafts()
    }
}

internal fun LedgerViewModel.openReceiptDraft(draftId: Long) {
    viewModelScope.launch { OpenReceiptDraftAction(this@openReceiptDraft, draftId).run() }
}

/**
 * Edits apply only while a draft is open. With no draft the transform is not called and draft
 * stays null.
 */
internal fun LedgerViewModel.editReceiptDraft(transform: (ReceiptScanDraftUi) -> ReceiptScanDraftUi) =
    updateReceiptScan { state -> state.copy(draft = state.draft?.let(transform), errorMessage = null) }

/**
 * Closes the review; the draft stays in the list to review later, the form's fields kept as its
 * review (not while a confirmation runs, which removes them).
 */
internal fun LedgerViewModel.closeReceiptReview() {
    // The form's fields are read here, before clearReceiptReview empties them.
    val scan = _uiState.value.budget.receiptScan
    val draft = scan.draft
    // While a confirmation runs nothing is saved, because the confirmation removes the draft.
    if (draft != null && !scan.isConfirming) {
        val review = StoredReceiptReview(draft.merchantText, draft.amountText, draft.dateText, draft.categoryId)
        // receiptReviewSaveJob keeps the save coroutine, which writes the review on the IO
        // dispatcher and then reloads the list.
        receiptReviewSaveJob = viewModelScope.launch {
            withContext(Dispatchers.IO) { receiptScanManager.draftStore.saveReview(draft.draftId, review) }
            refreshPendingReceiptDrafts()
        }
    }
    // The form closes at once, without waiting for the save to finish.
    clearReceiptReview()
}

private fun LedgerViewModel.clearReceiptReview() = updateReceiptScan { it.copy(draft = null, errorMessage = null) }

/** Throws the draft away with its photo. */
internal fun LedgerViewModel.discardReceiptDraft() {
    // Does nothing when no draft is open.
    val draft = _uiState.value.budget.receiptScan.draft ?: return
    // Both store calls run on the calling thread before the form closes. The pending list is
    // reloaded afterwards in a coroutine.
    receiptScanManager.draftStore.deleteDraft(draft.draftId)
    receiptScanManager.draftStore.deleteAll(draft.draftId)
    clearReceiptReview()
    viewModelScope.launch { refreshPendingReceiptDrafts() }
}

internal fun LedgerViewModel.confirmReceiptDraft() {
    val state = _uiState.value.budget.receiptScan
    val draft = state.draft ?: return
    // A second tap while a confirmation runs is ignored.
    if (state.isConfirming) return
    // An amount or date that does not parse returns without a message, leaving the form open and
    // isConfirming false.
    val amountCents = parseBudgetCentsInput(draft.amountText) ?: return
    val day = parseBudgetEntryDate(draft.dateText) ?: return
    // The day becomes a half-open range in the device zone, from local midnight up to the next
    // day's midnight, so a 23-hour or 25-hour day keeps its true length.
    val zone = ZoneId.systemDefault()
    // isConfirming is set before the launch, so a repeated tap and closeReceiptReview both see it.
    updateReceiptScan { it.copy(isConfirming = true, errorMessage = null) }
    viewModelScope.launch {
        confirmReceiptReview(
            this@confirmReceiptDraft,
            draft,
            day.atStartOfDay(zone).toInstant().toEpochMilli(),
            day.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli(),
            amountCents,
        )
    }
}
