/*
 * Runs the recurrence manager's generateNextNow for one draft, passing the device's default time
 * zone at call time.
 */
package com.sytetro.lite.ui

import java.time.ZoneId

class GenerateNextNowAction(
    private val model: LedgerViewModel,
    private val draftId: Long,
) {
    suspend fun run() {
        model.recurrenceManager.generateNextNow(draftId, ZoneId.systemDefault())
    }
}
