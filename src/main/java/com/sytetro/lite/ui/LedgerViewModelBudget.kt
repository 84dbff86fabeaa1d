/*
 * Extension functions on LedgerViewModel that run the budget tab, keeping all of its state in the
 * budget part of _uiState. refreshBudgetMonthData loads the selected month from the repository and
 * the recurrence manager, and builds the draft sets, the expense log, the recurring drafts and
 * templates, and the analysis rows. Draft edits pass through editBudgetDraft, which takes an undo
 * snapshot, reindexes the sets and marks the draft dirty. saveBudgetDraft and budgetWrite run
 * writes on viewModelScope with the status set to SAVING, and reload the month after a write
 * succeeds. The recurring-expense callbacks either go through budgetWrite or launch their own
 * coroutine and reload on success.
 */
package com.sytetro.lite.ui

import androidx.lifecycle.viewModelScope
import com.sytetro.lite.data.ConfirmDraftResult
import com.sytetro.lite.data.ExpenseSetEntity
import com.sytetro.lite.data.ExpenseSetWithCategories
import com.sytetro.lite.data.Money
import com.sytetro.lite.data.RecurrenceFrequency
import com.sytetro.lite.data.RecurrenceSchedule
import com.sytetro.lite.data.RecurrenceTemplateInput
import com.sytetro.lite.data.deleteExpenseLine
import com.sytetro.lite.data.ensureDefaultExpenseBudget
import com.sytetro.lite.data.sumCentsExact
import com.sytetro.lite.data.updateExpenseLine
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.update

// The budget tab's behaviour of LedgerViewModel: loading the month, the budget draft and its save,
// the expense entry and log, and the recurring expenses.

/**
 * The stored sets with their categories and the monthly budget in force at the start of [month].
 */
internal suspend fun LedgerViewModel.budgetModelsForMonth(month: String): List<BudgetSetUiModel> {
    // Budgets are looked up by category id as of the month's first instant. A category with no
    // entry shows a zero amount, and the flag passed as budget != null records that it has no
    // stored budget.
    val budgets = repository.activeCategoryBudgetsAsOf(budgetMonthStartEpochMs(month))
    // The Unassigned group is appended after the stored sets, so setIndex gives it the last
    // position.
    return (repository.allExpenseSetsWithCategories() + unassignedExpenseGroup()).mapIndexed { setIndex, stored ->
        val categories = stored.categories.mapIndexed { index, category ->
            val budget = budgets[category.id]
            BudgetCategoryUiModel(
                category.id,
                stored.set.id,
                category.name,
                index,
                budget?.amountCents ?: 0L,
                category.isSystem,
                category.isEnabled,
                budget != null,
                category.autoFillEnabled,
            )
        }
        // Only enabled categories count toward the set's total. For example, enabled categories of
        // 5000 and 2500 cents plus a disabled one of 1000 give a total of 7500.
        BudgetSetUiModel(
            stored.set.id,
            stored.set.name,
            setIndex,
            categories.filter { it.isEnabled }.sumCentsExact(BudgetCategoryUiModel::monthlyBudgetCents),
            categories,
        )
    }
}

/**
 * The categories without a set (the local API makes them) as the "Unassigned" group, which
 * replaceExpenseBudgetDraft saves back without a set; none when every category has a set. The
 * [historical] group, for the History, holds the archived ones too.
 */
private suspend fun LedgerViewModel.unassignedExpenseGroup(historical: Boolean = false): List<ExpenseSetWithCategories> =
    (if (historical) repository.expenseCategoryDao.allIncludingArchived() else repository.expenseCategoryDao.all())
        .filter { it.setId == null }.takeIf { it.isNotEmpty() }
        ?.let { listOf(ExpenseSetWithCategories(ExpenseSetEntity(name = "Unassigned", sortOrder = Int.MAX_VALUE, createdAtEpochMs = 0L), it)) }
        .orEmpty()

