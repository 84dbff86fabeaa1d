/*
 * Handles a save tap on the quick-capture widget. It reads the typed amount and chosen category
 * from the action parameters and stops with a toast unless the amount is positive. It then asks
 * QuickCaptureData to save the expense. On success it clears the amount, stores the saved expense
 * in widget state with a five-second undo expiry, schedules a delayed finalizing worker for that
 * expense, and redraws the widget.
 */
package com.sytetro.lite.widget

import android.content.Context
import android.widget.Toast
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.sytetro.lite.ui.parseBudgetCentsInput
import com.sytetro.lite.widget.QuickCaptureData.SaveResult
import java.util.concurrent.TimeUnit

class SaveExpenseAction : ActionCallback {
    override suspend fun onAction(
        context: Context,
        id: GlanceId,
        parameters: ActionParameters
    ) {
        val amountText = parameters[AmountTextKey].orEmpty()
        // A missing category becomes -1, which is passed to saveExpense as is.
        val categoryId = parameters[CategoryIdKey] ?: -1L
        // Unparseable text maps to 0, so it hits the same rejection as zero or negative input.
        val amountCents = parseBudgetCentsInput(amountText) ?: 0L
        if (amountCents <= 0L) {
            Toast.makeText(context, "Enter an amount greater than zero.", Toast.LENGTH_SHORT).show()
            return
        }
        when (val result =
            QuickCaptureData.saveExpense(context, categoryId, amountCents, description = "")) {
            is SaveResult.Saved -> {
                // This expiry and the worker's initial delay are both 5000 ms, so the undo window
                // and finalization line up; change them together.
                val undoExpiryMs = System.currentTimeMillis() + 5000L
                updateAppWidgetState(context, id) { prefs ->
                    prefs[QuickCaptureState.AmountText] = ""
                    prefs[QuickCaptureState.PendingExpenseId] = result.expenseId
                    prefs[QuickCaptureState.PendingExpenseLabel] =
                        "${formatWidgetMoney(result.amountCents)} · ${result.categoryName}"
                    prefs[QuickCaptureState.PendingExpenseExpiryMs] = undoExpiryMs
                }
                // Enqueue the finalizing one-time worker with a 5000ms delay.
                val finalizeRequest =
                    OneTimeWorkRequestBuilder<QuickCaptureUndoFinalizeWorker>()
                        .setInitialDelay(5000L, TimeUnit.MILLISECONDS)
                        .build()
                // The work name includes the expense id, so REPLACE only swaps pending work for
                // the same expense and never cancels another save's finalization.
                WorkManager.getInstance(context.applicationContext).enqueueUniqueWork(
                    "quick_capture_undo_${result.expenseId}",
                    ExistingWorkPolicy.REPLACE,
                    finalizeRequest
                )
                QuickCaptureWidget().update(context, id)
            }
            is SaveResult.PossibleDuplicate -> {
                // The widget state and typed amount are left untouched here, and the widget is not
                // redrawn.
                Toast.makeText(
                    context,
                    "Possible duplicate of #${result.existingId} — open app to review.",
                    Toast.LENGTH_LONG
                ).show()
            }
            is SaveResult.Rejected -> {
                Toast.makeText(context, result.reason, Toast.LENGTH_LONG).show()
                QuickCaptureWidget().update(context, id)
            }
        }
    }

    companion object {
        val AmountTextKey = ActionParameters.Key<String>("amount_text")
        val CategoryIdKey = ActionParameters.Key<Long>("category_id")
    }
}
