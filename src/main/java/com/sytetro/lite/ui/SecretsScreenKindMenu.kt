/*
 * Draws the kind selector inside an exposed dropdown menu box: a text field shows the current kind
 * and anchors a menu whose items set it. The chosen kind and the open flag both live in
 * caller-owned MutableStates, and this code only ever sets the flag to false, so opening the menu
 * is left to the enclosing box.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

// Read-only kind field with a dropdown listing SECRET_KINDS.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ExposedDropdownMenuBoxScope.SecretsScreenKindMenu(
    kind: MutableState<String>,
    expanded: MutableState<Boolean>,
) {
    // onValueChange does nothing because the field is read-only, so kind changes only through a
    // menu item.
    OutlinedTextField(
        value = kind.value,
        onValueChange = {},
        modifier = Modifier.fillMaxWidth().menuAnchor(),
        readOnly = true,
        label = { Text("Kind") },
        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value) },
    )
    // Dismissing the menu closes it without changing the kind.
    ExposedDropdownMenu(
        expanded = expanded.value,
        onDismissRequest = { expanded.value = false },
    ) {
        for (option in SECRET_KINDS) {
            DropdownMenuItem(
                text = { Text(option) },
                onClick = {
                    kind.value = option
                    expanded.value = false
                },
            )
        }
    }
}
