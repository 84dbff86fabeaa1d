package com.sytetro.lite.data

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * Returns an ISO yyyy-MM-dd string. For example, epoch 0 gives 1970-01-01 in UTC but 1969-12-31 in
 * a zone behind UTC.
 */
internal fun expenseLocalDate(epochMs: Long, zoneId: ZoneId = ZoneId.systemDefault()): String =
    Instant.ofEpochMilli(epochMs)
        .atZone(zoneId)
        .toLocalDate()
        .toString()

/**
 * If an occurredLocalDate is set and differs from the date derived from
 * occurredAtEpochMs in [zoneId], moves occurredAtEpochMs to the start of that
 * local date so the text and epoch representations agree.
 */
@Suppress("LongMethod")
internal fun ExpenseLineItemEntity.withLedgerDate(zoneId: ZoneId = ZoneId.systemDefault()): ExpenseLineItemEntity {
    val text = occurredLocalDate ?: return this
    val fromEpoch = expenseLocalDate(occurredAtEpochMs, zoneId)
    if (fromEpoch == text) return this
    // LocalDate.parse throws if the stored text is not in ISO yyyy-MM-dd form.
    return copy(
        occurredAtEpochMs = LocalDate.parse(text)
            .atStartOfDay(zoneId)
            .toInstant()
            .toEpochMilli(),
    )
}
