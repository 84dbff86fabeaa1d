package com.sytetro.lite.ui

/** The values of the recurring-template form, as handed to RecurringUiActions.onSaveTemplateForm. */
data class RecurrenceTemplateFormRequest(
    val description: String?,
    val amountCents: Long?,
    val categoryId: Long?,
    val frequency: String?,
    val anchorDate: String?,
    val notes: String?,
)
