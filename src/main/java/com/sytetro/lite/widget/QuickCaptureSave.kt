package com.sytetro.lite.widget

import android.content.Context
import com.sytetro.lite.semantic.AskScheduler
import com.sytetro.lite.ui.parseBudgetCentsInput
import com.sytetro.lite.widget.QuickCaptureData.SaveResult

/**
 * Saves the in-app quick capture form: the category by name, the raw amount text and the note.
 * Returns null once saved, else the message to show.
 */
suspend fun saveQuickCapture(context: Context, categoryName: String, amountText: String, note: String): String? {
    val amountCents = parseBudgetCentsInput(amountText) ?: 0L
    if (amountCents <= 0L) return "Enter an amount greater than zero."
    val category = AskScheduler.open(context.applicationContext).expenseCategoryDao().all()
        .firstOrNull { it.name == categoryName }
        ?: return "Select a category before saving."
    return when (val result = QuickCaptureData.saveExpense(context, category.id, amountCents, note)) {
        is SaveResult.Saved -> null
        is SaveResult.PossibleDuplicate -> "Possible duplicate of #${result.existingId} — open app to review."
        is SaveResult.Rejected -> result.reason
    }
}
