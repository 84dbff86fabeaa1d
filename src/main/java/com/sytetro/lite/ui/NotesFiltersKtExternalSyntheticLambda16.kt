/*
 * Draws the label of a date button inside a row. A set date is shown through LedgerDates.date. A
 * null date falls back to "Any date" when classId is 0, or to "Today" for any other classId.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import java.time.LocalDate
import java.time.format.DateTimeFormatter

// One class backs two button labels; classId selects the fallback text.
class NotesFiltersKtExternalSyntheticLambda16(
    val classId: Int,
    val value0: LocalDate?,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Both branches share the same changed-flag handling and text layout; they differ only in the
     * text used when value0 is null.
     */
    override fun invoke(scopeArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val unit = Unit
        val companion = Modifier.Companion
        when (classId) {
            0 -> {
                val rowScope = scopeArg as RowScope
                val composer = composerArg as ComposerImpl
                // changedArg must be a non-null Int. If the caller left the scope bits unset, the
                // composer is asked whether rowScope changed, and the answer is folded in so the
                // skip check below can use it.
                var intValue = changedArg as Int?
                if (intValue!! and 6 == 0) {
                    intValue = intValue or if (composer.changed(rowScope)) 4 else 2
                }
                // The body runs unless the flags show nothing changed and skipping is allowed. In
                // that case skipToGroupEnd keeps the last label.
                if (composer.shouldExecute(intValue and 1, intValue and 19 != 18)) {
                    val str: String
                    val localDate: LocalDate? = value0
                    // A non-null date always takes priority over the fallback text.
                    if (localDate != null) {
                        val dateFormatter: DateTimeFormatter = LedgerDates.dateFormatter
                        str = LedgerDates.date(localDate)
                    } else {
                        str = "Any date"
                    }
                    // Weight 1 with fill lets the text take the remaining row width and share it
                    // with any other weighted children.
                    TextKt.Text(
                        str,
                        rowScope.weight(companion, 1.0f, true),
                        0L,
                        0L,
                        null,
                        0L,
                        TextAlign(5),
                        0L,
                        2,
                        false,
                        1,
                        0,
                        null,
                        composer,
                        0,
                        3120,
                        120316,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }

            else -> {
                // Follows the same steps as branch 0; only the null fallback text differs.
                val rowScope = scopeArg as RowScope
                val composer = composerArg as ComposerImpl
                var intValue = changedArg as Int?
                if (intValue!! and 6 == 0) {
                    intValue = intValue or if (composer.changed(rowScope)) 4 else 2
                }
                if (composer.shouldExecute(intValue and 1, intValue and 19 != 18)) {
                    val str: String
                    val localDate: LocalDate? = value0
                    if (localDate != null) {
                        val dateFormatter: DateTimeFormatter = LedgerDates.dateFormatter
                        str = LedgerDates.date(localDate)
                    } else {
                        str = "Today"
                    }
                    TextKt.Text(
                        str,
                        rowScope.weight(companion, 1.0f, true),
                        0L,
                        0L,
                        null,
                        0L,
                        TextAlign(5),
                        0L,
                        2,
                        false,
                        1,
                        0,
                        null,
                        composer,
                        0,
                        3120,
                        120316,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
