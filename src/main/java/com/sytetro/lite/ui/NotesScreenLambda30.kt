/*
 * Draws the contents of one calendar cell for a date by reading a captured map whose layout
 * depends on classId. Case 0 shows a circled count from a map keyed by LocalDate, and case 1 shows
 * a grouped number from a map keyed by date strings. Any other id shows a step total from
 * DailyStepTotalEntity values.
 */
package com.sytetro.lite.ui


import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.sytetro.lite.data.DailyStepTotalEntity

import java.time.LocalDate

/**
 * Calendar-cell contents (cases 0 to 2). The raw-query cursor factory that shared this class is
 * Room's own (RoomRawQuery builds it from private members), so it is not repeated here.
 */
class NotesScreenLambda30(
    val captured: Any?,
    val classId: Int,
) {
    /**
     * Cases 0 to 2 draw one calendar cell for date. A missing entry draws nothing.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: ColumnScope, date: LocalDate) {
        when (classId) {
            0 -> {
                // The cast is unchecked, so only the Map itself is verified here, not its key or
                // value types.
                val month = captured as Map<LocalDate, Int>
                // An absent date counts as 0, so it fails the check below and draws nothing, as do
                // zero and negative counts.
                val words = month[date] ?: 0
                if (words > 0) {
                    Surface(
                        shape = CircleShape,
                        color = MaterialTheme.colorScheme.primary,
                    ) { NotesScreenLambda21(words, 2)() }
                }
            }
            1 -> {
                // Keys are LocalDate.toString() values in ISO form such as 2024-03-05, so a map
                // keyed by any other date format finds nothing.
                val month = captured as Map<String, Int>
                val words = month[date.toString()] ?: 0
                if (words > 0) {
                    // %,d groups thousands by the default locale, so 12345 becomes 12,345 in an
                    // English locale.
                    val text = String.format("%,d", words)
                    Text(
                        text = text,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        style = MaterialTheme.typography.labelSmall.tabular(),
                    )
                }
            }
            else -> {
                val month = captured as Map<String, DailyStepTotalEntity>
                // An absent date yields null from ?.steps, which becomes 0L and draws nothing.
                val words = month[date.toString()]?.steps ?: 0L
                if (words > 0) {
                    // Totals of 10,000 or more are tinted with the primary color and set semibold.
                    val highlight = words >= 10_000L
                    val text = if (words >= 1000) {
                        // Totals of 1000 or more are shown in thousands with one decimal, so 12345
                        // gives 12.3k and 9999 rounds to 10.0k. The decimal separator follows the
                        // default locale.
                        String.format("%.1fk", words.toDouble() / 1000)
                    } else words.toString()
                    Text(
                        text = text,
                        color = if (highlight) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                        fontWeight = if (highlight) FontWeight.SemiBold else null,
                        maxLines = 1,
                        style = MaterialTheme.typography.labelSmall.tabular(),
                    )
                }
            }
        }
    }

}
