/*
 * Manages recurring-expense templates and the line items generated from them, on top of a Room
 * database. Templates are created and patched with validation that throws
 * RecurrenceValidationException carrying a short code string. Generation walks each template's
 * schedule forward from its last generated anchor and inserts line items, which are drafts unless
 * the template auto-posts a fixed amount. Drafts are then confirmed, edited or dismissed;
 * confirming compares the final amount with the template's expected amount. Multi-step writes run
 * inside database.withTransaction, so an inserted instance and the template's markGenerated update
 * commit or roll back together.
 */
package com.sytetro.lite.data

import androidx.room.withTransaction
import java.time.LocalDate
import java.time.ZoneId
import kotlin.math.abs

/**
 * All three DAOs come from the same database, so one withTransaction block can span templates,
 * line items and categories.
 */
class RecurrenceManager(val database: LedgerDatabase) {
    val templates = database.recurrenceDao()
    val expenses = database.expenseLineItemDao()
    val categories = database.expenseCategoryDao()

    /**
     * Returns the new template's row id. Defaults when the input leaves a field null: tolerance
     * 200 cents, 3 lead days, autoPost false, active true.
     */
    suspend fun createTemplate(input: RecurrenceTemplateInput): Long {
        val description = input.description?.trim()?.ifBlank { null }
            ?: throw RecurrenceValidationException("description_required")
        val category = resolveUsableCategory(input.categoryId)
        val frequency = RecurrenceFrequency.parse(input.frequency.orEmpty())
        // Any parse failure is turned into null, so a malformed date and a missing date both end
        // in invalid_anchor_date.
        val anchor = input.anchorDate?.let {
            try {
                LocalDate.parse(it)
            } catch (e: Exception) {
                null
            }
        } ?: throw RecurrenceValidationException("invalid_anchor_date")
        // A null amount is kept and marks a variable-amount template; generated instances then
        // take a suggested amount instead.
        val amount = input.amountCents?.also(::validateAmount)
        val tolerance = input.toleranceCents ?: 200L
        if (tolerance < 0L) throw RecurrenceValidationException("invalid_tolerance")
        val leadDays = input.leadDays ?: 3
        if (leadDays < 0) throw RecurrenceValidationException("invalid_lead_days")

        val now = System.currentTimeMillis()
        return templates.insert(
            RecurrenceTemplateEntity(
                description = description,
                amountCents = amount,
                categoryId = category.id,
                frequency = frequency.name,
                anchorDate = anchor.toString(),
                notes = input.notes?.trim()?.ifBlank { null },
                toleranceCents = tolerance,
                leadDays = leadDays,
                autoPost = input.autoPost ?: false,
                isActive = input.isActive ?: true,
                createdAtEpochMs = now,
                updatedAtEpochMs = now,
            ),
        )
    }

    /**
     * Null patch fields keep the current value, while variableAmount and clearNotes force a null.
     * If every resulting field equals the stored one, the patch is rejected as invalid_patch, so a
     * no-op patch never bumps updatedAtEpochMs.
     */
    suspend fun updateTemplate(id: Long, patch: RecurrenceTemplatePatch): RecurrenceTemplateEntity {
        val current = templates.getById(id) ?: throw RecurrenceValidationException("unknown_recurrence")
        var changed = false
        val description = patch.description?.let {
            // A patch description that is blank after trimming is an error, not a way to clear the
            // field.
            it.trim().ifBlank { null } ?: throw RecurrenceValidationException("description_required")
        } ?: current.description
        if (description != current.description) changed = true
        val amount = when {
            // variableAmount takes precedence over a supplied amountCents.
            patch.variableAmount -> null.also { if (current.amountCents != null) changed = true }
            patch.amountCents != null -> patch.amountCents.also(::validateAmount)
                .also { if (it != current.amountCents) changed = true }
            else -> current.amountCents
        }
        // The category is re-checked even when the id is unchanged, so resending the id of a
        // category that has since been archived throws category_disabled.
        val categoryId = patch.categoryId?.let { resolveUsableCategory(it).id } ?: current.categoryId
        if (categoryId != current.categoryId) changed = true
        val frequency = patch.frequency?.let { RecurrenceFrequency.parse(it).name } ?: current.frequency
        if (frequency != current.frequency) changed = true
        val anchorDate = patch.anchorDate?.let {
            val parsed = try {
                LocalDate.parse(it)
            } catch (e: Exception) {
                null
            }
            // Stored as LocalDate.toString(), the same ISO form createTemplate writes, so equal
            // dates compare equal as strings.
            parsed?.toString() ?: throw RecurrenceValidationException("invalid_anchor_date")
        } ?: current.anchorDate
        if (anchorDate != current.anchorDate) changed = true
        val notes = when {
            patch.clearNotes -> null.also { if (current.notes != null) changed = true }
            // Blank notes become null, so sending an empty string clears notes the same way
            // clearNotes does.
            patch.notes != null -> patch.notes.trim().ifBlank { null }
                .also { if (it != current.notes) changed = true }
            else -> current.notes
        }
        val tolerance = patch.toleranceCents?.also {
            if (it < 0L) throw RecurrenceValidationException("invalid_tolerance")
        } ?: current.toleranceCents
        if (tolerance != current.toleranceCents) changed = true
        val leadDays = patch.leadDays?.also {
            if (it < 0) throw RecurrenceValidationException("invalid_lead_days")
        } ?: current.leadDays
        if (leadDays != current.leadDays) changed = true
        val autoPost = patch.autoPost ?: current.autoPost
        if (autoPost != current.autoPost) changed = true
        val isActive = patch.isActive ?: current.isActive
        if (isActive != current.isActive) changed = true
        if (!changed) throw RecurrenceValidationException("invalid_patch")

        // copy keeps id, creation time and generation progress; only the patched fields and
        // updatedAtEpochMs change.
        val updated = current.copy(
            description = description,
            amountCents = amount,
            categoryId = categoryId,
            frequency = frequency,
            anchorDate = anchorDate,
            notes = notes,
            toleranceCents = tolerance,
            leadDays = leadDays,
            autoPost = autoPost,
            isActive = isActive,
            updatedAtEpochMs = System.currentTimeMillis(),
        )
        templates.update(updated)
        return updated
    }

