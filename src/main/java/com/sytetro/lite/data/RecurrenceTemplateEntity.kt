package com.sytetro.lite.data

import java.time.LocalDate
import java.util.UUID

data class RecurrenceTemplateEntity(
    val id: Long = 0,
    val description: String,
    val amountCents: Long?,
    val categoryId: Long,
    val frequency: String,
    val anchorDate: String,
    val notes: String?,
    val toleranceCents: Long,
    val leadDays: Int,
    val autoPost: Boolean,
    val isActive: Boolean,
    val lastGeneratedAnchor: String? = null,
    val createdAtEpochMs: Long,
    val updatedAtEpochMs: Long,
    val stableUuid: String = UUID.randomUUID().toString(),
) {
    /**
     * Parse failures surface as RecurrenceValidationException("invalid_anchor_date") instead of a
     * parse exception; expects ISO yyyy-MM-dd text.
     */
    fun parsedAnchorDate(): LocalDate =
        try {
            LocalDate.parse(anchorDate)
        } catch (e: Exception) {
            throw RecurrenceValidationException("invalid_anchor_date")
        }

    /**
     * Null means no generated anchor; a malformed stored value raises the same invalid_anchor_date
     * error.
     */
    fun parsedLastGeneratedAnchor(): LocalDate? =
        lastGeneratedAnchor?.let { value ->
            try {
                LocalDate.parse(value)
            } catch (e: Exception) {
                throw RecurrenceValidationException("invalid_anchor_date")
            }
        }
}