/** Opens the budget tab's data: the default budget on first use, then the selected month. */
fun LedgerViewModel.loadBudgets() {
    // The loading flag is raised before the coroutine starts. refreshBudgetMonthData clears it on
    // both success and failure.
    _uiState.update { it.copy(budget = it.budget.copy(isLoadingBudgets = true)) }
    viewModelScope.launch {
        // runCatching swallows a failure here, so the month still loads even if the default budget
        // could not be made.
        runCatching { repository.ensureDefaultExpenseBudget() }
        refreshBudgetMonthData()
    }
}

/**
 * Reloads the selected month: the stored budget (kept as the draft unless unsaved edits exist),
 * the month's expense lines, the recurring drafts and templates (and the open template's history),
 * and the month's analysis.
 */
internal suspend fun LedgerViewModel.refreshBudgetMonthData() {
    // The month is read once, so every query in this refresh describes the same month. Each month
    // change launches its own refresh.
    val month = _uiState.value.budget.budgetMonth
    runCatching {
        val sets = budgetModelsForMonth(month)
        val from = budgetMonthStartEpochMs(month)
        val to = budgetMonthEndEpochMs(month)
        val lines = repository.expensesInRange(from, to)
        // The name map comes from the current sets, including Unassigned. A draft or template
        // whose category is not among them gets an empty name through orEmpty.
        val categoryNames = sets.flatMap { it.categories }.associate { it.categoryId to it.name }
        // All drafts are listed, not only those dated in the selected month.
        val drafts = recurrenceManager.expenses.allDrafts().map { draft ->
            DraftExpenseUi(
                draft.id,
                draft.description,
                draft.amountCents,
                draft.categoryId,
                categoryNames[draft.categoryId].orEmpty(),
                draft.occurredAtEpochMs,
                draft.recurrenceId,
                draft.description,
            )
        }
        // When nothing has been generated yet, nextCycleAfter is given the day before the anchor,
        // so the anchor day itself comes after the reference date.
        val templates = recurrenceManager.templates.all().map { template ->
            val frequency = RecurrenceFrequency.parse(template.frequency)
            val anchor = template.parsedAnchorDate()
            val last = template.parsedLastGeneratedAnchor()
            RecurrenceTemplateUi(
                template.id,
                template.description,
                template.amountCents,
                template.categoryId,
                categoryNames[template.categoryId].orEmpty(),
                frequency,
                anchor,
                template.notes,
                template.toleranceCents,
                template.leadDays,
                template.autoPost,
                template.isActive,
                last,
                RecurrenceSchedule.nextCycleAfter(frequency, anchor, last ?: anchor.minusDays(1L)),
            )
        }
        // The history is built for the selected month only, so history.months holds at most that
        // one snapshot.
        val months = listOf(YearMonth.from(parseBudgetMonth(month)))
        // The history uses the sets, category revisions and budget periods including archived
        // ones, so a month's snapshot can name categories that no longer appear in sets.
        val history = RefreshBudgetHistoryAction(
            this,
            months,
            repository.allHistoricalExpenseSetsWithCategories() + unassignedExpenseGroup(historical = true),
            lines,
            repository.allCategoryBudgetPeriods(),
            repository.allExpenseSetRevisions(),
            repository.allExpenseCategoryRevisions(),
        ).run()
        // Each snapshot becomes an analysis input: its items rebuilt as set models, plus the
        // actual spending in cents keyed by category id.
        val analyzeRows = budgetAnalyzeUiModelsFromMonthlySnapshots(
            history.months.map { snapshot ->
                BudgetAnalyzeMonthSnapshot(
                    budgetSetUiModelsFromHistory(snapshot.items),
                    snapshot.items.associate { it.categoryId to it.actualCents },
                )
            },
        )
        // All fields are written in one update, so the UI never sees the new log lines next to the
        // old templates.
        _uiState.update { state ->
            val budget = state.budget
            // Unsaved edits stay as the draft; the stored budget still becomes the saved one.
            val draftSets = if (budget.isBudgetDraftDirty) budget.sets else sets
            state.copy(
                budget = budget.copy(
                    sets = draftSets,
                    persistedSets = sets,
                    // A deleted (archived) category's lines stay listed under its name in the month.
                    expenseLogLines = expenseLogUiModels(lines, budgetSetUiModelsFromHistory(history.months.flatMap { it.items }) + sets),
                    draftExpenses = drafts,
                    recurrenceTemplates = templates,
                    analyzeRows = analyzeRows,
                    analyzeMonths = history.months.map { it.month.toString() },
                    isLoadingBudgets = false,
                ),
            )
        }
        // The open template is read from the state after the update, so a template selected during
        // the load is still refreshed.
        _uiState.value.budget.recurrenceHistoryTemplateId?.let { loadRecurrenceHistory(it) }
    }.onFailure { error ->
        if (error is CancellationException) throw error
        _uiState.update { it.copy(budget = it.budget.copy(isLoadingBudgets = false)) }
        // setBudgetError also resets saveStatus to IDLE, which ends a write whose follow-up reload
        // failed.
        setBudgetError(error.message ?: "Budget could not be loaded.")
    }
}

