package com.sytetro.lite.ui

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import java.time.Instant
import java.time.ZoneId

/**
 * Confirms the date picked in a date dialog. Variant 0 hands the picked day on as a
 * [java.time.LocalDate], any other variant as its ISO string; with no day picked [onNoDate] runs.
 */
@OptIn(ExperimentalMaterial3Api::class)
class NotesFiltersLambda2(
    val datePickerState: DatePickerState,
    val onDate: (Any?) -> Unit,
    val onNoDate: () -> Unit,
    val variant: Int,
) : () -> Unit {

    override fun invoke() {
        when (variant) {
            0 -> {
                // selectedDateMillis is null when no day is picked. A non-null value is converted
                // in UTC rather than the device zone so the calendar day stays the same. For
                // example, 0 millis is the first day of 1970 in UTC but the last day of 1969 in
                // any zone west of UTC.
                val millis = datePickerState.selectedDateMillis
                if (millis != null) {
                    onDate(
                        Instant.ofEpochMilli(millis)
                            .atZone(ZoneId.of("UTC"))
                            .toLocalDate(),
                    )
                } else {
                    // Runs only when no day is picked; onDate is not called in that case.
                    onNoDate()
                }
            }
            else -> {
                // Same UTC conversion as variant 0, but onDate receives the yyyy-MM-dd string of
                // the day.
                val millis = datePickerState.selectedDateMillis
                if (millis != null) {
                    onDate(
                        Instant.ofEpochMilli(millis)
                            .atZone(ZoneId.of("UTC"))
                            .toLocalDate()
                            .toString(),
                    )
                } else {
                    onNoDate()
                }
            }
        }
    }
}
