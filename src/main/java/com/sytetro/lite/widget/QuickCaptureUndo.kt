package com.sytetro.lite.widget

import android.content.Context
import com.sytetro.lite.semantic.AskScheduler

/** Deletes a just-saved quick-capture expense; false when it is already gone. */
internal suspend fun undoExpense(context: Context, expenseId: Long): Boolean {
    val dao = AskScheduler.open(context.applicationContext).expenseLineItemDao()
    if (dao.getById(expenseId) == null) return false
    dao.deleteById(expenseId)
    return true
}