    suspend fun setTemplateActive(id: Long, isActive: Boolean): Boolean {
        val current = templates.getById(id) ?: return false
        // Already in the requested state: reports success without writing, leaving
        // updatedAtEpochMs untouched.
        if (current.isActive == isActive) return true
        templates.setActive(id, isActive, System.currentTimeMillis())
        return true
    }

    /**
     * Unlike updateTemplate, this skips the unchanged check, so it rewrites and bumps
     * updatedAtEpochMs even for the same amount.
     */
    suspend fun updateTemplateAmount(id: Long, amountCents: Long): Boolean {
        val current = templates.getById(id) ?: return false
        validateAmount(amountCents)
        templates.update(current.copy(amountCents = amountCents, updatedAtEpochMs = System.currentTimeMillis()))
        return true
    }

    suspend fun generateDueInstances(
        today: LocalDate,
        zone: ZoneId = ZoneId.systemDefault(),
    ): RecurrenceGenerationReport {
        // Counts templates that produced at least one instance, not the number of instances.
        var generated = 0
        val failed = mutableListOf<Long>()
        for (template in templates.listAll()) {
            // Each template gets its own transaction; an exception from a later template leaves
            // earlier templates' work committed.
            val created = database.withTransaction { generateForTemplate(template, today, zone) }
            when (created) {
                true -> generated++
                false -> failed += template.id
                // null means inactive or nothing due yet, so neither a success nor a failure.
                null -> Unit
            }
        }
        return RecurrenceGenerationReport(generated, failed)
    }

    /**
     * Generates exactly one next cycle regardless of today or leadDays, and returns the new line
     * item's id.
     */
    suspend fun generateNextNow(templateId: Long, zone: ZoneId): Long {
        val generatedId = database.withTransaction {
            val template = templates.getById(templateId)
                ?: throw RecurrenceValidationException("unknown_recurrence")
            if (!template.isActive) throw RecurrenceValidationException("recurrence_paused")
            // A template whose category can no longer be used is paused instead of generating.
            if (!categoryUsable(template.categoryId)) {
                templates.setActive(templateId, false, System.currentTimeMillis())
                // Returning null instead of throwing lets the transaction commit the pause; the
                // throw happens outside, after the commit.
                return@withTransaction null
            }
            // Without history, the search starts the day before the anchor date, the same start
            // generateForTemplate uses.
            val launch = template.parsedAnchorDate().minusDays(1L)
            val lastGenerated = template.parsedLastGeneratedAnchor() ?: launch
            val frequency = RecurrenceFrequency.parse(template.frequency)
            val anchor = RecurrenceSchedule.nextCycleAfter(frequency, template.parsedAnchorDate(), lastGenerated)
            val now = System.currentTimeMillis()
            val id = insertInstance(template, anchor, zone)
            // Recording the anchor makes the next call, and scheduled generation, continue from
            // the cycle after it.
            templates.markGenerated(templateId, anchor.toString(), now)
            id
        }
        return generatedId ?: throw RecurrenceValidationException("category_disabled")
    }