/** Shows [message] on the budget tab and ends a save in progress. */
internal fun LedgerViewModel.setBudgetError(message: String) {
    // The change time is stamped together with the IDLE status, as every status change in this
    // file does.
    _uiState.update {
        it.copy(
            budget = it.budget.copy(
                errorMessage = message,
                saveStatus = BudgetSaveStatus.IDLE,
                saveStatusChangedAtEpochMs = System.currentTimeMillis(),
            ),
        )
    }
}

fun LedgerViewModel.clearBudgetError() {
    // Only the message is cleared; the save status is left as it is.
    _uiState.update { it.copy(budget = it.budget.copy(errorMessage = null)) }
}

fun LedgerViewModel.selectBudgetMonth(month: YearMonth) {
    // The month is stored as YearMonth.toString() text, and parseBudgetMonth reads it back during
    // the refresh.
    _uiState.update { it.copy(budget = it.budget.copy(budgetMonth = month.toString())) }
    viewModelScope.launch { refreshBudgetMonthData() }
}

// ---- the budget draft: sets and categories with monthly amounts, saved by the save bar ----

/** Selects a set (and none of its categories) in the setup table and loads its name for editing. */
fun LedgerViewModel.selectBudgetSet(setId: Long?) {
    // An unknown or null id still becomes the selection, and the name field is then left empty.
    _uiState.update { state ->
        val set = state.budget.sets.firstOrNull { it.setId == setId }
        state.copy(budget = state.budget.copy(selectedSetId = setId, setDraftName = set?.name.orEmpty()))
    }
}

/** Selects a category and loads its name, monthly amount and auto-fill flag for editing. */
fun LedgerViewModel.selectBudgetCategory(categoryId: Long?) {
    _uiState.update { state ->
        val category = state.budget.sets.flatMap { it.categories }.firstOrNull { it.categoryId == categoryId }
        state.copy(
            budget = state.budget.copy(
                selectedCategoryId = categoryId,
                categoryDraftName = category?.name.orEmpty(),
                setDraftBudgetText = category?.let { Money.formatPlain(it.monthlyBudgetCents) }.orEmpty(),
                categoryDraftAutoFillEnabled = category?.autoFillEnabled ?: false,
            ),
        )
    }
}

