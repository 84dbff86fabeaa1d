/*
 * Holds two composable bodies in one class, chosen by classId. Id 0 draws a padded header row:
 * a weighted column with a title and a note-count summary, then a text button that calls the
 * captured callback. Id 1 draws a full-width row: a large formatted count beside a column with a
 * label and a day heading. Each constructor sets classId and the type of the captured value
 * together, and invoke casts captured according to that pairing.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.LocalDate

// Two composable bodies share this class; classId picks which one runs.
class NotesFiltersLambda0 {
    /**
     * Selects the branch in invoke: 0 runs the header body, and 1 or any other value runs the
     * count body.
     */
    @JvmField val classId: Int
    /**
     * The number shown in the text: the source note count for id 0, the calorie total for id 1.
     */
    @JvmField val count: Int
    /**
     * A Function0 callback when classId is 0 and a LocalDate when classId is 1; invoke casts it
     * without checking, so a mismatched pairing throws.
     */
    @JvmField val captured: Any?

    constructor(count: Int, date: LocalDate) {
        classId = 1
        this.count = count
        captured = date
    }

    /**
     * Builds the header body; onClick is passed straight to the text button.
     */
    constructor(count: Int, onClick: Function0<Unit>) {
        classId = 0
        captured = onClick
        this.count = count
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                // Header row of the source notes card: title, note count and a text button.
                val onClick = captured as Function0<Unit>
                // SpaceBetween places the text column at the start of the row and the button
                // at the end; the row fills the width with 16 of padding on every side.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A weight of 1 with fill true lets the column take all the width left after
                    // the button is measured; a gap of 4 separates the title and the summary.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        Text("Source notes", style = MaterialTheme.typography.titleMedium)
                        // For a count of 3 this reads "Showing the 3 authored note(s) that fed the
                        // selected generated summary."
                        Text(
                            "Showing the " + count + " authored note(s) that fed the selected generated summary.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    TextButton(onClick = onClick) { Text("Clear") }
                }
            }
            else -> {
                // Calorie total for a day with its date heading.
                val date = captured as LocalDate
                // Bottom alignment lines up the large number with the lower edge of the smaller
                // text column; a gap of 12 separates them.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Bottom,
                ) {
                    // Formats the count with the default locale's grouping separator; for example,
                    // 12345 becomes "12,345" in a locale that groups with commas.
                    Text(String.format("%,d", count), style = MaterialTheme.typography.displaySmall)
                    Column(modifier = Modifier.weight(1f).padding(bottom = 6.dp)) {
                        Text("calories", style = MaterialTheme.typography.bodyMedium)
                        // The heading text for the captured date comes from LedgerDates.dayHeading.
                        Text(
                            LedgerDates.dayHeading(date),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
        }
    }
}