    suspend fun confirmDraft(
        expenseId: Long,
        amountCents: Long? = null,
        categoryId: Long? = null,
        description: String? = null,
        notes: String? = null,
        occurredAtEpochMs: Long? = null,
        updateTemplate: Boolean = false,
    ): ConfirmDraftResult {
        // Null or blank arguments keep the draft's current values. The local date is recomputed
        // only when a new occurredAtEpochMs is given.
        return database.withTransaction {
            val current = expenses.getById(expenseId)
                ?: throw RecurrenceValidationException("unknown_expense")
            if (!current.isDraft) throw RecurrenceValidationException("not_a_draft")
            val finalAmount = amountCents ?: current.amountCents
            validateAmount(finalAmount)
            val finalCategoryId = categoryId ?: current.categoryId
            resolveUsableCategory(finalCategoryId)
            val finalNotes = notes?.trim()?.ifBlank { null } ?: current.notes
            val finalDescription = description?.trim()?.ifBlank { null } ?: current.description
            val finalOccurredAt = occurredAtEpochMs ?: current.occurredAtEpochMs
            val finalLocalDate = occurredAtEpochMs
                ?.let(::expenseLocalDate)
                ?: current.occurredLocalDate

            expenses.update(
                current.copy(
                    amountCents = finalAmount,
                    categoryId = finalCategoryId,
                    description = finalDescription,
                    occurredAtEpochMs = finalOccurredAt,
                    isDraft = false,
                    notes = finalNotes,
                    occurredLocalDate = finalLocalDate,
                ),
            )
            var drift: DraftDrift? = null
            // Drift is reported only when the linked template still exists, has a fixed amount,
            // and the difference exceeds its tolerance.
            current.recurrenceId?.let { templateId ->
                val template = templates.getById(templateId)
                val expected = template?.amountCents
                // Example: expected 5000, tolerance 200. A final amount of 5250 differs by 250 and
                // reports drift; 5200 differs by exactly 200 and does not.
                if (template != null && expected != null && abs(finalAmount - expected) > template.toleranceCents) {
                    drift = DraftDrift(templateId, expected, finalAmount)
                    // The template takes the confirmed amount only when drift was detected and the
                    // caller asked for it.
                    if (updateTemplate) {
                        templates.update(
                            template.copy(amountCents = finalAmount, updatedAtEpochMs = System.currentTimeMillis()),
                        )
                    }
                }
            }
            ConfirmDraftResult(expenseId = expenseId, drift = drift)
        }
    }

    /**
     * Edits a line item in place, but only while it is still a draft.
     *
     * Throws `not_a_draft` for committed lines, like [confirmDraft]. Unlike
     * `confirmDraft` this does not commit the draft and does not compare the
     * amount against the template's tolerance; `is_draft` is left untouched.
     */
    suspend fun updateDraft(
        expenseId: Long,
        amountCents: Long,
        categoryId: Long,
        description: String?,
        notes: String?,
        occurredAtEpochMs: Long,
    ): Boolean {
        return database.withTransaction {
            val current = expenses.getById(expenseId)
                ?: throw RecurrenceValidationException("unknown_expense")
            if (!current.isDraft) throw RecurrenceValidationException("not_a_draft")
            validateAmount(amountCents)
            resolveUsableCategory(categoryId)
            // Here a blank or null description clears the field, whereas confirmDraft keeps the
            // current value.
            val finalDescription = description?.trim()?.ifBlank { null }
            val finalNotes = notes?.trim()?.ifBlank { null }
            // Recompute occurred_local_date from the new occurred_at so both
            // fields agree on which calendar day the line item belongs to.
            val finalLocalDate = expenseLocalDate(occurredAtEpochMs)

            expenses.update(
                current.copy(
                    categoryId = categoryId,
                    amountCents = amountCents,
                    description = finalDescription,
                    occurredAtEpochMs = occurredAtEpochMs,
                    notes = finalNotes,
                    occurredLocalDate = finalLocalDate,
                ),
            )
            true
        }
    }

    /**
     * Returns false for a missing line item but throws for a committed one. A draft row is deleted
     * outright, not flagged.
     */
    suspend fun dismissDraft(expenseId: Long): Boolean {
        return database.withTransaction {
            val current = expenses.getById(expenseId) ?: return@withTransaction false
            if (!current.isDraft) throw RecurrenceValidationException("not_a_draft")
            expenses.deleteById(current.id)
            true
        }
    }