/** Applies [change] to the draft sets, keeping the previous draft for undo. */
private fun LedgerViewModel.editBudgetDraft(
    change: BudgetUiState.(MutableList<BudgetSetUiModel>) -> BudgetUiState,
) {
    // The snapshot is taken before change runs, so undoBudgetDraft, which reads from the front of
    // budgetUndoStack, restores the draft as it was before this edit.
    _uiState.update { state ->
        val budget = state.budget.withBudgetDraftSnapshot()
        // change receives a mutable copy. It may edit that copy in place or return new sets
        // through copy, and only the sets it returns are kept.
        val sets = budget.sets.toMutableList()
        val changed = budget.change(sets)
        // Reindexing after every change keeps each set's position equal to its place in the list.
        // The dirty flag is set for every call.
        state.copy(budget = changed.copy(sets = reindexedSets(changed.sets), isBudgetDraftDirty = true))
    }
}

/**
 * Only the set holding the selected category is rebuilt and has its total recomputed; other sets
 * are returned as they are.
 */
private fun BudgetUiState.withSelectedCategory(
    sets: MutableList<BudgetSetUiModel>,
    change: (BudgetCategoryUiModel) -> BudgetCategoryUiModel,
): BudgetUiState = copy(
    sets = sets.map { set ->
        if (set.categories.none { it.categoryId == selectedCategoryId }) {
            set
        } else {
            set.copy(categories = set.categories.map { if (it.categoryId == selectedCategoryId) change(it) else it })
                .withRecomputedBudget()
        }
    },
)

/**
 * The new set goes last and becomes the selection, with no category selected.
 */
fun LedgerViewModel.addBudgetSet() {
    editBudgetDraft { sets ->
        val set = BudgetSetUiModel(nextDraftId, "New set", sets.size, 0L, emptyList())
        sets += set
        copy(
            sets = sets,
            nextDraftId = nextDraftId - 1,
            selectedSetId = set.setId,
            selectedCategoryId = null,
            setDraftName = set.name,
        )
    }
}

/** Adds a category to the selected set, or to the first set when none is selected. */
fun LedgerViewModel.addBudgetCategory() {
    editBudgetDraft { sets ->
        val setIndex = sets.indexOfFirst { it.setId == selectedSetId }.takeIf { it >= 0 } ?: 0
        val set = sets.getOrNull(setIndex) ?: return@editBudgetDraft this
        val category = BudgetCategoryUiModel(
            nextDraftId, set.setId, "New category", set.categories.size, 0L, false, true, false, false,
        )
        sets[setIndex] = set.copy(categories = set.categories + category)
        copy(
            sets = sets,
            nextDraftId = nextDraftId - 1,
            selectedSetId = set.setId,
            selectedCategoryId = category.categoryId,
            categoryDraftName = category.name,
            setDraftBudgetText = "",
            categoryDraftAutoFillEnabled = false,
        )
    }
}

fun LedgerViewModel.updateSetDraftName(name: String) {
    editBudgetDraft { sets ->
        copy(sets = sets.map { if (it.setId == selectedSetId) it.copy(name = name) else it }, setDraftName = name)
    }
}

fun LedgerViewModel.updateCategoryDraftName(name: String) {
    editBudgetDraft { sets -> withSelectedCategory(sets) { it.copy(name = name) }.copy(categoryDraftName = name) }
}

/** The amount applies once it reads as money; blank means a zero budget. */
fun LedgerViewModel.updateSetDraftBudgetText(text: String) {
    // Text that does not parse yet (for example, partway through typing) is kept in the field
    // only. It leaves the draft, the undo stack and the dirty flag untouched.
    val cents = parseBudgetCentsInput(text)
    if (cents == null) {
        _uiState.update { it.copy(budget = it.budget.copy(setDraftBudgetText = text)) }
        return
    }
    editBudgetDraft { sets ->
        withSelectedCategory(sets) { it.copy(monthlyBudgetCents = cents) }.copy(setDraftBudgetText = text)
    }
}

fun LedgerViewModel.updateCategoryDraftAutoFill(enabled: Boolean) {
    editBudgetDraft { sets ->
        withSelectedCategory(sets) { it.copy(autoFillEnabled = enabled) }.copy(categoryDraftAutoFillEnabled = enabled)
    }
}

