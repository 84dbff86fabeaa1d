/*
 * Builds the budget screen's lazy list when invoked with a LazyListScope: a header item first,
 * then an error item only when the state carries a message, then the group of items for the
 * current section. The constructor captures the UI state, the callbacks that item bodies forward
 * user input to, and several MutableState flags that item bodies read and toggle. Those flags are
 * shared objects, so items given the same flag stay in step. This class only passes these values
 * into item bodies and never changes them itself.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance

/** Fills the budget screen's list with the header, an optional error and the items of the selected [section]. */
class BudgetListContent(
    @JvmField val state: BudgetUiState,
    @JvmField val section: BudgetSection,
    @JvmField val scanMenuExpanded: MutableState<Boolean>,
    @JvmField val onGoalChange: Function1<String, Unit>,
    @JvmField val onClosingChange: Function1<String, Unit>,
    @JvmField val onAutoRecordChange: Function1<Boolean, Unit>,
    @JvmField val setupReportExpanded: MutableState<Boolean>,
    @JvmField val onOpenReceiptCamera: Function0<Unit>,
    @JvmField val onOpenManualReceipt: Function0<Unit>,
    @JvmField val onEditDraft: Function0<Unit>,
    @JvmField val onReviewReceiptAttention: Function0<Unit>,
    @JvmField val onMonthNoteSave: Function2<String, String, Unit>,
    @JvmField val onReceiptAmountChange: Function1<String, Unit>,
    @JvmField val onConfirmReceiptReview: Function0<Unit>,
    @JvmField val onDismissReceiptReview: Function0<Unit>,
    @JvmField val onReceiptCategoryChange: Function1<String, Unit>,
    @JvmField val overviewExpanded: MutableState<Boolean>,
    @JvmField val onCardChange: Function1<String, Unit>,
    @JvmField val ready: List<BudgetRecurringUiItem>,
    @JvmField val recurringActions: RecurringUiActions,
    @JvmField val onEditRecurring: Function0<Unit>,
    @JvmField val onPauseRecurring: Function1<String, Unit>,
    @JvmField val onReceiptNoteChange: Function1<String, Unit>,
    @JvmField val onReceiptDateChange: Function1<String, Unit>,
    @JvmField val onSetupSaveChange: Function1<String, Unit>,
    @JvmField val recurring: List<RecurringAttentionItem>,
    @JvmField val onRejectDraft: Function1<String, Unit>,
    @JvmField val onEditEntry: Function6<*, *, *, *, *, *, *>,
    @JvmField val historyExpanded: MutableState<Boolean>,
) : Function1<LazyListScope, Unit> {

    // Each LazyColumn.item call appends one item, so the on-screen order is exactly the order of
    // the calls below. Each item body is a composable lambda instance built from a small class
    // that captures only the values that item needs.
    override fun invoke(LazyColumn: LazyListScope) {
        val budgetUiState = state
        LazyColumn.item(content = composableLambdaInstance(1865339073, true, BudgetHeaderContent(budgetUiState, scanMenuExpanded, onGoalChange)))
        // Reading errorMessage into a local once lets the null check and the captured value refer
        // to the same string, and it lets the compiler treat it as non-null inside the branch.
        val errorMessage = budgetUiState.errorMessage
        if (errorMessage != null) {
            LazyColumn.item(content = composableLambdaInstance(1962240481, true, ErrorLambda(errorMessage, 1)))
        }
        // The branch depends on the position of section within its enum declaration, not on its
        // name, so reordering the enum constants changes which group is shown; any position other
        // than 0, 1 or 2 throws NoWhenBranchMatchedException.
        when (section.ordinal) {
            0 -> {
                LazyColumn.item(content = composableLambdaInstance(875668850, true, BudgetOverviewContent(budgetUiState, onClosingChange, onAutoRecordChange, setupReportExpanded, onOpenReceiptCamera, onOpenManualReceipt, onEditDraft, onReviewReceiptAttention, onMonthNoteSave, onReceiptAmountChange, onConfirmReceiptReview, onDismissReceiptReview)))
                LazyColumn.item(content = composableLambdaInstance(-221806245, true, ActionLambda(budgetUiState, onClosingChange, setupReportExpanded, onReceiptCategoryChange, onAutoRecordChange)))
                // overviewExpanded is the same MutableState the screen passed in, so toggling it
                // inside this item recomposes the item with the new value.
                LazyColumn.item(content = composableLambdaInstance(-1050176710, true, BudgetExpandableItem(overviewExpanded, budgetUiState)))
            }
            1 -> {
                // The pending receipts item is added only while there is at least one pending
                // draft, so an empty list leaves no placeholder item behind.
                if (!budgetUiState.receiptScan.pendingDrafts.isEmpty()) {
                    LazyColumn.item(content = composableLambdaInstance(1991466350, true, PendingReceiptsContent(budgetUiState, onCardChange, 1)))
                }
                // The same rule applies to draft expenses: with no draft expenses this item is
                // skipped entirely, and the later items move up.
                if (!budgetUiState.draftExpenses.isEmpty()) {
                    LazyColumn.item(content = composableLambdaInstance(-55314985, true, DraftExpensesContent(budgetUiState, ready, recurringActions, 1)))
                }
                LazyColumn.item(content = composableLambdaInstance(1588438377, true, BudgetActionContent(onEditRecurring, budgetUiState, 1)))
                LazyColumn.item(content = composableLambdaInstance(-818140398, true, ActionLambda(budgetUiState, onPauseRecurring, onReceiptNoteChange, onReceiptDateChange, onSetupSaveChange, 3)))
                // recurring supplies the attention entries, while onRejectDraft and onEditEntry
                // are the callbacks this item forwards to.
                LazyColumn.item(content = composableLambdaInstance(1981759793, true, NoteEditorContent(recurring, budgetUiState, onRejectDraft, onEditEntry, 1)))
            }
            2 -> {
                // This item and the next receive the same historyExpanded object, so a change made
                // in one is seen by the other.
                LazyColumn.item(content = composableLambdaInstance(1521901674, true, ExpandableStateLambda(historyExpanded, 3)))
                LazyColumn.item(content = composableLambdaInstance(-884677101, true, BudgetExpandableItem(budgetUiState, historyExpanded)))
                // classId 1 makes BudgetScreenSlotContent render BudgetHistoryTimeline from
                // state.analyzeMonths.
                LazyColumn.item(content = composableLambdaInstance(1915223090, true, BudgetScreenSlotContent(budgetUiState, 1)))
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
