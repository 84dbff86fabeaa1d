/*
 * Immutable record of a recurring entry template, with amounts in whole cents, dates kept as
 * strings and creation and update times in epoch milliseconds.
 */
package com.sytetro.lite.api

data class ApiRecurrenceTemplate(
    val id: Long,
    val description: String,
    val amountCents: Long?,
    val categoryId: Long,
    val categoryName: String?,
    val frequency: String,
    val anchorDate: String,
    val notes: String?,
    val toleranceCents: Long,
    val leadDays: Int,
    val autoPost: Boolean,
    val isActive: Boolean,
    val lastGeneratedAnchor: String?,
    val nextDueDate: String?,
    val createdAtEpochMs: Long,
    val updatedAtEpochMs: Long
)
