/*
 * Lays out the budget screen as a full-size box with two layers: the body of the chosen section,
 * which animates when the section changes, and a floating save bar pinned near the bottom. Every
 * state value and callback is passed unchanged, either to BudgetSectionContent or to the save bar.
 * The save bar's visibility and the body's extra bottom padding both depend on the draft's dirty
 * flag combined with the BUILD section.
 */
package com.sytetro.lite.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Silences the long-parameter-list warning; the function reads no parameter for logic of its own
 * except the selected section and the budget state's dirty and saving flags.
 */
@Suppress("LongParameterList")
@Composable
private fun BudgetScreenContent(
    budgetState: BudgetUiState,
    values: PaddingValues,
    onBudgetDraftChange: (String) -> Unit,
    onBudgetSectionChange: (BudgetSection) -> Unit,
    onDeleteBudget: () -> Unit,
    onSaveBudget: () -> Unit,
    onBudgetOverviewCategoryChange: (Long?) -> Unit,
    onBudgetHistoryToggle: (Boolean) -> Unit,
    onBudgetHistoryMonthsChange: (Int) -> Unit,
    onLoadMoreHistory: () -> Unit,
    onLoadHistory: () -> Unit,
    onExpandHistoryItem: (Int) -> Unit,
    onPreviousBudget: () -> Unit,
    onNextBudget: () -> Unit,
    onSetEditingPlan: (RecurringPlanWithSchedule) -> Unit,
    onSetReconcilePlan: (RecurringPlanWithSchedule) -> Unit,
    onSetPausePlan: (RecurringPlanWithSchedule) -> Unit,
    onCreatePlan: (RecurringPlanDraft) -> Unit,
    onDismissRecurringNotice: () -> Unit,
    selectedBudgetSection: BudgetSection,
    budgetDraftText: String,
    budgetOverviewCategoryId: Long?,
    showBudgetHistory: Boolean,
    budgetHistoryMonths: Int,
    isLoadingHistory: Boolean,
    canLoadMoreHistory: Boolean,
    budgetHistoryCurrencyId: String?,
    budgetHistory: List<MonthlyBudgetHistoryItem>,
    expandedHistoryMonth: Int?,
    currencies: List<CurrencyRoleInfo>,
    recurringActions: RecurringUiActions,
    isRecurringNoticeDismissed: Boolean,
) {
    // Applying the scaffold padding here keeps both layers inside the same insets, and the full
    // size gives BottomCenter alignment the whole area to work with.
    Box(modifier = Modifier.fillMaxSize().padding(values)) {
        // The lambda's receiver is the section this copy of the content was created for, not
        // necessarily the selected one: while switching from BUILD to RECURRING, the outgoing copy
        // still draws BUILD items even though its selectedBudgetSection argument already reads
        // RECURRING.
        AnimatedContent(targetState = selectedBudgetSection, label = "budgetSection") { section ->
            section.BudgetSectionContent(
                budgetState = budgetState,
                selectedBudgetSection = selectedBudgetSection,
                budgetDraftText = budgetDraftText,
                onBudgetDraftChange = onBudgetDraftChange,
                onBudgetSectionChange = onBudgetSectionChange,
                onPreviousBudget = onPreviousBudget,
                onNextBudget = onNextBudget,
                onDeleteBudget = onDeleteBudget,
                budgetOverviewCategoryId = budgetOverviewCategoryId,
                onBudgetOverviewCategoryChange = onBudgetOverviewCategoryChange,
                showBudgetHistory = showBudgetHistory,
                onShowBudgetHistoryChange = onBudgetHistoryToggle,
                budgetHistoryMonths = budgetHistoryMonths,
                onBudgetHistoryMonthsChange = onBudgetHistoryMonthsChange,
                onLoadHistory = onLoadHistory,
                onLoadMoreHistory = onLoadMoreHistory,
                budgetHistory = budgetHistory,
                isLoadingHistory = isLoadingHistory,
                canLoadMoreHistory = canLoadMoreHistory,
                budgetHistoryCurrencyId = budgetHistoryCurrencyId,
                onExpandHistoryItem = onExpandHistoryItem,
                expandedHistoryMonth = expandedHistoryMonth,
                currencies = currencies,
                recurringActions = recurringActions,
                isRecurringNoticeDismissed = isRecurringNoticeDismissed,
                onRecurringNoticeDismiss = onDismissRecurringNotice,
                onSetEditingPlan = onSetEditingPlan,
                onSetReconcilePlan = onSetReconcilePlan,
                onSetPausePlan = onSetPausePlan,
                onCreatePlan = onCreatePlan,
            )
        }
        // Declared after the animated body so the Box draws it on top. Example: a dirty draft on
        // BUILD shows the bar, and the same draft after switching to RECURRING hides it. The bar
        // sits 88dp above the navigation bar inset.
        BudgetSaveBar(
            isSaving = budgetState.isBudgetSaving,
            visible = budgetState.isBudgetDraftDirty && selectedBudgetSection == BudgetSection.BUILD,
            onSave = onSaveBudget,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(bottom = 88.dp),
        )
    }
}