    suspend fun deleteTemplate(templateId: Long): Boolean {
        return database.withTransaction {
            // Linked line items are deleted before the template, inside one transaction, so a
            // failure leaves both in place.
            templates.getById(templateId) ?: return@withTransaction false
            expenses.deleteByRecurrenceId(templateId)
            templates.deleteById(templateId)
            true
        }
    }

    /**
     * Returns true when instances were created, false when the template's
     * category can no longer be used, and null when nothing was due.
     */
    private suspend fun generateForTemplate(
        template: RecurrenceTemplateEntity,
        today: LocalDate,
        zone: ZoneId,
    ): Boolean? {
        if (!template.isActive) return null
        if (!categoryUsable(template.categoryId)) return false
        // Same starting point as generateNextNow: the stored last anchor, or the day before the
        // anchor date.
        var lastGenerated = template.parsedLastGeneratedAnchor() ?: template.parsedAnchorDate().minusDays(1L)
        val frequency = RecurrenceFrequency.parse(template.frequency)
        var generated = false
        // Catches up on every missed cycle in one pass. A cycle is due once today reaches its
        // anchor minus leadDays; with 3 lead days, an anchor on the 10th becomes due on the 7th.
        while (true) {
            val nextAnchor = RecurrenceSchedule.nextCycleAfter(
                frequency,
                template.parsedAnchorDate(),
                lastGenerated,
            )
            if (today < nextAnchor.minusDays(template.leadDays.toLong())) break
            insertInstance(template, nextAnchor, zone)
            // Progress is recorded per instance within the caller's transaction, so a later
            // failure rolls back the instances and the progress together.
            templates.markGenerated(template.id, nextAnchor.toString(), System.currentTimeMillis())
            lastGenerated = nextAnchor
            generated = true
        }
        // Returns null rather than false when nothing was due, so generateDueInstances does not
        // list the template as failed.
        return if (generated) true else null
    }

    internal suspend fun insertInstance(
        template: RecurrenceTemplateEntity,
        anchor: LocalDate,
        zone: ZoneId,
    ): Long {
        val now = System.currentTimeMillis()
        // Example: autoPost true but amountCents null gives a draft whose amount is the suggested
        // value.
        val hasAmount = template.autoPost && template.amountCents != null
        val amount = template.amountCents ?: suggestedAmountFor(template.id)
        return expenses.insert(
            ExpenseLineItemEntity(
                categoryId = template.categoryId,
                amountCents = amount,
                description = template.description,
                occurredAtEpochMs = anchor.atStartOfDay(zone).toInstant().toEpochMilli(),
                recordedAtEpochMs = now,
                createdAtEpochMs = now,
                source = "RECURRING",
                notes = template.notes,
                isDraft = !hasAmount,
                recurrenceId = template.id,
                recurrenceAnchorDate = anchor.toString(),
                occurredLocalDate = anchor.toString(),
            ),
        )
    }

    /**
     * Prefers the first non-draft item in the DAO's list order, then any item, and finally 0. A 0
     * suggestion cannot be confirmed unless the caller supplies a non-zero amount, because
     * validateAmount rejects it.
     */
    suspend fun suggestedAmountFor(templateId: Long): Long {
        val history = expenses.listByRecurrenceId(templateId)
        return history.firstOrNull { !it.isDraft }?.amountCents
            ?: history.firstOrNull()?.amountCents
            ?: 0L
    }

    /**
     * A null id and an id with no row both throw unknown_category; disabled or archived categories
     * throw category_disabled.
     */
    suspend fun resolveUsableCategory(categoryId: Long?): ExpenseCategoryEntity {
        val category = categoryId?.let { categories.getById(it) }
            ?: throw RecurrenceValidationException("unknown_category")
        if (!category.isEnabled || category.isArchived) {
            throw RecurrenceValidationException("category_disabled")
        }
        return category
    }

    /**
     * Non-throwing counterpart used during generation, where an unusable category pauses or
     * reports the template instead of aborting.
     */
    internal suspend fun categoryUsable(categoryId: Long): Boolean {
        val category = categories.getById(categoryId) ?: return false
        return category.isEnabled && !category.isArchived
    }

    suspend fun categoryDisplayNames(): Map<Long, String> {
        // Archived categories are included, so line items that still point at them can be
        // labelled.
        return categories.allIncludingArchived().associate { it.id to it.name }
    }

    companion object {
        fun validateAmount(amountCents: Long) {
            // Only zero is rejected; negative amounts pass this check.
            if (amountCents == 0L) throw RecurrenceValidationException("invalid_amount")
        }
    }
}
