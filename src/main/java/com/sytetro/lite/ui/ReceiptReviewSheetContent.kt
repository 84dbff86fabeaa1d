/*
 * Prepares the inputs of ReceiptScanReviewSheet from the budget state and the current receipt
 * draft, then hands them over in one call. It builds a flat list of category choices, one
 * validation message, and the confirming and error values of the scan state. The option list and
 * the parsing results are remembered, so they are recomputed only when their key changes. The
 * validation message is worked out again on every recomposition.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/** Content of the bottom sheet in which a scanned receipt is reviewed before it is saved. */
class ReceiptReviewSheetContent(
    @JvmField val state: BudgetUiState,
    @JvmField val ui: ReceiptScanDraftUi,
    @JvmField val onAmountChange: Function1<String, Unit>,
    @JvmField val onDateChange: Function1<String, Unit>,
    @JvmField val onCategoryChange: Function1<String, Unit>,
    @JvmField val onNoteChange: Function1<String, Unit>,
    @JvmField val onConfirm: Function0<Unit>,
    @JvmField val onCancel: Function0<Unit>,
    @JvmField val onDismiss: Function0<Unit>,
    @JvmField val receiptScanState: ReceiptScanUiState,
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(columnScope: ColumnScope) {
        val budgetUiState = state
        // Options are rebuilt only when sets is not equal to the last one. Otherwise the
        // remembered list is reused.
        val options = remember(budgetUiState.sets) {
            // One option per enabled category, labelled "<set> / <category>"
            val arrayList = ArrayList<ReceiptCategoryUiOption>()
            // Sets and their categories are walked in source order, so the options stay grouped by
            // set, and a set with no enabled category adds nothing.
            for (budgetSet in budgetUiState.sets) {
                val enabledCategories = ArrayList<BudgetCategoryUiModel>()
                for (category in budgetSet.categories) {
                    if (category.isEnabled) {
                        enabledCategories.add(category)
                    }
                }
                val setOptions = ArrayList<ReceiptCategoryUiOption>(enabledCategories.size)
                for (category in enabledCategories) {
                    // For example, a set named "Home" with an enabled category "Food" gives the
                    // label "Home / Food".
                    setOptions.add(ReceiptCategoryUiOption(category.categoryId, budgetSet.name + " / " + category.name))
                }
                arrayList.addAll(setOptions)
            }
            arrayList
        }
        val draft = ui
        val amount = draft.amountText
        val date = draft.dateText
        // Keyed on the amount text; a null result is treated below as a missing amount.
        val amountCents = remember(amount) { parseBudgetCentsInput(draft.amountText) }
        val validDate = remember(date) { parseBudgetEntryDate(date) != null }
        // The checks run in a fixed order and only the first failure is reported; for example,
        // with no category and amount "0" the message is "Choose a category to save.", while with
        // a category and amount "0" the amount parses to 0 and fails the greater-than-zero check.
        val validationError = if (draft.categoryId == null) "Choose a category to save." else if (amountCents == null || amountCents <= 0L) "Enter an amount greater than zero." else if (!validDate) "Pick a valid date." else null
        val scanState = receiptScanState
        val isConfirming = scanState.isConfirming
        val errorMessage = scanState.errorMessage
        ReceiptScanReviewSheet(draft, options, validationError, onAmountChange, onDateChange, onCategoryChange, onNoteChange, onConfirm, onCancel, onDismiss, isConfirming, errorMessage)
    }
}
