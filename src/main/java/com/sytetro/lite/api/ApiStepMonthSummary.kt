/*
 * Monthly step summary whose hash and text put month first, while equality still compares all four
 * fields.
 */
package com.sytetro.lite.api

data class ApiStepMonthSummary(
    val daysRecorded: Int,
    val daysGoalMet: Int,
    val total: Long,
    val month: String
) {
    // Hash and text follow the order month, total, daysRecorded, daysGoalMet.
    override fun hashCode(): Int {
        var result = month.hashCode()
        // Multiplies by 31 before each field and covers exactly the fields equality compares.
        result = result * 31 + total.hashCode()
        result = result * 31 + daysRecorded
        result = result * 31 + daysGoalMet
        return result
    }

    override fun toString(): String =
        "ApiStepMonthSummary(month=$month, total=$total, daysRecorded=$daysRecorded, daysGoalMet=$daysGoalMet)"
}
