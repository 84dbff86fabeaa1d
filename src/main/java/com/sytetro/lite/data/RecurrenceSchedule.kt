/*
 * Computes recurrence dates for five frequencies. nextCycleAfter calls advance with steps 0, 1, 2
 * and so on from the same start and returns the first date past the given day.
 */
package com.sytetro.lite.data

import java.time.LocalDate

object RecurrenceSchedule {
    /** Advances `start` by `steps` cycles of `frequency`. steps >= 0. */
    fun advance(frequency: RecurrenceFrequency, start: LocalDate, steps: Long): LocalDate {
        require(steps >= 0) { "steps must be non-negative" }
        return when (frequency) {
            RecurrenceFrequency.Weekly -> start.plusWeeks(steps)
            RecurrenceFrequency.Biweekly -> start.plusWeeks(steps * 2)
            // Each date is computed from start, not from the previous cycle, so a start on day 31
            // gives Jan 31, Feb 28 and Mar 31 instead of staying on the 28th.
            RecurrenceFrequency.Monthly -> start.plusMonths(steps).let {
                it.withDayOfMonth(minOf(start.dayOfMonth, it.lengthOfMonth()))
            }
            RecurrenceFrequency.Quarterly -> start.plusMonths(steps * 3).let {
                it.withDayOfMonth(minOf(start.dayOfMonth, it.lengthOfMonth()))
            }
            // A Feb 29 start lands on Feb 28 in years without that day.
            RecurrenceFrequency.Yearly -> start.plusYears(steps).let {
                it.withDayOfMonth(minOf(start.dayOfMonth, it.lengthOfMonth()))
            }
        }
    }

    /**
     * The earliest cycle date after `after` (advancing whole cycles from `start`).
     * Gives up after 5200 steps.
     */
    fun nextCycleAfter(frequency: RecurrenceFrequency, start: LocalDate, after: LocalDate): LocalDate {
        // Step 0 is start itself, so a start already after `after` is returned unchanged; the
        // range covers 5201 candidates.
        for (step in 0L..5_200L) {
            val d = advance(frequency, start, step)
            if (d.isAfter(after)) return d
        }
        error("No next cycle found within 5200 steps")
    }
}
