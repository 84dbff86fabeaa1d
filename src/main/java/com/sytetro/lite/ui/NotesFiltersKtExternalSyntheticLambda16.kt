/*
 * Draws the label of a date button inside a row. A set date is shown through LedgerDates.date. A
 * null date falls back to "Any date" when classId is 0, or to "Today" for any other classId.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import java.time.LocalDate

// One class backs two button labels; classId selects the fallback text.
class NotesFiltersKtExternalSyntheticLambda16(
    val classId: Int,
    val value0: LocalDate?,
) {
    /**
     * Both branches share the same text layout; they differ only in the text used when value0 is
     * null.
     */
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // A non-null date always takes priority over the fallback text.
        val str = when (classId) {
            0 -> if (value0 != null) LedgerDates.date(value0) else "Any date"
            else -> if (value0 != null) LedgerDates.date(value0) else "Today"
        }
        // Weight 1 with fill lets the text take the remaining row width and share it with any
        // other weighted children; the label stays on one line and ends in an ellipsis.
        Text(
            str,
            modifier = with(rowScope) { Modifier.weight(1.0f, true) },
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
        )
    }
}
