/*
 * Serves as a one-argument function whose classId picks the test: 0 tells whether a LocalDate has
 * a positive count, and any other value looks up a regex match's first group and returns its
 * string.
 */
package com.sytetro.lite.ui

import java.time.LocalDate
import kotlin.text.MatchResult

class NotesScreenLambda29(private val counts: Map<out Any?, Any?>, private val classId: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (classId) {
            0 -> {
                val date = p1 as LocalDate
                // A date absent from counts reads as 0, so only counts above zero mark a day.
                val count = this.counts[date] as Int?
                return (count ?: 0) > 0
            }
            else -> {
                val match = p1 as MatchResult
                // Group 1 holds the placeholder name, and a key with no value throws rather than
                // returning null.
                val key = match.groupValues[1]
                val value = this.counts[key] as String?
                    ?: throw IllegalStateException("Prompt template has no value for {{$key}}.")
                return value
            }
        }
    }
}
