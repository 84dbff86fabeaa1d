/*
 * Renders the Ask tab from LedgerUiState and sends every edit and button press to LedgerViewModel.
 * The chosen section decides whether the query, answer, notice and history are read from the
 * budget fields or the notes fields, so both sections share one layout. While an ask is active,
 * the Ask button is disabled, and a Stop button and a progress line appear. Tapping a history row
 * passes that saved entry to openAskHistory, and picking a section goes to onSectionSelected.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The Ask tab: a question over the notes or over the budget, run in the background (Stop cancels
 * it), its answer with the sources it cites, and the saved answers of the section.
 */
@Composable
fun AskScreen(
    model: LedgerViewModel,
    state: LedgerUiState,
    paddingValues: PaddingValues,
    onSectionSelected: (AskSection) -> Unit,
) {
    TabScreenFrame(AppTab.ASK.label, paddingValues) {
        SectionRow(AskSection.entries, state.askSection, { it.title() }, onSectionSelected)
        // Every section-dependent value below goes through this flag, so any section other than
        // BUDGET reads the notes fields.
        val budget = state.askSection == AskSection.BUDGET
        // Read once per composition, so the Ask button, the Stop button and the progress line all
        // agree on whether a run is in progress.
        val active = state.askIsActive()
        val answer = if (budget) state.budgetSearchAnswer else state.searchAnswer
        val notice = if (budget) state.budgetSearchAnswerNotice else state.searchAnswerNotice
        val history = if (budget) state.budgetAskHistory else state.askHistory
        LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            item {
                // The field shows the query of the current section, but updateAskQuery gets only
                // the new text, so the model decides which query it updates.
                OutlinedTextField(
                    value = if (budget) state.budgetSearchQuery else state.searchQuery,
                    onValueChange = model::updateAskQuery,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(if (budget) "Ask about your budget" else "Ask about your notes") },
                )
            }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Disabling Ask while a run is active keeps the button from starting a second
                    // run, and Stop exists only during that time.
                    Button(onClick = model::submitAsk, enabled = !active) { Text("Ask") }
                    if (active) OutlinedButton(onClick = model::stopAsk) { Text("Stop") }
                }
            }
            // Shows "Asking..." when the model has not set a progress message.
            if (active) item { Text(state.askProgressMessage ?: "Asking...", style = MaterialTheme.typography.bodySmall) }
            if (notice != null) item { Text(notice, color = MaterialTheme.colorScheme.onSurfaceVariant) }
            // The live answer is listed with its citations in their stored order as "[index]
            // title", and its model label goes last.
            if (answer != null) item {
                LedgerCard {
                    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(answer.text, style = MaterialTheme.typography.bodyLarge)
                        answer.citations.forEach { citation ->
                            Text("[${citation.index}] ${citation.title}", style = MaterialTheme.typography.bodySmall)
                        }
                        Text(answer.modelLabel, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                    }
                }
            }
            // The header appears only when there is a history; rows are keyed by id, so ids must
            // be unique within the list because LazyColumn rejects duplicate keys.
            if (history.isNotEmpty()) item { Text("History", style = MaterialTheme.typography.titleMedium) }
            items(history, key = { it.id }) { entry ->
                Column(Modifier.fillMaxWidth().clickable { model.openAskHistory(entry) }.padding(vertical = 4.dp)) {
                    Text(entry.query, style = MaterialTheme.typography.bodyMedium)
                    // Only the first line of the saved answer is previewed, and it may wrap to two
                    // lines: "Total 40\nDetails" shows "Total 40". An empty answer gives one empty
                    // line, so first() does not throw.
                    Text(entry.answerText.lineSequence().first(), maxLines = 2, color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
