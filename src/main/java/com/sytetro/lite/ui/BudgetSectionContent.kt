/*
 * Builds the scrolling list for one budget section, choosing its items by the enum value the
 * function is called on. The BUILD branch stacks the hero summary, an optional banner, the period
 * selector, the budget setup card, the category overview and the recent history card. The
 * RECURRING branch puts the whole recurring-plans pane into a single item. Callbacks pass through
 * unchanged except the history toggle, which is wrapped so that opening history also requests it.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun BudgetSection.BudgetSectionContent(
    budgetState: BudgetUiState,
    selectedBudgetSection: BudgetSection,
    budgetDraftText: String,
    onBudgetDraftChange: (String) -> Unit,
    onBudgetSectionChange: (BudgetSection) -> Unit,
    onPreviousBudget: () -> Unit,
    onNextBudget: () -> Unit,
    onDeleteBudget: () -> Unit,
    budgetOverviewCategoryId: Long?,
    onBudgetOverviewCategoryChange: (Long?) -> Unit,
    showBudgetHistory: Boolean,
    onShowBudgetHistoryChange: (Boolean) -> Unit,
    budgetHistoryMonths: Int,
    onBudgetHistoryMonthsChange: (Int) -> Unit,
    onLoadHistory: () -> Unit,
    onLoadMoreHistory: () -> Unit,
    budgetHistory: List<MonthlyBudgetHistoryItem>,
    isLoadingHistory: Boolean,
    canLoadMoreHistory: Boolean,
    budgetHistoryCurrencyId: String?,
    onExpandHistoryItem: (Int) -> Unit,
    expandedHistoryMonth: Int?,
    currencies: List<CurrencyRoleInfo>,
    recurringActions: RecurringUiActions,
    isRecurringNoticeDismissed: Boolean,
    onRecurringNoticeDismiss: () -> Unit,
    onSetEditingPlan: (RecurringPlanWithSchedule) -> Unit,
    onSetReconcilePlan: (RecurringPlanWithSchedule) -> Unit,
    onSetPausePlan: (RecurringPlanWithSchedule) -> Unit,
    onCreatePlan: (RecurringPlanDraft) -> Unit,
) {
    // Extra bottom space keeps the last items clear of the save bar.
    val contentPadding = if (budgetState.isBudgetDraftDirty && this == BudgetSection.BUILD) {
        // The condition mirrors the save bar's visibility rule in BudgetScreenContent but reads
        // the receiver instead of the selected section. With a dirty draft on BUILD the bottom
        // padding is 96dp; otherwise it is 16dp. The sides stay at 16dp and the top at 8dp in both
        // cases.
        PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 96.dp)
    } else {
        PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp)
    }
    // Items are spaced 12dp apart, so a missing banner removes both its item and one gap.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = contentPadding,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Branching on the receiver lets each animated copy keep its own section's items during a
        // transition.
        when (this@BudgetSectionContent) {
            BudgetSection.BUILD -> {
                item {
                    BudgetHero(budgetState)
                }
                // The banner item exists only when importantBanner is non-null; a null value adds
                // nothing to the list.
                budgetState.importantBanner?.let { message ->
                    item {
                        WorkNotice(message)
                    }
                }
                item {
                    // Unlike the branch choice, the selector gets the selected section, so its
                    // section control shows the current choice even in an outgoing copy.
                    BudgetPeriodSelectorCard(
                        monthProgress = budgetState.monthProgress,
                        budgetSection = selectedBudgetSection,
                        onPrevious = onPreviousBudget,
                        onNext = onNextBudget,
                        onSectionChange = onBudgetSectionChange,
                    )
                }
                item {
                    BudgetSetupCard(
                        budgetState = budgetState,
                        budgetDraftText = budgetDraftText,
                        onBudgetDraftChange = onBudgetDraftChange,
                        onDeleteBudget = onDeleteBudget,
                        totalBudget = budgetState.totalBudget,
                    )
                }
                item {
                    BudgetOverviewCard(
                        budgetState = budgetState,
                        selectedCategoryId = budgetOverviewCategoryId,
                        onCategorySelected = onBudgetOverviewCategoryChange,
                    )
                }
                item {
                    // Opening history first reports the new visibility and then calls
                    // onLoadHistory, while closing it only reports visibility. Example: a tap that
                    // passes true runs both callbacks in that order, and a tap that passes false
                    // triggers no load.
                    RecentBudgetHistoryCard(
                        budgetState = budgetState,
                        monthCount = budgetHistoryMonths,
                        historyVisible = showBudgetHistory,
                        onHistoryVisibleChange = {
                            onShowBudgetHistoryChange(it)
                            if (it) onLoadHistory()
                        },
                        onMonthCountChange = onBudgetHistoryMonthsChange,
                        onLoadMore = onLoadMoreHistory,
                        history = budgetHistory,
                        isLoading = isLoadingHistory,
                        hasMore = canLoadMoreHistory,
                        defaultCurrencyId = budgetHistoryCurrencyId,
                        onItemExpanded = { onExpandHistoryItem(it) },
                        expandedMonth = expandedHistoryMonth,
                    )
                }
            }

            BudgetSection.RECURRING -> {
                item {
                    // The whole pane sits in one item, so it is composed as a single block rather
                    // than lazily per plan. The history currency id also serves as the pane's
                    // default currency.
                    RecurringPlansPane(
                        data = budgetState.recurringPlans,
                        currencies = currencies,
                        defaultCurrencyId = budgetHistoryCurrencyId,
                        actions = recurringActions,
                        noticeDismissed = isRecurringNoticeDismissed,
                        onNoticeDismiss = onRecurringNoticeDismiss,
                        onEdit = onSetEditingPlan,
                        onReconcile = onSetReconcilePlan,
                        onPause = onSetPausePlan,
                        onCreate = onCreatePlan,
                    )
                }
            }
        }
    }
}