/**
 * The category is given by id rather than by selection, and every set's total is recomputed
 * afterward.
 */
fun LedgerViewModel.setBudgetCategoryEnabled(categoryId: Long, enabled: Boolean) {
    editBudgetDraft { sets ->
        copy(
            sets = sets.map { set ->
                set.copy(categories = set.categories.map { if (it.categoryId == categoryId) it.copy(isEnabled = enabled) else it })
                    .withRecomputedBudget()
            },
        )
    }
}

/**
 * The selected category is removed from whichever set holds it. Later categories close up their
 * indices, and the selection is cleared.
 */
fun LedgerViewModel.deleteSelectedBudgetCategory() {
    editBudgetDraft { sets ->
        copy(
            sets = sets.map { set ->
                set.copy(categories = reindexedCategories(set.categories.filter { it.categoryId != selectedCategoryId }))
                    .withRecomputedBudget()
            },
            selectedCategoryId = null,
        )
    }
}

/** Moves the selected set one place up ([step] -1) or down (+1). */
fun LedgerViewModel.moveSelectedBudgetSet(step: Int) {
    editBudgetDraft { sets ->
        val from = sets.indexOfFirst { it.setId == selectedSetId }
        val to = from + step
        // Nothing selected gives from = -1. A move past either end, such as the first set with
        // step -1, leaves the order as it is.
        if (from < 0 || to !in sets.indices) return@editBudgetDraft this
        // The item is removed and then inserted at the neighbouring index, which works in both
        // directions. For example, [A,B,C] with B moved +1 becomes [A,C] and then [A,C,B].
        sets.add(to, sets.removeAt(from))
        copy(sets = sets)
    }
}

/** Moves the selected category one place up ([step] -1) or down (+1) within its set. */
fun LedgerViewModel.moveSelectedBudgetCategory(step: Int) {
    editBudgetDraft { sets ->
        copy(
            sets = sets.map { set ->
                val categories = set.categories.toMutableList()
                val from = categories.indexOfFirst { it.categoryId == selectedCategoryId }
                val to = from + step
                // Sets that do not hold the selected category, and moves past either end, keep the
                // set unchanged.
                if (from < 0 || to !in categories.indices) return@map set
                categories.add(to, categories.removeAt(from))
                set.copy(categories = reindexedCategories(categories))
            },
        )
    }
}

/** Restores the draft as it stood before the last edit. */
fun LedgerViewModel.undoBudgetDraft() {
    _uiState.update { state ->
        val budget = state.budget
        // An empty undo stack leaves the state untouched.
        val previous = budget.budgetUndoStack.firstOrNull() ?: return@update state
        state.copy(
            budget = budget.copy(
                sets = previous,
                budgetUndoStack = budget.budgetUndoStack.drop(1),
                isBudgetDraftDirty = previous != budget.persistedSets,
            ),
        )
    }
}

/** Saves the draft through replaceExpenseBudgetDraft, in force from the budget month's start. */
fun LedgerViewModel.saveBudgetDraft() {
    // The draft is captured before the launch, so edits made while the save runs are not part of
    // it. On success, the state's sets are replaced by the saved ones.
    val draft = _uiState.value.budget
    // When canStartBudgetWrite refuses, nothing happens and no message is shown.
    if (!draft.canStartBudgetWrite()) return
    _uiState.update {
        it.copy(budget = it.budget.copy(saveStatus = BudgetSaveStatus.SAVING, errorMessage = null))
    }
    viewModelScope.launch {
        // The result is destructured into the saved sets and the number of auto-fill entries. The
        // sets are cast to List<BudgetSetUiModel> without a check.
        runCatching { PersistBudgetDraftAction(this@saveBudgetDraft, draft).run() }
            .onSuccess { (sets, filled) ->
                @Suppress("UNCHECKED_CAST")
                val saved = sets as List<BudgetSetUiModel>
                _uiState.update {
                    it.copy(
                        budget = it.budget.copy(
                            sets = saved,
                            persistedSets = saved,
                            budgetUndoStack = emptyList(),
                            isBudgetDraftDirty = false,
                            selectedSetId = null,
                            selectedCategoryId = null,
                            saveStatus = BudgetSaveStatus.IDLE,
                            saveStatusChangedAtEpochMs = System.currentTimeMillis(),
                            completedWriteCount = it.budget.completedWriteCount + 1,
                        ),
                        infoMessage = if (filled > 0) "Budget saved; $filled auto-fill entries added." else "Budget saved.",
                    )
                }
                // The draft is no longer dirty, so this reload replaces the sets with the stored
                // budget.
                refreshBudgetMonthData()
            }
            .onFailure { error ->
                if (error is CancellationException) throw error
                setBudgetError(error.message ?: "Budget could not be saved.")
            }
    }
}

