/*
 * Emits one Tab per SetupSection entry in declaration order, marks the entry equal to
 * selectedSection as selected, and reports taps through onSelectedSectionChange; the caller holds
 * the selection.
 */
package com.sytetro.lite.ui

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

class SetupSectionTabs(
    private val selectedSection: SetupSection,
    private val onSelectedSectionChange: (SetupSection) -> Unit,
) {
    @Composable
    operator fun invoke() {
        SetupSection.entries.forEach { section ->
            Tab(
                selected = section == selectedSection,
                onClick = { onSelectedSectionChange(section) },
                text = { Text(stringResource(section.labelRes)) },
            )
        }
    }
}
