/*
 * Renders a secret-entry form as a vertical column of fields whose values live in MutableState
 * holders passed in by the caller, so each edit writes straight back into caller-owned state. No
 * validation happens here: the two error flags arrive as plain Booleans and only switch the error
 * styling and message on the name and expiry fields. The type field is read-only, and its text
 * changes only when a menu item is clicked, which also closes the menu.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowDropDown
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The error flags are plain vals, so showing new errors needs a new instance, while the
 * MutableState fields keep the edited text across recompositions.
 */
internal class SecretsFormContent(
    private val firstFieldError: Boolean,
    private val lastFieldError: Boolean,
    private val firstText: MutableState<String>,
    private val dropdownOpen: MutableState<Boolean>,
    private val dropdownContent: MutableState<Any?>,
    private val valueText: MutableState<String>,
    private val thirdText: MutableState<String>,
    private val fourthText: MutableState<String>
) {
    /**
     * The opt-in is required because the exposed dropdown menu APIs used below are marked
     * experimental in Material 3.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            OutlinedTextField(
                value = firstText.value,
                onValueChange = { firstText.value = it },
                label = @Composable { Text("Name") },
                supportingText = @Composable { if (firstFieldError) Text("Invalid name") },
                isError = firstFieldError,
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            // One open flag is shared by the box, the menu and the item clicks: tapping the anchor
            // toggles it through onExpandedChange, while dismissing or picking an item sets it to
            // false.
            ExposedDropdownMenuBox(
                expanded = dropdownOpen.value,
                onExpandedChange = { dropdownOpen.value = it },
            ) { ->
                OutlinedTextField(
                    value = dropdownContent.value as String,
                    onValueChange = {  },
                    readOnly = true,
                    singleLine = true,
                    label = @Composable { Text("Type") },
                    trailingIcon = @Composable { Icon(
                        Icons.Rounded.ArrowDropDown,
                        null
                    ) },
                    modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable)
                )
                // Each entry of SECRET_KINDS becomes one item, and clicking it stores that entry
                // as the shown type, so picking the current entry again just stores the same text.
                ExposedDropdownMenu(
                    expanded = dropdownOpen.value,
                    onDismissRequest = { dropdownOpen.value = false }) { ->
                    SECRET_KINDS.forEach { choice ->
                        DropdownMenuItem(
                        text = @Composable { Text(choice) },
                        onClick = { -> dropdownContent.value = choice
                            dropdownOpen.value = false },
                        contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding
                    )
                    }
                }
            }
            SecretValueField(
                value = valueText.value,
                onValueChange = { valueText.value = it },
                label = "Value",
            )
            // The hint text is kept exactly as typed, with no error state and no number parsing in
            // this form.
            OutlinedTextField(
                value = thirdText.value,
                onValueChange = { thirdText.value = it },
                label = @Composable { Text("Hint / preview length") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            // The expiry stays raw text, and lastFieldError only colours the field and adds the
            // message without blocking typing.
            OutlinedTextField(
                value = fourthText.value,
                onValueChange = { fourthText.value = it },
                label = @Composable { Text("Expiry date") },
                supportingText = @Composable { if (lastFieldError) Text("Invalid date") },
                isError = lastFieldError,
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