// ---- logging an expense ----

fun LedgerViewModel.closeExpenseEntry() {
    _uiState.update { it.copy(budget = it.budget.copy(showQuickExpenseEntry = false)) }
}

/** Picks the expense's category by its "set / category" label. */
fun LedgerViewModel.selectExpenseCategoryLabel(label: String) {
    _uiState.update { state ->
        val id = state.budget.sets.firstNotNullOfOrNull { set ->
            set.categories.firstOrNull { "${set.name} / ${it.name}" == label }?.categoryId
        }
        state.copy(budget = state.budget.copy(selectedExpenseCategoryId = id))
    }
}

fun LedgerViewModel.updateExpenseAmount(text: String) {
    _uiState.update { it.copy(budget = it.budget.copy(expenseAmountText = text)) }
}

fun LedgerViewModel.updateExpenseDescription(text: String) {
    _uiState.update { it.copy(budget = it.budget.copy(expenseDescription = text)) }
}

fun LedgerViewModel.updateExpenseDate(text: String) {
    _uiState.update { it.copy(budget = it.budget.copy(expenseDate = text)) }
}

fun LedgerViewModel.toggleExpenseRefund() {
    _uiState.update { it.copy(budget = it.budget.copy(isRefund = !it.budget.isRefund)) }
}

/**
 * Saves the expense form; an amount [Money] cannot read, or a date that is no date, is refused with
 * a message and nothing is written. A refund is saved as a negative amount.
 */
fun LedgerViewModel.saveManualExpense() {
    val budget = _uiState.value.budget
    // The sign comes from the refund toggle, not the text. The log edit below parses with true
    // instead, where the amount text may carry its own minus sign.
    val cents = Money.parseEntryCents(budget.expenseAmountText, false)
    if (cents == null) {
        setBudgetError("Enter an amount such as 12.50.")
        return
    }
    val date = parseBudgetEntryDate(budget.expenseDate)
    if (date == null) {
        setBudgetError("Enter the date as MM/DD/YYYY.")
        return
    }
    // The date becomes the start of that day in the system time zone, in epoch milliseconds. The
    // log edit uses the same conversion.
    val occurredAt = date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
    // SAVING is set before the launch. saveManualExpenseBody gets the budget state captured when
    // the action started.
    _uiState.update { it.copy(budget = it.budget.copy(errorMessage = null, saveStatus = BudgetSaveStatus.SAVING)) }
    viewModelScope.launch {
        // A refund is negated here. For example, 12.50 parses to 1250 cents and is passed as
        // -1250.
        saveManualExpenseBody(if (budget.isRefund) -cents else cents, budget.selectedExpenseCategoryId, occurredAt, budget)
    }
}

// ---- the expense log: edit, delete, filter ----

