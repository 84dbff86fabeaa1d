/*
 * Renders a review form for a scanned receipt that keeps no copy of the draft: each field shows a
 * value from the draft, and each edit goes out through a callback. Typed text only appears once
 * the caller passes back an updated draft. The only state the sheet owns is whether the category
 * menu is open. isConfirming locks every input and both buttons. validationError takes priority
 * over errorMessage in the error line, and it alone decides whether confirm is enabled.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.sytetro.lite.data.Money

/**
 * Review form of a scanned receipt (ReceiptReviewSheetContent hands it the draft): merchant, amount,
 * date and category, the recognised line items, the first validation or scan error, and
 * cancel/confirm. Confirm stays disabled while the draft is invalid or a confirmation runs. The
 * category callback receives the chosen option's id as text. onDismiss belongs to the sheet host.
 */
@Composable
internal fun ReceiptScanReviewSheet(
    draft: ReceiptScanDraftUi,
    options: List<ReceiptCategoryUiOption>,
    validationError: String?,
    onAmountChange: (String) -> Unit,
    onDateChange: (String) -> Unit,
    onCategoryChange: (String) -> Unit,
    onNoteChange: (String) -> Unit,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    @Suppress("UNUSED_PARAMETER") onDismiss: () -> Unit,
    isConfirming: Boolean,
    errorMessage: String?,
) {
    // Remembered rather than kept in the draft, so it survives recomposition but starts closed
    // again whenever the sheet re-enters composition.
    val categoryMenuOpen = remember { mutableStateOf(false) }
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Review receipt", style = MaterialTheme.typography.titleLarge)
        // Merchant edits are reported through onNoteChange; the field only changes on screen when
        // the caller returns a draft whose merchantText holds the new text.
        OutlinedTextField(
            value = draft.merchantText, onValueChange = onNoteChange, enabled = !isConfirming,
            label = { Text("Merchant") }, singleLine = true, modifier = Modifier.fillMaxWidth(),
        )
        // The decimal keyboard is only a hint to the input method, so any text can still reach
        // onAmountChange unparsed; parsing and range checks rest with the caller.
        OutlinedTextField(
            value = draft.amountText, onValueChange = onAmountChange, enabled = !isConfirming,
            label = { Text("Amount") }, singleLine = true, modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        )
        // The placeholder shows only while dateText is empty; the sheet itself never checks the
        // date format.
        OutlinedTextField(
            value = draft.dateText, onValueChange = onDateChange, enabled = !isConfirming,
            label = { Text("Date") }, placeholder = { Text("MM/DD/YYYY") }, singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Box {
            OutlinedButton(onClick = { categoryMenuOpen.value = true }, enabled = !isConfirming, modifier = Modifier.fillMaxWidth()) {
                // Shows the label of the option whose id equals draft.categoryId; a null id, an id
                // missing from options, or an empty options list all fall back to "Choose
                // category".
                Text(options.firstOrNull { it.id == draft.categoryId }?.label ?: "Choose category")
            }
            // Dismissing the menu, for example by tapping outside it, only closes it and does not
            // call onCategoryChange.
            DropdownMenu(expanded = categoryMenuOpen.value, onDismissRequest = { categoryMenuOpen.value = false }) {
                // Each pick sends the option id as text, so id 7 arrives as "7" and the caller
                // must convert it back, then closes the menu.
                options.forEach { option ->
                    DropdownMenuItem(
                        text = { Text(option.label) },
                        onClick = {
                            onCategoryChange(option.id.toString())
                            categoryMenuOpen.value = false
                        },
                    )
                }
            }
        }
        // Line items are read-only, one row each; weight(1f) gives the description the spare width
        // and pushes the amount, formatted from cents, to the right at its natural width.
        draft.lineItems.forEach { item ->
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(item.description, style = MaterialTheme.typography.bodySmall, modifier = Modifier.weight(1f))
                Text(Money.formatDisplay(item.amount_cents), style = MaterialTheme.typography.bodySmall)
            }
        }
        (validationError ?: errorMessage)?.let {
            // With both errors set only validationError is shown, so a scan error stays hidden
            // until the draft validates.
            Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = onCancel, enabled = !isConfirming) { Text("Cancel") }
            // errorMessage alone leaves Save enabled, so the user can retry after a failed save
            // once the draft is valid.
            Button(onClick = onConfirm, enabled = validationError == null && !isConfirming) {
                // The label switches to "Saving…" while isConfirming is true, matching the
                // disabled state of every control.
                Text(if (isConfirming) "Saving\u2026" else "Save expense")
            }
        }
    }
}
