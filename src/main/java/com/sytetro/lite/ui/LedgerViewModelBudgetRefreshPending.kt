package com.sytetro.lite.ui

// Until the budget area's refreshBudgetMonthData (LedgerViewModelBudget.kt) is merged: the
// receipts branch only needs the call to resolve. Delete this file when that lands.
internal suspend fun LedgerViewModel.refreshBudgetMonthData() = Unit