/** Saves an edited log line; the amount text may carry a minus sign for a refund. */
fun LedgerViewModel.saveExpenseLineEdit(category: BudgetCategoryUiModel, amountText: String, lineId: Long, description: String, dateText: String) {
    val cents = Money.parseEntryCents(amountText, true)
    val date = parseBudgetEntryDate(dateText)
    // Both fields are parsed before either is checked. When both fail, only the amount message is
    // shown.
    if (cents == null || date == null) {
        setBudgetError(if (cents == null) "Enter an amount such as 12.50." else "Enter the date as MM/DD/YYYY.")
        return
    }
    budgetWrite("Expense could not be saved.") {
        // The line takes the category of the passed model, so editing can also move it to another
        // category.
        repository.updateExpenseLine(
            lineId,
            category.categoryId,
            cents,
            description,
            date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
        )
    }
}

fun LedgerViewModel.deleteExpenseLine(lineId: Long) {
    // With repository as the explicit receiver, this call resolves to the imported repository
    // function, not to this view-model method of the same name.
    budgetWrite("Expense could not be deleted.") { repository.deleteExpenseLine(lineId) }
}

/**
 * The search and filter setters only store their values; none of them reloads the month.
 */
fun LedgerViewModel.setExpenseCategorySearch(text: String) {
    _uiState.update { it.copy(budget = it.budget.copy(expenseCategorySearch = text)) }
}

fun LedgerViewModel.setExpenseDateSearch(text: String) {
    _uiState.update { it.copy(budget = it.budget.copy(expenseDateSearch = text)) }
}

fun LedgerViewModel.setExpenseDescriptionSearch(text: String) {
    _uiState.update { it.copy(budget = it.budget.copy(expenseDescriptionSearch = text)) }
}

fun LedgerViewModel.setExpenseLogTypeFilter(filter: ExpenseLogTypeFilter) {
    _uiState.update { it.copy(budget = it.budget.copy(expenseLogTypeFilter = filter)) }
}

/**
 * Runs one budget write: SAVING while it runs, the month reloaded and the write counted after it,
 * or [failure] (or the error's own message) shown when it fails.
 */
private fun LedgerViewModel.budgetWrite(failure: String, write: suspend () -> Unit) {
    // The error is cleared and SAVING is set at once, before the coroutine starts.
    _uiState.update { it.copy(budget = it.budget.copy(errorMessage = null, saveStatus = BudgetSaveStatus.SAVING)) }
    viewModelScope.launch {
        runCatching { write() }
            .onSuccess {
                // The reload comes before the status returns to IDLE, so SAVING lasts through it.
                // completedWriteCount then grows by one.
                refreshBudgetMonthData()
                _uiState.update {
                    it.copy(
                        budget = it.budget.copy(
                            saveStatus = BudgetSaveStatus.IDLE,
                            saveStatusChangedAtEpochMs = System.currentTimeMillis(),
                            completedWriteCount = it.budget.completedWriteCount + 1,
                        ),
                    )
                }
            }
            .onFailure { error ->
                if (error is CancellationException) throw error
                // setBudgetError sets the status back to IDLE along with the message.
                setBudgetError(error.message ?: failure)
            }
    }
}

// ---- recurring expenses ----

