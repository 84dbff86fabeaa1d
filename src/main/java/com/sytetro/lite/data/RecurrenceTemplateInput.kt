/*
 * Holds caller-supplied template values. Every field is nullable, so any of them may be absent,
 * and nothing here checks or fills them.
 */
package com.sytetro.lite.data

data class RecurrenceTemplateInput(
    val description: String?,
    val amountCents: Long?,
    val categoryId: Long?,
    val frequency: String?,
    val anchorDate: String?,
    val notes: String?,
    val toleranceCents: Long?,
    val leadDays: Int?,
    val autoPost: Boolean?,
    val isActive: Boolean?,
)
