/*
 * A callable preset for the notes date filter: class 0 passes null to the date callback, and any
 * other class passes the date three months before today. Both branches then pass null to the reset
 * callback.
 */
package com.sytetro.lite.ui

import java.time.LocalDate

class NotesDateActions(
    private val onDatePicked: (LocalDate?) -> Unit,
    private val onReset: (LocalDate?) -> Unit,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                onDatePicked(null)
                onReset(null)
            }
            else -> {
                val from = LocalDate.now().minusMonths(3)
                onDatePicked(from)
                onReset(null)
            }
        }
    }
}
