/*
 * Keeps shared date patterns and small helpers that turn dates, months and epoch milliseconds into
 * display and input strings. toLocalDate maps an instant to a calendar date in a zone.
 */
package com.sytetro.lite.ui

import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object LedgerDates {
    /**
     * No Locale is given to these patterns, so month and day names follow the device's default
     * format locale.
     */
    val dateFormatter = DateTimeFormatter.ofPattern("MMM d, yyyy")
    val dateNoYearFormatter = DateTimeFormatter.ofPattern("MMM d")
    val dayHeadingFormatter = DateTimeFormatter.ofPattern("EEEE, MMMM d")
    val shortDayHeadingFormatter = DateTimeFormatter.ofPattern("EEE, MMM d")
    val monthFormatter = DateTimeFormatter.ofPattern("MMMM yyyy")
    private val shortMonthFormatter = DateTimeFormatter.ofPattern("MMM yyyy")
    val timeFormatter = DateTimeFormatter.ofPattern("h:mm a")
    /**
     * Month and day are zero-padded to two digits, so the fifth of March formats as 03/05 and then
     * the year.
     */
    val inputFormatter = DateTimeFormatter.ofPattern("MM/dd/yyyy")

    fun date(date: LocalDate): String = date.format(dateFormatter)
    fun dayHeading(date: LocalDate): String = date.format(dayHeadingFormatter)
    fun input(date: LocalDate): String = date.format(inputFormatter)
    fun month(month: YearMonth): String = month.format(monthFormatter)
    /**
     * The same instant can fall on different dates in different zones near midnight.
     */
    fun toLocalDate(epochMs: Long, zoneId: ZoneId = ZoneId.systemDefault()): LocalDate = Instant.ofEpochMilli(epochMs).atZone(zoneId).toLocalDate()
}
