package com.sytetro.lite.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * Waits for a pending receipt review save, loads the draft on the IO dispatcher
 * and puts it into the receipt scan state.
 */
class OpenReceiptDraftAction(
    private val model: LedgerViewModel,
    private val draftId: Long,
) {
    suspend fun run() {
        // Join any in-flight review save first so the draft loaded below reflects it; a null job
        // means nothing is pending.
        model.receiptReviewSaveJob?.join()
        val draft = withContext(Dispatchers.IO) {
            buildReceiptScanDraftUi(model.receiptScanManager.draftStore, draftId)
        }
        // Only the draft slot is replaced; other receipt scan fields keep their values.
        model._uiState.update { state ->
            state.copy(
                budget = state.budget.copy(
                    receiptScan = state.budget.receiptScan.copy(
                        draft = draft,
                    ),
                ),
            )
        }
    }
}
