/*
 * Provides the log-expense entry for a lazy list. logButtonItem wraps a LedgerCard whose content
 * comes from logButtonCard. The card shows a heading and a full-width button that calls onClick.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// List item that wraps the log button in a ledger card.
internal fun logButtonItem(
    onClick: () -> Unit,
    state: BudgetUiState,
): @Composable LazyItemScope.() -> Unit = {
    LedgerCard(
        modifier = Modifier.fillMaxWidth(),
        content = logButtonCard(onClick, state),
    )
}

// Card body: heading and a button that is enabled only while a budget write may start.
internal fun logButtonCard(
    onClick: () -> Unit,
    state: BudgetUiState,
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The heading's text is fixed.
        Text(
            text = "Log",
            style = MaterialTheme.typography.titleMedium,
        )
        // enabled is read from state.canStartBudgetWrite() each time the card recomposes. While
        // that returns false, the button is disabled, so onClick cannot be triggered from here.
        Button(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            enabled = state.canStartBudgetWrite(),
        ) {
            // The button label is fixed and does not depend on state.
            Text(text = "Log expense")
        }
    }
}
