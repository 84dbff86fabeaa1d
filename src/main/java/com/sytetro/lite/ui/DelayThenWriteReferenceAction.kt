/*
 * Suspends for 400 milliseconds, then writes the reference field value for one draft.
 */
package com.sytetro.lite.ui

import kotlinx.coroutines.delay

class DelayThenWriteReferenceAction(
    private val model: LedgerViewModel,
    private val draftId: Long,
) {
    suspend fun run() {
        delay(400)
        model.writeReferenceFieldValue(draftId)
    }
}
