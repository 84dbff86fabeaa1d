/*
 * Holds, as one immutable value, everything the budget screen shows and edits. That covers the
 * working budget sets beside the last persisted ones, and undo snapshots of whole set lists. It
 * also covers selections, raw text drafts, expense log and analysis rows, recurrence data, search
 * filters and save progress. Being a data class, copy() yields an updated snapshot that keeps
 * every field not named.
 */
package com.sytetro.lite.ui

/**
 * Defaults describe an empty, idle screen on the build section, with amounts kept as unparsed
 * text. When an instance is built without them, expenseDate and budgetMonth are computed,
 * budgetMonth as YearMonth's yyyy-MM text for the current month. copy() carries over existing
 * values rather than recomputing them.
 */
data class BudgetUiState(
    val section: BudgetSection = BudgetSection.BUILD,
    val showQuickExpenseEntry: Boolean = false,
    val receiptScan: ReceiptScanUiState = ReceiptScanUiState(),
    val sets: List<BudgetSetUiModel> = emptyList(),
    val persistedSets: List<BudgetSetUiModel> = emptyList(),
    val budgetUndoStack: List<List<BudgetSetUiModel>> = emptyList(),
    val isBudgetDraftDirty: Boolean = false,
    val nextDraftId: Long = -1L,
    val selectedSetId: Long? = null,
    val selectedCategoryId: Long? = null,
    val selectedExpenseCategoryId: Long? = null,
    val setDraftName: String = "",
    val setDraftBudgetText: String = "",
    val categoryDraftName: String = "",
    val categoryDraftAutoFillEnabled: Boolean = false,
    val expenseAmountText: String = "",
    val expenseDescription: String = "",
    val expenseDate: String = defaultBudgetDate(),
    val budgetMonth: String = java.time.YearMonth.now().toString(),
    val expenseLogLines: List<ExpenseLogUiModel> = emptyList(),
    val analyzeRows: List<BudgetAnalyzeCategoryUiModel> = emptyList(),
    val analyzeMonths: List<String> = emptyList(),
    val recurrenceTemplates: List<RecurrenceTemplateUi> = emptyList(),
    val draftExpenses: List<DraftExpenseUi> = emptyList(),
    val recurrenceHistoryTemplateId: Long? = null,
    val recurrenceHistory: List<RecurrenceHistoryUi> = emptyList(),
    val pendingDraftDrift: DraftDriftUi? = null,
    val expenseCategorySearch: String = "",
    val expenseDateSearch: String = "",
    val expenseDescriptionSearch: String = "",
    val expenseLogTypeFilter: ExpenseLogTypeFilter = ExpenseLogTypeFilter.ALL,
    val showSystemExpenseTags: Boolean = false,
    val isRefund: Boolean = false,
    val saveStatus: BudgetSaveStatus = BudgetSaveStatus.IDLE,
    val saveStatusChangedAtEpochMs: Long = 0L,
    val completedWriteCount: Long = 0L,
    val isLoadingBudgets: Boolean = false,
    val errorMessage: String? = null,
)
