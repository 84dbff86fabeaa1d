package com.sytetro.lite.ui

/**
 * Every property is a val, so a change means building a new instance, usually with the generated
 * copy(). Equality is structural over all fields, so two states with the same values compare equal
 * even when they are separate objects.
 */
data class BudgetUiState(
    val section: BudgetSection,
    val showQuickExpenseEntry: Boolean,
    val receiptScan: ReceiptScanUiState,
    val sets: List<BudgetDraftSet>,
    val persistedSets: List<BudgetSnapshotSet>,
    val budgetUndoStack: List<UndoBudgetDraftEntry>,
    val isBudgetDraftDirty: Boolean,
    val nextDraftId: Long,
    val selectedSetId: Long?,
    val selectedCategoryId: Long?,
    val selectedExpenseCategoryId: Long?,
    val setDraftName: String,
    val setDraftBudgetText: String,
    val categoryDraftName: String,
    val categoryDraftAutoFillEnabled: Boolean,
    val expenseAmountText: String,
    val expenseDescription: String,
    val expenseDate: String,
    val budgetMonth: String,
    val expenseLogLines: List<BudgetExpenseLogLine>,
    val analyzeRows: List<BudgetCategoryAnalyzeRow>,
    val analyzeMonths: List<String>,
    val recurrenceTemplates: List<BudgetRecurrenceTemplate>,
    val draftExpenses: List<BudgetExpensePreview>,
    val recurrenceHistoryTemplateId: Long?,
    val recurrenceHistory: List<BudgetRecurrenceHistoryEntry>,
    val pendingDraftDrift: DraftDriftUi?,
    val expenseCategorySearch: String,
    val expenseDateSearch: String,
    val expenseDescriptionSearch: String,
    val expenseLogTypeFilter: ExpenseLogTypeFilter,
    val showSystemExpenseTags: Boolean,
    val isRefund: Boolean,
    val saveStatus: BudgetSaveStatus,
    val completedWriteCount: Long,
    val isLoadingBudgets: Boolean,
    val errorMessage: String?,
)
