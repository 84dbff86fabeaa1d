package com.sytetro.lite.ui

import androidx.compose.runtime.Composable
import com.sytetro.lite.semantic.GeneratedAnswer

// Lambda state holder for Compose call-site functional interfaces.
@Suppress("UNCHECKED_CAST")
class AskScreenLambda28 private constructor(private val kind: Int, private val function: Any?, private val callback: Any?, private val flags: Int) : (Any?, Any?) -> Unit {
    // The changed flags are not kept; the last argument is stored instead.
    constructor(choice: LedgerThemeChoice, content: @Composable () -> Unit, changed: Int, defaultMask: Int) : this(3, choice, content, defaultMask)

    /**
     * The public order puts kind last. It is moved first for the private constructor.
     */
    constructor(function: Any?, callback: Function<*>, flags: Int, kind: Int) : this(kind, function, callback, flags)

    // Always the year selector; the passed kind is not used.
    constructor(years: ArrayList<*>, year: Int, onYearSelected: Function1<*, *>, kind: Int) : this(4, years, onYearSelected, year)

    /**
     * Both arguments are ignored. Only the stored fields decide what is shown.
     */
    override fun invoke(composer: Any?, changed: Any?) {
        // For the year selector, flags holds the selected year. Kinds outside 0 to 5 all show the
        // error dialog, so function must then be a String.
        when (kind) {
            0 -> AnswerPanel(function as GeneratedAnswer, callback as (GeneratedAnswer) -> Unit)
            1 -> BudgetSectionSwitch(function as BudgetSection, callback as (BudgetSection) -> Unit)
            2 -> BudgetDateButton(function as String, callback as (String) -> Unit)
            3 -> LedgerTheme(function as LedgerThemeChoice, callback as @Composable () -> Unit)
            // List is covariant, so this fits any element type GeneratedYearSelector expects
            4 -> GeneratedYearSelector(function as List<Nothing>, flags, callback as (Int) -> Unit)
            5 -> NotesSectionSwitch(function as NotesSection, callback as (NotesSection) -> Unit)
            else -> ReceiptScanErrorDialog(function as String, callback as () -> Unit)
        }
    }
}
