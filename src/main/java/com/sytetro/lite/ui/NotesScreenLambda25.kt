/*
 * Renders NotesDateRangeFooter from the stored start date, end date and click callback. Every mode
 * value makes the same call.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.Composable
import java.time.LocalDate

class NotesScreenLambda25(
    private val start: LocalDate,
    private val end: LocalDate,
    private val onClick: () -> Unit,
    changed: Int,
    private val mode: Int,
) {
    @Composable
    operator fun invoke() {
        when (mode) {
            0 -> NotesDateRangeFooter(start, end, onClick)
            else -> NotesDateRangeFooter(start, end, onClick)
        }
    }
}
