package com.sytetro.lite.data

import java.time.LocalDate
import java.time.ZoneId

/**
 * Generates the next due instance of a recurrence template. Returns null when the template is
 * gone, inactive or has nothing due, false when its category can no longer be used (the
 * template is then deactivated) and true when an instance was created.
 */
class RecurrenceInstanceBlock(
    private val manager: RecurrenceManager,
    private val templateEntity: RecurrenceTemplateEntity,
    private val today: LocalDate,
    private val zoneId: ZoneId
) {
    suspend fun run(): Boolean? {
        val templates = manager.templates
        // Reloaded by id so the active flag and last anchor are current, not taken from the passed
        // entity.
        val fresh = templates.getById(templateEntity.id) ?: return null
        if (!fresh.isActive) return null

        if (!manager.categoryUsable(fresh.categoryId)) {
            templates.setActive(fresh.id, false, System.currentTimeMillis())
            return false
        }

        val frequency = RecurrenceFrequency.parse(fresh.frequency)
        val anchorStart = fresh.parsedAnchorDate()
        val visibilityWindow = fresh.leadDays
        val lastAnchor = fresh.parsedLastGeneratedAnchor()

        // Walk forward schedule positions while they are already visible and keep the latest
        // anchor that comes after the last generated anchor.
        var candidate: LocalDate? = null
        for (index in 0..5200L) {
            val at = RecurrenceSchedule.advance(frequency, anchorStart, index)
            // A position becomes visible leadDays before it. With leadDays 3 and today the 10th,
            // the 13th is visible and the 14th stops the walk.
            if (at.minusDays(visibilityWindow.toLong()).isAfter(today)) break
            // Only the latest due position is kept, so one call creates at most one instance even
            // after several missed periods.
            if (lastAnchor == null || at.isAfter(lastAnchor)) {
                candidate = at
            }
        }
        val anchor = candidate ?: return null

        manager.insertInstance(fresh, anchor, zoneId)
        templates.markGenerated(fresh.id, anchor.toString(), System.currentTimeMillis())
        return true
    }
}
