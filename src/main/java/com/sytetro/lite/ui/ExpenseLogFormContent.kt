/*
 * Lays out the expense form: an optional error line, an amount field beside a toggle chip, a
 * button that opens a picker, a note field and a date field, stacked 12 dp apart. Every input
 * reads and writes a MutableState handed in by the caller. The caller therefore owns the values
 * and sees each keystroke, and this class keeps no state of its own.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

class ExpenseLogFormContent(
    private val errorText: String?,
    private val isSaving: Boolean,
    private val pickerOpen: MutableState<Boolean>,
    private val noteText: MutableState<String>,
    private val dateText: MutableState<String>,
    private val amountText: MutableState<String>,
    private val chipSelected: MutableState<Boolean>,
    private val actionLabel: String,
) : @Composable () -> Unit {
    /**
     * While isSaving is true, every input is disabled.
     */
    @Composable
    override fun invoke() {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // A null errorText removes the line entirely rather than leaving an empty text slot in
            // the column.
            if (errorText != null) {
                Text(
                    text = errorText,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier,
                )
            }
            Row(modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically) {
                // Keying remember on the state object keeps one setter lambda per state, so
                // recomposition does not allocate a new one.
                val state = amountText
                OutlinedTextField(
                    value = state.value,
                    onValueChange = remember(state) { { text: String -> state.value = text } }, modifier = Modifier.weight(1f), enabled = !isSaving,
                    label = { Text("Amount") }, singleLine = true,
                    placeholder = { Text("0.00") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
                // Each click flips chipSelected between true and false; the chip itself holds no
                // selection state.
                FilterChip(selected = chipSelected.value, onClick = remember(chipSelected) { { chipSelected.value = !chipSelected.value } },
                    label = { ExpenseLogSingletonLambda(8)() }, enabled = !isSaving)
            }
            val state1 = pickerOpen
            // This button only sets pickerOpen to true; nothing in this form ever sets it back to
            // false.
            OutlinedButton(
                modifier = Modifier.fillMaxWidth(), enabled = !isSaving,
                onClick = remember(state1) { { state1.value = true } }) {
                Text(actionLabel)
            }
            val state2 = noteText
            // The note is written back exactly as typed, so surrounding spaces and an empty string
            // reach the caller unchanged.
            OutlinedTextField(
                value = state2.value,
                onValueChange = remember(state2) { { text: String -> state2.value = text } }, modifier = Modifier.fillMaxWidth(),
                enabled = !isSaving, label = { ExpenseLogSingletonLambda(11)() },
                singleLine = true)
            val state3 = dateText
            // The date is kept as raw text with no format check here, so a bad date only matters
            // where the text is parsed.
            OutlinedTextField(
                value = state3.value,
                onValueChange = remember(state3) { { text: String -> state3.value = text } }, modifier = Modifier.fillMaxWidth(),
                enabled = !isSaving, label = { Text("Date") },
                singleLine = true)
        }
    }
}
