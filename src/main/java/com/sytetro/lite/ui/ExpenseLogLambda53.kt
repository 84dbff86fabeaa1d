/*
 * Acts as one function with three behaviours, and `captured` and `flag` mean something different
 * in each. In variant 0 they are a text state and a read-only switch. In variant 1 they are a
 * caller id and the enabled value. In variant 2 they are a date and whether that day has entries.
 * The input is, in turn, new text, a SQLite connection or a semantics configuration.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import java.time.LocalDate

/**
 * Variant 0 stores new text unless the flag marks it read-only, variant 1 sets an API caller's
 * enabled column and returns the changed row count, any other sets a day cell's description.
 */
class ExpenseLogLambda53(val variant: Int, val captured: Any?, val flag: Boolean) : Function1<Any?, Any> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?): Any {
        when (variant) {
            0 -> {
                val state = captured as MutableState<Any?>
                val text = input as String
                // When the flag is true, the new text is dropped and the state keeps its old
                // value.
                if (!flag) {
                    state.value = text
                }
                return Unit
            }
            1 -> {
                val id = captured as String
                val connection = input as SQLiteConnection
                // The `revoked = 0` condition leaves revoked callers untouched, so for them the
                // returned count is 0.
                val statement = connection.prepare("UPDATE api_callers SET enabled = ? WHERE id = ? AND revoked = 0")
                return try {
                    // SQLite parameters are numbered from 1, and the Boolean is stored as the
                    // integer 1 or 0.
                    statement.bindLong(1, if (flag) 1L else 0L)
                    statement.bindText(2, id)
                    // A single `step` runs the update. The changed-row count is then read from the
                    // same connection right afterwards, before the statement is closed.
                    statement.step()
                    getTotalChangedRows(connection)
                } finally {
                    statement.close()
                }
            }
            else -> {
                val date = captured as LocalDate
                val configuration = input as SemanticsConfiguration
                // For a day with entries, the description is the day heading followed by ", has
                // entries"; otherwise it is just the heading.
                val description = if (flag) {
                    LedgerDates.dayHeading(date) + ", has entries"
                } else {
                    LedgerDates.dayHeading(date)
                }
                // This overwrites any content description already on the node, which is the text
                // screen readers announce.
                configuration.contentDescription = description
                return Unit
            }
        }
    }
}
