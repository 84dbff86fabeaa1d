/*
 * Renders a review panel for a pending question's search range: the question, a period dropdown,
 * optional From and To date fields, an error line, and Continue and Start over buttons. The caller
 * owns all the state. This class reads LedgerUiState and two MutableState flags and reports date
 * edits and button presses through callbacks. When the caller changes any of these values and
 * invokes again from a composition, the panel shows the new values. Choosing a period closes the
 * menu and sets customRangeVisible from LedgerUxPolicy.shouldShowCustomRangeFields.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * periodMenuExpanded and customRangeVisible are mutable flags shared with the caller, so writes
 * here recompose anything that reads them. periodLabel is displayed exactly as passed, and
 * choosing a menu item here does not change it.
 */
class AskScreenSearchRangeContent(
    private val state: LedgerUiState,
    private val onDateFromChange: (String) -> Unit,
    private val onDateToChange: (String) -> Unit,
    private val errorMessage: String?,
    private val periodMenuExpanded: androidx.compose.runtime.MutableState<Boolean>,
    private val periodLabel: String,
    private val periodOptions: List<AskRetrievalWindowPreset>,
    private val customRangeVisible: androidx.compose.runtime.MutableState<Boolean>,
    private val onContinue: () -> Unit,
    private val onStartOver: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(text = "Review the search range", style = MaterialTheme.typography.titleSmall, color = Color.Unspecified, modifier = Modifier, softWrap = true)
            val pendingQuery = state.pendingAskQuery
            // The question line appears only when state holds a pending query.
            if (pendingQuery != null) {
                Text(text = "Question: " + pendingQuery, style = MaterialTheme.typography.bodyMedium, color = Color.Unspecified, modifier = Modifier, softWrap = true)
            }
            Text(text = "This search looks at individual notes. Choose the period your question covers; the answer will show its search coverage.", style = MaterialTheme.typography.bodySmall, color = Color.Unspecified, modifier = Modifier, softWrap = true)
            Box(modifier = Modifier) {
                OutlinedButton(onClick = {
                    periodMenuExpanded.value = true
                }, modifier = Modifier.fillMaxWidth(), content = {
                    Text(text = periodLabel)
                })
                // The menu stays open until it is dismissed or an item is chosen, and both paths
                // set periodMenuExpanded back to false. Each item is labelled with
                // option.toString().
                DropdownMenu(expanded = periodMenuExpanded.value, onDismissRequest = {
                    periodMenuExpanded.value = false
                }, modifier = Modifier.fillMaxWidth(), content = {
                    periodOptions.forEach { option ->
                        DropdownMenuItem(text = {
                            Text(text = option.toString())
                        }, onClick = {
                            periodMenuExpanded.value = false
                            customRangeVisible.value = LedgerUxPolicy.shouldShowCustomRangeFields(option)
                        }, modifier = Modifier)
                    }
                })
            }
            // The date fields appear only while customRangeVisible is true and show
            // broadScanDateFrom and broadScanDateTo from state. Each keystroke goes straight to
            // the callbacks with no local buffer, so the fields show only what the caller writes
            // back into state.
            if (customRangeVisible.value) {
                OutlinedTextField(value = state.broadScanDateFrom, onValueChange = onDateFromChange, modifier = Modifier.fillMaxWidth(), enabled = true, readOnly = false, label = { Text(text = "From") }, maxLines = 1, singleLine = true)
                OutlinedTextField(value = state.broadScanDateTo, onValueChange = onDateToChange, modifier = Modifier.fillMaxWidth(), enabled = true, readOnly = false, label = { Text(text = "To") }, maxLines = 1, singleLine = true)
            }
            if (errorMessage != null) {
                Text(text = errorMessage, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error, modifier = Modifier, softWrap = true)
            }
            Row(modifier = Modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Continue is disabled whenever errorMessage is non-null, which lets the caller's
                // validation block progress. Start over is always enabled.
                Button(onClick = onContinue, modifier = Modifier, enabled = errorMessage == null, content = { Text(text = "Continue") })
                OutlinedButton(onClick = onStartOver, modifier = Modifier, content = { Text(text = "Start over") })
            }
        }
    }
}
