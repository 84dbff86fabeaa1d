/*
 * Groups the callbacks for recurring drafts and templates into one immutable value that a caller
 * builds once and hands down as a single argument.
 */
package com.sytetro.lite.ui

/**
 * Several callbacks take a trailing completion lambda: the confirm-with and save-edits variants
 * pass it a nullable Throwable, while onDiscardDraft's takes no arguments.
 */
data class RecurringUiActions(
    val onConfirmDraft: (Long) -> Unit,
    val onConfirmDraftWith: (Long, Long?, Long?, String?, String?, Long?, (Throwable?) -> Unit) -> Unit,
    val onSaveDraftEdits: (Long, Long?, Long, String?, String?, Long, (Throwable?) -> Unit) -> Unit,
    val onDismissDraft: (Long) -> Unit,
    val onDiscardDraft: (Long, () -> Unit) -> Unit,
    val onSaveTemplateForm: (RecurrenceTemplateFormRequest, Boolean, String?) -> Unit,
    val onDeleteTemplate: (Long) -> Unit,
    val onSetTemplateActive: (Long, Boolean) -> Unit,
    val onGenerateTemplateNow: (Long) -> Unit,
    val onSelectHistoryTemplate: (Long) -> Unit,
    val onUpdateTemplateAmount: (Long, Long?) -> Unit,
    val onDismissDriftPrompt: () -> Unit
)
