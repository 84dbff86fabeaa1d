/*
 * Dismisses one draft with the flag set to true, inside a Room transaction so its writes commit or
 * roll back together.
 */
package com.sytetro.lite.ui

import androidx.room.withTransaction

class DismissDraftAction(
    private val model: LedgerViewModel,
    private val draftId: Long,
) {
    suspend fun run() {
        val manager = model.recurrenceManager
        manager.database.withTransaction {
            manager.dismissDraftInTransaction(draftId, true)
        }
    }
}
