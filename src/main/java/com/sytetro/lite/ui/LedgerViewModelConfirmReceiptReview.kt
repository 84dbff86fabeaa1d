package com.sytetro.lite.ui

import com.sytetro.lite.data.recordReceiptExpense
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update

// Receipt review confirmation of LedgerViewModel (it reads the model's state and receipt manager);
// it stood in QuickCaptureData.
/**
 * Confirms a reviewed receipt draft: waits for a pending save job, records the receipt
 * expense, deletes the stored draft and refreshes the budget data. On failure the draft
 * is kept and a retryable error is shown.
 */
suspend fun confirmReceiptReview(
    model: LedgerViewModel,
    ui: ReceiptScanDraftUi,
    dayStartMs: Long,
    dayEndMs: Long,
    amountCents: Long,
) {
    try {
        // Ensure the serialised save job has finished before we use the id.
        model.receiptReviewSaveJob?.join()
        val repo = model.repository
        repo.recordReceiptExpense(
            draftId = ui.draftId,
            categoryId = ui.categoryId ?: throw IllegalStateException("Select an expense category before saving."),
            dayEndMs = dayEndMs,
            dayStartMs = dayStartMs,
            merchant = ui.merchantText.takeIf { it.isNotBlank() },
            amountCents = amountCents,
        )
        model.receiptScanManager.draftStore.deleteDraft(ui.draftId)
        model.receiptScanManager.draftStore.deleteAll(ui.draftId)
        resetReceiptScan(model)
        model.refreshBudgetMonthData()
        model.refreshPendingReceiptDrafts()
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        // Only state/argument errors carry a message meant for the user; it is length-capped.
        val capped = ((error as? IllegalStateException) ?: (error as? IllegalArgumentException))
            ?.message
            ?.take(160)
        model.setReceiptScanError(
            capped?.let { "Could not confirm the receipt: $it Your draft is saved." }
                ?: "Could not confirm the receipt. Your draft is saved; try again.",
        )
    } finally {
        // This runs on success, failure and cancellation, so the confirming flag is always
        // cleared.
        model._uiState.update {
            it.copy(budget = it.budget.copy(receiptScan = it.budget.receiptScan.copy(isConfirming = false)))
        }
    }
}

private fun resetReceiptScan(model: LedgerViewModel) {
    model._uiState.update { it.copy(budget = it.budget.copy(receiptScan = ReceiptScanUiState())) }
}