/** The callbacks of the recurring-expense cards, each running through [LedgerViewModel.recurrenceManager]. */
fun LedgerViewModel.recurringUiActions(): RecurringUiActions = RecurringUiActions(
    onConfirmDraft = { id -> budgetWrite("Draft could not be confirmed.") { confirmDraftAndAskDrift(id) } },
    onConfirmDraftWith = { id, amount, categoryId, description, notes, occurredAt, onDone ->
        viewModelScope.launch {
            // This path bypasses budgetWrite, so saveStatus and the budget error message are left
            // untouched. onDone gets null on success or the exception on failure, and it runs
            // before the reload.
            val result = runCatching { confirmManualExpenseDraft(id, amount, categoryId, description, notes, occurredAt) }
            onDone(result.exceptionOrNull())
            result.onSuccess {
                askDraftDrift(id, it)
                refreshBudgetMonthData()
            }
        }
    },
    onSaveDraftEdits = { id, amount, categoryId, description, notes, occurredAt, onDone ->
        viewModelScope.launch {
            val result = runCatching {
                // A null amount is stored as 0 cents.
                recurrenceManager.updateDraft(id, amount ?: 0L, categoryId, description, notes, occurredAt)
            }
            onDone(result.exceptionOrNull())
            result.onSuccess { refreshBudgetMonthData() }
        }
    },
    onDismissDraft = { id -> budgetWrite("Draft could not be dismissed.") { recurrenceManager.dismissDraft(id) } },
    onDiscardDraft = { id, onDone ->
        budgetWrite("Draft could not be deleted.") {
            recurrenceManager.dismissDraft(id)
            // onDone runs only after the dismissal succeeds. If dismissDraft throws, the error
            // message is shown and onDone is not called.
            onDone()
        }
    },
    onSaveTemplateForm = { request, autoPost, _ ->
        budgetWrite("Recurring expense could not be saved.") {
            // Each form save creates a new template through createTemplate, and the callback's
            // third value is ignored.
            recurrenceManager.createTemplate(
                RecurrenceTemplateInput(
                    request.description,
                    request.amountCents,
                    request.categoryId,
                    request.frequency,
                    request.anchorDate,
                    request.notes,
                    null,
                    null,
                    autoPost,
                    true,
                ),
            )
        }
    },
    onDeleteTemplate = { id -> budgetWrite("Recurring expense could not be deleted.") { recurrenceManager.deleteTemplate(id) } },
    onSetTemplateActive = { id, active ->
        budgetWrite("Recurring expense could not be changed.") { setRecurrenceTemplateActiveAsync(id, active) }
    },
    onGenerateTemplateNow = { id ->
        budgetWrite("The next expense could not be generated.") {
            // The next expense is generated using the system time zone.
            recurrenceManager.generateNextNow(id, ZoneId.systemDefault())
        }
    },
    onSelectHistoryTemplate = { id ->
        _uiState.update { it.copy(budget = it.budget.copy(recurrenceHistoryTemplateId = id, recurrenceHistory = emptyList())) }
        viewModelScope.launch { loadRecurrenceHistory(id) }
    },
    onUpdateTemplateAmount = { id, amount ->
        budgetWrite("Recurring amount could not be changed.") {
            // A null amount skips the template update but still clears the drift prompt.
            if (amount != null) recurrenceManager.updateTemplateAmount(id, amount)
            // The prompt is cleared inside the write, so it stays open if the amount update
            // throws.
            _uiState.update { it.copy(budget = it.budget.copy(pendingDraftDrift = null)) }
        }
    },
    onDismissDriftPrompt = { _uiState.update { it.copy(budget = it.budget.copy(pendingDraftDrift = null)) } },
)

/** Confirms a draft as it stands. */
private suspend fun LedgerViewModel.confirmDraftAndAskDrift(id: Long) = askDraftDrift(id, recurrenceManager.confirmDraft(id))

/** A confirmed amount off the template's by more than its tolerance asks to update it. */
private fun LedgerViewModel.askDraftDrift(id: Long, result: ConfirmDraftResult) {
    // A confirmation without drift leaves any prompt already shown as it is.
    val drift = result.drift ?: return
    _uiState.update {
        // The prompt holds the draft id, the template id and both amounts. It stays until
        // onUpdateTemplateAmount or onDismissDriftPrompt clears it.
        it.copy(budget = it.budget.copy(pendingDraftDrift = DraftDriftUi(id, drift.templateId, drift.templateAmountCents, drift.confirmedAmountCents)))
    }
}

/** The recurring-template form's frequencies, by stored name. */
internal val recurrenceFrequencyNames: List<String> = RecurrenceFrequency.entries.map { it.name }

/**
 * Today's date in the system default zone, as LocalDate's ISO yyyy-MM-dd text.
 */
internal fun defaultRecurrenceAnchor(): String = LocalDate.now().toString()
