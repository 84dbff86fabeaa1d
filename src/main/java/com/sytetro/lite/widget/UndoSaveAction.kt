package com.sytetro.lite.widget

import android.content.Context
import android.widget.Toast
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.work.WorkManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles tapping Undo on the QuickCapture widget's save result: while the undo window
 * is still open, deletes the just-saved expense via the shared undo helper
 * ([undoExpense]) and cancels its pending undo work; in either case the widget state is
 * reset and the widget redrawn.
 */
internal class UndoSaveAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        val expenseId = parameters[ExpenseIdKey] ?: return
        // A tap that lands after the undo window has expired only resets the widget.
        val expiryMs = parameters[ExpiryMsKey] ?: 0L
        // A missing expiry falls back to 0L, so such a tap always counts as expired and deletes
        // nothing.
        if (System.currentTimeMillis() >= expiryMs) {
            Toast.makeText(context, "Undo window expired.", Toast.LENGTH_SHORT).show()
        } else {
            // The delete runs on Dispatchers.IO, off the thread that invoked the callback.
            val deleted = withContext(Dispatchers.IO) {
                undoExpense(context, expenseId)
            }
            Toast.makeText(context, if (deleted) "Expense undone." else "Couldn't undo that expense.", Toast.LENGTH_SHORT).show()
            // Pending undo work is cancelled by a name keyed on the expense id, whether or not the
            // delete succeeded.
            WorkManager.getInstance(context.applicationContext)
                .cancelUniqueWork("quick_capture_undo_$expenseId")
        }
        // Both branches clear the pending expense, so any tap with an expense id clears the undo
        // prompt.
        updateAppWidgetState(context, glanceId) {
            it.remove(QuickCaptureState.PendingExpenseId)
        }
        QuickCaptureWidget().update(context, glanceId)
    }

    companion object {
        /** Carries the just-saved expense's id. */
        val ExpenseIdKey = ActionParameters.Key<Long>("expense_id")

        /** Carries the undo window's expiry timestamp in milliseconds. */
        val ExpiryMsKey = ActionParameters.Key<Long>("expiry_ms")
    }
}
