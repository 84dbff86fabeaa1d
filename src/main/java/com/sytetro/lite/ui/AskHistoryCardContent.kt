/*
 * Builds the body of a ledger card for one saved Ask as a composable lambda that a card invokes
 * inside its column scope. The header shows the query and a line with the time, the model label
 * and the source count. Beside it is a close button that clears historyExpanded. The caller-owned
 * expanded state chooses between the full answer and a three-line preview. When expanded, the card
 * shows the decoded result's structured answer if there is one, and otherwise the plain text
 * stored in the history row.
 */
package com.sytetro.lite.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.sytetro.lite.data.AskHistoryEntity
import com.sytetro.lite.semantic.AskRunResult
import java.time.LocalDate

/** Content of a ledger card showing one saved ask and its answer. */
internal fun askHistoryCardContent(
    result: AskRunResult?,
    onSelectSource: (Long) -> Unit,
    ask: AskHistoryEntity,
    historyExpanded: MutableState<Long?>,
    expanded: MutableState<Boolean>,
    onDelete: () -> Unit,
    enabled: Boolean,
): @Composable ColumnScope.() -> Unit = { Column(
    modifier = Modifier.padding(16.dp),
    verticalArrangement = Arrangement.spacedBy(8.dp),
) {
    // The text column takes the remaining width through weight, so the close button stays at the
    // right edge.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(ask.query, style = MaterialTheme.typography.titleSmall)
            // The line ends with the count, so a sourceCount of 3 ends it with "| 3 source(s)".
            Text(
                formatTimestamp(ask.createdAtEpochMs) +
                    " | " +
                    ask.modelLabel +
                    " | " +
                    ask.sourceCount +
                    " source(s)",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // Setting historyExpanded to null leaves this card's own expanded state unchanged.
        IconButton(onClick = { historyExpanded.value = null }) {
            Text("×")
        }
    }
    if (expanded.value) {
        // This is null when no result was decoded or the response carries no answer.
        val answer = result?.response?.answer
        if (answer != null) {
            AnswerPanel(answer, onSelectSource)
        } else {
            // Fallback to the saved answer text, kept selectable so it can be copied.
            SelectionContainer {
                Text(ask.answerText, style = MaterialTheme.typography.bodyMedium)
            }
        }
        // The notice appears only in the expanded view, and only when the result has one.
        result?.response?.answerNotice?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
    } else {
        // The collapsed view always uses the saved text, even when a structured result exists, and
        // cuts it at three lines with an ellipsis.
        Text(
            ask.answerText,
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis,
        )
    }
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        TextButton(onClick = { expanded.value = !expanded.value }) {
            Text(if (expanded.value) "Show less" else "Show more")
        }
        // enabled gates only Delete, so Show more works while Delete is disabled.
        TextButton(onClick = onDelete, enabled = enabled) { Text("Delete") }
    }
} }
