/*
 * Passes a template's active flag straight to the recurrence manager.
 */
package com.sytetro.lite.ui

internal suspend fun LedgerViewModel.setRecurrenceTemplateActiveAsync(templateId: Long, isActive: Boolean) =
    recurrenceManager.setTemplateActive(templateId, isActive)
