/*
 * Passes a picker's chosen value to callback in the form that kind selects, then resets state.
 * Kinds 0, 3 and 4 convert the LocalDate with LedgerDates.input, kind 1 reduces it to its
 * YearMonth, 5 and 6 pass the date as it is, and the else branch expects a String.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState
import java.time.LocalDate
import java.time.YearMonth

class ExpenseLogLambda17(
    private val callback: Function1<Any?, Unit>,
    private val state: MutableState<Any?>,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                callback(LedgerDates.input(value as LocalDate))
                state.value = false
            }
            1 -> {
                callback(YearMonth.from(value as LocalDate))
                state.value = false
            }
            2 -> {
                callback(value as Long)
                // Kind 2 expects a Long id and sets state to an editor mode rather than to false.
                state.value = BudgetEditorMode.EDIT_CATEGORY
            }
            3 -> {
                callback(LedgerDates.input(value as LocalDate))
                state.value = false
            }
            4 -> {
                callback(LedgerDates.input(value as LocalDate))
                state.value = false
            }
            5 -> {
                callback(value as LocalDate)
                state.value = false
            }
            6 -> {
                callback(value as LocalDate)
                state.value = false
            }
            else -> {
                callback(value as String)
                state.value = false
            }
        }
    }
}
