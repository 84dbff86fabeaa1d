/*
 * Checks that a string is a strict 24-hour HH:mm time. Also picks, from a generic list of periods,
 * the latest one created at or before a given time, ordering by creation time and breaking ties
 * with a second property.
 */
package com.sytetro.lite.data

import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle
import kotlin.reflect.KProperty1

internal fun isValidBackgroundProcessingTime(value: String): Boolean =
    runCatching {
        // The input is trimmed first, and STRICT resolving rejects out-of-range values: "24:00"
        // and "7:05" fail, while " 07:05 " passes.
        LocalTime.parse(
            value.trim(),
            DateTimeFormatter.ofPattern("HH:mm")
                .withResolverStyle(ResolverStyle.STRICT)
        )
    }.isSuccess

internal fun <T> resolveBudgetPeriodAsOf(
    periods: List<T>,
    asOf: Long,
    createdAtEpochMs: KProperty1<T, Long>,
    sequenceNting: KProperty1<T, Comparable<*>>
): T? {
    if (periods.isEmpty()) {
        return null
    }
    val comparator = compareBy(createdAtEpochMs).thenBy(sequenceNting)
    // Latest period started by asOf; otherwise fall back to the earliest period.
    return periods.filter { createdAtEpochMs.get(it) <= asOf }.maxWithOrNull(comparator)
        ?: periods.minWithOrNull(comparator)
}

/**
 * Unlike resolveBudgetPeriodAsOf, this has no fallback, so it returns null when every period was
 * created after asOf.
 */
internal fun <T> resolveBudgetPeriodAvailableAsOf(
    periods: List<T>,
    asOf: Long,
    createdAtEpochMs: KProperty1<T, Long>,
    sequenceNting: KProperty1<T, Comparable<*>>
): T? {
    val comparator = compareBy(createdAtEpochMs).thenBy(sequenceNting)
    return periods.filter { createdAtEpochMs.get(it) <= asOf }.maxWithOrNull(comparator)
}
