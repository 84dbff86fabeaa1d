/*
 * Maps one recurrence template row in the recurrence_templates table, with money held as whole
 * cents and dates held as yyyy-MM-dd text. The two parse helpers turn that text into LocalDate and
 * report any malformed value as RecurrenceValidationException with the code invalid_anchor_date.
 * Callers therefore get one validation error instead of a date-time parse error.
 */
package com.sytetro.lite.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.time.LocalDate
import java.util.UUID

/**
 * The unique index on stable_uuid makes an insert fail when another row already has the same uuid.
 * The Kotlin default gives each new instance a fresh random value.
 */
@Entity(
    tableName = "recurrence_templates",
    indices = [
        Index("category_id"),
        Index("is_active"),
        Index(value = ["stable_uuid"], unique = true),
    ],
)
data class RecurrenceTemplateEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val description: String,
    @ColumnInfo(name = "amount_cents") val amountCents: Long?,
    @ColumnInfo(name = "category_id") val categoryId: Long,
    val frequency: String,
    @ColumnInfo(name = "anchor_date") val anchorDate: String,
    val notes: String?,
    @ColumnInfo(name = "tolerance_cents", defaultValue = "200") val toleranceCents: Long,
    @ColumnInfo(name = "lead_days", defaultValue = "3") val leadDays: Int,
    @ColumnInfo(name = "auto_post", defaultValue = "0") val autoPost: Boolean,
    @ColumnInfo(name = "is_active", defaultValue = "1") val isActive: Boolean,
    @ColumnInfo(name = "last_generated_anchor") val lastGeneratedAnchor: String? = null,
    @ColumnInfo(name = "created_at_epoch_ms") val createdAtEpochMs: Long,
    @ColumnInfo(name = "updated_at_epoch_ms") val updatedAtEpochMs: Long,
    @ColumnInfo(name = "stable_uuid", defaultValue = "''") val stableUuid: String = UUID.randomUUID().toString(),
) {
    /**
     * Throws for any text that LocalDate.parse rejects, for example a day written as 32.
     */
    fun parsedAnchorDate(): LocalDate =
        try {
            LocalDate.parse(anchorDate)
        } catch (e: Exception) {
            throw RecurrenceValidationException("invalid_anchor_date")
        }

    /**
     * Returns null when no anchor has been stored. A malformed stored value reports the same code
     * as a bad anchor date.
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
