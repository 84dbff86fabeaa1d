package com.sytetro.lite.ui

import androidx.compose.runtime.Composer
import java.time.LocalDate

class NotesScreenLambda25(
    private val start: LocalDate,
    private val end: LocalDate,
    private val onClick: () -> Unit,
    changed: Int,
    private val mode: Int,
) : Function2<@ParameterName(name = "composer") Composer?, @ParameterName(name = "changed") Int?, Unit> {
    /**
     * Both branches render the same footer, and the changed value given to the constructor is
     * never stored.
     */
    override fun invoke(p1: Composer?, p2: Int?) {
        when (mode) {
            0 -> NotesDateRangeFooter(start, end, onClick)
            else -> NotesDateRangeFooter(start, end, onClick)
        }
    }
}
