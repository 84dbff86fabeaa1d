/*
 * Validates a quick expense entry and saves it in the background, routing the outcome into the
 * caller's states. A valid entry clears the error, raises isSaving and launches
 * QuickCaptureData.saveExpense, whose result calls onSaved, reports a possible duplicate or shows
 * the rejection reason.
 */
package com.sytetro.lite.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.sytetro.lite.widget.QuickCaptureData
import com.sytetro.lite.widget.QuickCaptureState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun SecretsScreenSaveImage(
    scope: CoroutineScope,
    category: MutableState<QuickCaptureState.TopCategory?>,
    amountText: MutableState<String>,
    errorMessage: MutableState<String?>,
    isSaving: MutableState<Boolean>,
    context: Context,
    onSaved: () -> Unit,
    resultState: MutableState<*>,
    description: String,
) {
    val selected = category.value
    val amountCents = parseBudgetCentsInput(amountText.value)
    // The category is checked first, so a missing category is reported even when the amount is
    // also invalid; an unparseable, zero or negative amount gets the amount message.
    if (selected == null) {
        errorMessage.value = "Select a category before saving."
    } else if (amountCents != null && amountCents > 0L) {
        errorMessage.value = null
        isSaving.value = true
        scope.launch {
            try {
                when (val result = QuickCaptureData.saveExpense(context, selected.id, amountCents, description)) {
                    is QuickCaptureData.SaveResult.Saved -> onSaved()
                    is QuickCaptureData.SaveResult.PossibleDuplicate ->
                        @Suppress("UNCHECKED_CAST")
                        (resultState as MutableState<String?>).value = "Possible duplicate of #${result.existingId}"
                    is QuickCaptureData.SaveResult.Rejected -> errorMessage.value = result.reason
                }
            } finally {
                // Runs even if saveExpense throws.
                isSaving.value = false
            }
        }
    } else {
        errorMessage.value = "Enter an amount greater than zero."
    }
}
