package com.sytetro.lite.ui

class WriteReferenceFieldValueAction(
    private val model: LedgerViewModel,
    private val draftId: Long,
) {
    /**
     * Writes at once; DelayThenWriteReferenceAction makes the same call after 400 ms.
     */
    suspend fun run() {
        model.writeReferenceFieldValue(draftId)
    }
}
