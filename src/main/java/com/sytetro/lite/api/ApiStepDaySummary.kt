/*
 * A day's step total, paired with whether the goal was met.
 */
package com.sytetro.lite.api

data class ApiStepDaySummary(
    val date: String,
    val total: Long,
    val goalMet: Boolean
)
