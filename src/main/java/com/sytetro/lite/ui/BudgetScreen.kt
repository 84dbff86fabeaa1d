package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun BudgetScreen(
    model: LedgerViewModel,
    budgetState: BudgetUiState,
    paddingValues: PaddingValues,
    onBudgetSectionChange: (BudgetSection) -> Unit,
) {
    TabScreenFrame(AppTab.BUDGET.label, paddingValues) {
        SectionRow(BudgetSection.entries, budgetState.section, { it.title() }, onBudgetSectionChange)
        ReceiptScanEntry(model, budgetState)
    }
}
