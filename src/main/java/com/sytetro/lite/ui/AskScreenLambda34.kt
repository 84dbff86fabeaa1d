/*
 * Holds the arguments of one of three composables, BroadScanConfirmPanel, CalendarMonthCard or
 * DraftEditDialog, and calls that composable again when invoked with a Composer and a flags value.
 * Each constructor fixes arity and places its arguments in slots p1 to p5 in its own order. invoke
 * reads the slots back by arity with unchecked casts, so a slot mismatch fails only at call time,
 * with a ClassCastException.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import java.time.LocalDate
import java.time.YearMonth

/**
 * Restart lambda that re-invokes one of several composables with its captured arguments;
 * [arity] selects which composable is called.
 */
@Suppress("UNCHECKED_CAST")
class AskScreenLambda34 : Function2<Any?, Any?, Unit> {
    /**
     * Arity 0 stores the panel state and callbacks in argument order, and changed keeps the
     * caller's flags for the restart call.
     */
    constructor(state: LedgerUiState, onSelectionChange: Function1<*, *>, onOptionChange: Function1<*, *>, onConfirm: Function0<*>, onDismiss: Function0<*>, i: Int) {
        this.arity = 0
        this.p1 = state
        this.p2 = onSelectionChange
        this.p3 = onOptionChange
        this.p4 = onConfirm
        this.p5 = onDismiss
        this.changed = i
    }
    /**
     * Arity 1 does not store in argument order: the date-count map goes to p4, the selected date
     * to p5, and the two callbacks to p2 and p3. invoke reads the same slots back, so both places
     * must change together.
     */
    constructor(visitedMonth: YearMonth, ledgerDateCounts: Map<LocalDate, Int>, selectedDate: LocalDate?, onVisibleMonthChange: (YearMonth) -> Unit, onDateSelected: (LocalDate) -> Unit, i: Int, changed1: Int) {
        this.arity = 1
        this.p1 = visitedMonth
        this.p4 = ledgerDateCounts
        this.p5 = selectedDate
        this.p2 = onVisibleMonthChange
        this.p3 = onDateSelected
        this.changed = changed1
    }
    /**
     * Arity 2 puts onConfirm in p5 and onDismiss in p4, the reverse of arity 0. Swapping them here
     * alone would fail the Function6 and () -> Unit casts in invoke.
     */
    constructor(ui: DraftExpenseUi, accounts: List<Account?>, onUpdate: Function6<*, *, *, *, *, *, *>, onConfirm: Function6<*, *, *, *, *, *, *>, onDismiss: Function0<*>, changed: Int) {
        this.arity = 2
        this.p1 = ui
        this.p2 = accounts
        this.p3 = onUpdate
        this.p5 = onConfirm
        this.p4 = onDismiss
        this.changed = changed
    }
    val arity: Int
    val p1: Any?
    val p2: Any?
    val p3: Function<*>
    val p4: Any?
    val p5: Any?
    val changed: Int
    /**
     * The Composer arrives as p1, and the second argument is only cast to Int. The flags passed on
     * come from the captured changed value, not from this argument.
     */
    override fun invoke(p1: Any?, changed: Any?) {
        when (this.arity) {
            0 -> {
                val state = this.p1 as LedgerUiState
                val onSelectionChange = this.p2 as (Any?) -> Unit
                val onOptionChange = this.p3 as (Any?) -> Unit
                val onConfirm = this.p4 as () -> Unit
                val onDismiss = this.p5 as () -> Unit
                val composer = p1 as Composer
                changed as Int
                BroadScanConfirmPanel(
                    state,
                    onSelectionChange,
                    onOptionChange,
                    onConfirm,
                    onDismiss,
                    composer,
                    updateChangedFlags(this.changed or 1)
                )
            }
            1 -> {
                val visibleMonth = this.p1 as YearMonth
                val ledgerDateCounts = this.p4 as Map<LocalDate, Int>
                val selectedDate = this.p5 as LocalDate?
                val onVisibleMonthChange = this.p2 as (YearMonth) -> Unit
                val onDateSelected = this.p3 as (LocalDate) -> Unit
                val composer = p1 as Composer
                changed as Int
                // Unlike the other two cases, the captured value goes in as a separate trailing
                // argument, and the flags position gets updateChangedFlags(1).
                CalendarMonthCard(
                    visibleMonth,
                    ledgerDateCounts,
                    selectedDate,
                    onVisibleMonthChange,
                    onDateSelected,
                    composer,
                    updateChangedFlags(1),
                    this.changed
                )
            }
            else -> {
                val draft = this.p1 as DraftExpenseUi
                val accounts = this.p2 as List<Account?>
                val onUpdate = this.p3 as Function6<Any?, Any?, Any?, Any?, Any?, Any?, Unit>
                val onConfirm = this.p5 as Function6<Any?, Any?, Any?, Any?, Any?, Any?, Unit>
                val onDismiss = this.p4 as () -> Unit
                val composer = p1 as Composer
                changed as Int
                DraftEditDialog(
                    draft,
                    accounts,
                    onUpdate,
                    onConfirm,
                    onDismiss,
                    composer,
                    updateChangedFlags(this.changed or 1)
                )
            }
        }
    }
}
