/*
 * Forwards one draft id to the recurrence manager's confirmDraft.
 */
package com.sytetro.lite.ui

class ConfirmReceiptDraftAction(
    private val model: LedgerViewModel,
    private val draftId: Long,
) {
    suspend fun run() {
        model.recurrenceManager.confirmDraft(draftId)
    }
}
