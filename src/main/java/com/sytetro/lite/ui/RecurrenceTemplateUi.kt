/*
 * Holds a read-only snapshot of one recurrence template for display, carrying both the category id
 * and its name.
 */
package com.sytetro.lite.ui

import com.sytetro.lite.data.RecurrenceFrequency
import java.time.LocalDate

/**
 * Money fields are whole cents stored as Long; amountCents, notes, lastGeneratedAnchor and
 * nextDueDate may be null.
 */
data class RecurrenceTemplateUi(
    val id: Long,
    val description: String,
    val amountCents: Long?,
    val categoryId: Long,
    val categoryName: String,
    val frequency: RecurrenceFrequency,
    val anchorDate: LocalDate,
    val notes: String?,
    val toleranceCents: Long,
    val leadDays: Int,
    val autoPost: Boolean,
    val isActive: Boolean,
    val lastGeneratedAnchor: LocalDate?,
    val nextDueDate: LocalDate?
)
