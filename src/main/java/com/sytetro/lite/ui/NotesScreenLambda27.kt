package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import java.time.YearMonth

/**
 * One class serves six composable bodies chosen by classId: 0, 3 and 4 lay out a padded column
 * with a month header and calendar grid, 1 and 2 put 4 and 3 inside a LedgerCard, and any other
 * value shows a CalendarMonthCard. Branch 0 counts notes per LocalDate, branch 3 words per ISO day
 * and branch 4 step totals per ISO day, so counts holds whichever map the branch reads.
 */
class NotesScreenLambda27(
    private val month: YearMonth?,
    private val onMonthChange: ((YearMonth) -> Unit)?,
    private val selectedDate: LocalDate?,
    private val onDateSelected: (LocalDate) -> Unit,
    private val counts: Map<*, *>,
    private val classId: Int,
) {

    /**
     * Fixes classId to 5, which falls to the else branch. The argument order differs from the
     * other secondary constructor.
     */
    constructor(
        month: YearMonth?,
        counts: Map<*, *>,
        selectedDate: LocalDate?,
        onMonthChange: ((YearMonth) -> Unit)?,
        onDateSelected: (LocalDate) -> Unit,
    ) : this(month, onMonthChange, selectedDate, onDateSelected, counts, 5)

    /**
     * Fixes classId to 0, the column whose header form depends on whether onMonthChange is null.
     */
    constructor(
        onMonthChange: ((YearMonth) -> Unit)?,
        month: YearMonth?,
        selectedDate: LocalDate?,
        onDateSelected: (LocalDate) -> Unit,
        counts: Map<*, *>,
    ) : this(month, onMonthChange, selectedDate, onDateSelected, counts, 0)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (this.classId) {
            0 -> {
                Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    val onMonthChange = this@NotesScreenLambda27.onMonthChange
                    // Throws NullPointerException when month is null. Branches 0, 3 and 4 and the
                    // else branch all require it.
                    val month = this@NotesScreenLambda27.month!!
                    if (onMonthChange != null) {
                        MonthHeader(month, onMonthChange)
                    } else {
                        Text(
                            LedgerDates.month(month), Modifier.padding(start = 4.dp),
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                    // The marking predicate is rebuilt only when a different counts instance
                    // arrives. Otherwise the remembered one is reused across recompositions.
                    val isMarked = remember(counts) { NotesScreenLambda29(counts as Map<out Any?, Any?>, 0) }
                    val dayContent = NotesScreenLambda30(counts, 0)
                    // Only this branch passes a marking predicate. Branches 3 and 4 pass none and
                    // rely on dayContent alone.
                    CalendarGrid(month, selectedDate, onDateSelected, hasEntry = { isMarked(it) as Boolean }) { date ->
                        dayContent(this, date)
                    }
                }
            }
            // Shows branch 4's column inside a LedgerCard.
            1 -> {
                val content = NotesScreenLambda27(month, onMonthChange, selectedDate, onDateSelected, counts, 4)
                LedgerCard { content() }
            }
            // Shows branch 3's column inside a LedgerCard.
            2 -> {
                val content = NotesScreenLambda27(month, onMonthChange, selectedDate, onDateSelected, counts, 3)
                LedgerCard { content() }
            }
            3, 4 -> {
                Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    val month = this@NotesScreenLambda27.month!!
                    // Unlike branch 0, the header is always MonthHeader here; these branches are
                    // built with a month callback.
                    MonthHeader(month, onMonthChange!!)
                    // Branch 3 shows words per day, branch 4 step totals per day.
                    val dayContent = NotesScreenLambda30(counts, if (classId == 3) 1 else 2)
                    CalendarGrid(month, selectedDate, onDateSelected) { date -> dayContent(this, date) }
                }
            }
            else -> {
                // Both month and selectedDate must be non-null here, or NullPointerException
                // is thrown.
                val month = this.month!!
                val date = this.selectedDate!!
                val onMonthChange = this.onMonthChange
                // The wrapper around onMonthChange is remembered and recreated only when that
                // callback changes, so CalendarMonthCard receives the same instance across
                // recompositions.
                // In this branch onMonthChange holds the ISO-day callback, so a picked day goes to it
                // as yyyy-MM-dd, and onDateSelected is the card's month callback.
                val onDayPicked = remember(onMonthChange) {
                    NoteEditorLambda5(onMonthChange as (Any?) -> Unit, 4)
                }
                CalendarMonthCard(month, counts, date, onDayPicked, onDateSelected as (YearMonth) -> Unit)
            }
        }
    }
}
