package com.sytetro.lite.ui

import androidx.compose.runtime.mutableStateOf
import com.sytetro.lite.data.Money

// Creates the initial state for one field of the expense edit form, chosen by kind.
class ExpenseLogStateInit(
    private val model: ExpenseLogUiModel,
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> mutableStateOf(model.categoryId)
        1 -> mutableStateOf(model.description.orEmpty())
        // The minus sign is stripped from the text; the last branch keeps it as a flag that is
        // true when amountCents is negative.
        2 -> mutableStateOf(Money.formatPlain(model.amountCents).removePrefix("-"))
        3 -> mutableStateOf(LedgerDates.input(LedgerDates.toLocalDate(model.occurredAtEpochMs)))
        else -> mutableStateOf(model.amountCents < 0L)
    }
}
