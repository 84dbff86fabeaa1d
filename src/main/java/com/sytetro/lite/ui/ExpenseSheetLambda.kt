/*
 * Builds the body of the expense-logging sheet as a ColumnScope lambda, usually handed to a bottom
 * sheet. A fixed title sits above ExpenseEntryContent, which gets the UI state and every field and
 * action callback unchanged. The column adds IME window insets as padding, so when the software
 * keyboard opens the fields are pushed up above it. Spacing between the title and the entry form
 * is 12 dp.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Bottom sheet body for logging an expense; padded above the keyboard.
internal fun expenseSheetContent(
    state: BudgetUiState,
    onCategory: Function1<String, Unit>,
    onItem: Function1<String, Unit>,
    onDate: Function1<String, Unit>,
    onAmount: Function1<String, Unit>,
    onRefund: () -> Unit,
    onSave: () -> Unit,
    onCancel: () -> Unit,
    onDismiss: () -> Unit,
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 20.dp, bottom = 24.dp)
            .windowInsetsPadding(WindowInsets.ime),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The title stays the same for every state.
        Text(
            text = "Log expense",
            style = MaterialTheme.typography.titleLarge,
        )
        // Arguments are passed by position, so their order must match ExpenseEntryContent's
        // parameters. state.sets is passed next to the full state.
        ExpenseEntryContent(
            state,
            state.sets,
            onCategory,
            onItem,
            onDate,
            onAmount,
            onRefund,
            onSave,
            onCancel,
            onDismiss,
        )
    }
}
