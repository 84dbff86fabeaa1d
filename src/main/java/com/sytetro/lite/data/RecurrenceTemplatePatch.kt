/*
 * Describes a partial change to a recurrence template: nullable fields may be left unset, while
 * the variableAmount and clearNotes flags are always given.
 */
package com.sytetro.lite.data

data class RecurrenceTemplatePatch(
    val description: String?,
    val amountCents: Long?,
    val variableAmount: Boolean,
    val categoryId: Long?,
    val frequency: String?,
    val anchorDate: String?,
    val notes: String?,
    val clearNotes: Boolean,
    val toleranceCents: Long?,
    val leadDays: Int?,
    val autoPost: Boolean?,
    val isActive: Boolean?,
)
