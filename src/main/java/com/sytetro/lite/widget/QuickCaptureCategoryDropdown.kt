/*
 * Renders a category picker inside an exposed dropdown box: a read-only field showing the selected
 * category's name, over a menu of categories. All three states come from the caller, so the box's
 * expansion and the field's text follow whatever the menu items write.
 */
package com.sytetro.lite.widget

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
import com.sytetro.lite.widget.QuickCaptureState.TopCategory

/** Content of the quick-capture category dropdown: a read-only field plus one menu item per category. */
@OptIn(ExperimentalMaterial3Api::class)
internal class QuickCaptureCategoryDropdown(
    private val selected: MutableState<QuickCaptureState.TopCategory?>,
    private val expanded: MutableState<Boolean>,
    private val categories: MutableState<List<TopCategory>>,
) {
    @Composable
    fun Content(scope: ExposedDropdownMenuBoxScope) {
        // menuAnchor and ExposedDropdownMenu are members of ExposedDropdownMenuBoxScope, so they
        // can only be called inside this scope.
        with(scope) {
            // With no selection the field shows empty text, and typed input is ignored because
            // only menu clicks change the selection.
            OutlinedTextField(
                value = selected.value?.name.orEmpty(),
                onValueChange = {},
                readOnly = true,
                label = { Text("Category (top 10)") },
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value) },
                modifier = Modifier
                    .fillMaxWidth()
                    .menuAnchor(),
            )
            // Dismissing closes the menu but leaves the selection unchanged.
            ExposedDropdownMenu(
                expanded = expanded.value,
                onDismissRequest = { expanded.value = false },
            ) {
                // Items follow list order, and an empty list gives an empty menu.
                categories.value.forEach { category ->
                    DropdownMenuItem(
                        text = { Text(category.name) },
                        onClick = {
                            selected.value = category
                            expanded.value = false
                        },
                    )
                }
            }
        }
    }
}
