package com.sytetro.lite.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer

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
) : Function3<ColumnScope, Composer, Int, Unit> {

    override fun invoke(columnScope: ColumnScope, composer: Composer, changed: Int) {
        if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            val budgetUiState = state
            // Options are rebuilt only when sets is not equal to the last one or nothing is
            // remembered yet. Otherwise the remembered list is reused.
            val setsChanged = composer.changed(budgetUiState.sets)
            var categoryOptions = composer.rememberedValue()
            if (setsChanged || categoryOptions == Composer.Empty) {
                // One option per enabled category, labelled "<set> / <category>"
                val arrayList = ArrayList<ReceiptCategoryUiOption>()
                categoryOptions = arrayList
                // Options keep set order, then category order. Disabled categories are dropped,
                // and with no sets the list is empty.
                for (budgetSet in budgetUiState.sets) {
                    val enabledCategories = ArrayList<BudgetCategoryUiModel>()
                    for (category in budgetSet.categories) {
                        if (category.isEnabled) {
                            enabledCategories.add(category)
                        }
                    }
                    val setOptions = ArrayList<ReceiptCategoryUiOption>(enabledCategories.size)
                    for (category in enabledCategories) {
                        setOptions.add(ReceiptCategoryUiOption(category.categoryId, budgetSet.name + " / " + category.name))
                    }
                    arrayList.addAll(setOptions)
                }
                composer.updateRememberedValue(categoryOptions)
            }
            @Suppress("UNCHECKED_CAST")
            val options = categoryOptions as List<ReceiptCategoryUiOption>
            val draft = ui
            val amount = draft.amountText
            val date = draft.dateText
            // The remembered values are positional slots. This amount read, the date read and the
            // options read must stay in the same order on every pass.
            val amountChanged = composer.changed(amount)
            var rememberedCents = composer.rememberedValue()
            if (amountChanged || rememberedCents == Composer.Empty) {
                // A null result means the text did not parse, and it is reported the same way as a
                // non-positive amount.
                rememberedCents = parseBudgetCentsInput(draft.amountText)
                composer.updateRememberedValue(rememberedCents)
            }
            val amountCents = rememberedCents as Long?
            val dateChanged = composer.changed(date)
            var rememberedValidDate = composer.rememberedValue()
            if (dateChanged || rememberedValidDate == Composer.Empty) {
                // Only validity is remembered. The parsed date itself is not kept.
                rememberedValidDate = parseBudgetEntryDate(date) != null
                composer.updateRememberedValue(rememberedValidDate)
            }
            val validDate = rememberedValidDate as Boolean
            // Checks run in order (category, then amount, then date), and only the first failure
            // is shown. For example, an empty category with amount "0" reports only the category.
            // Null means the draft can be confirmed.
            val validationError = if (draft.categoryId == null) "Choose a category to save." else if (amountCents == null || amountCents <= 0L) "Enter an amount greater than zero." else if (!validDate) "Pick a valid date." else null
            val scanState = receiptScanState
            val isConfirming = scanState.isConfirming
            val errorMessage = scanState.errorMessage
            ReceiptScanReviewSheet(draft, options, validationError, onAmountChange, onDateChange, onCategoryChange, onNoteChange, onConfirm, onCancel, onDismiss, isConfirming, errorMessage, composer, 0)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
