/*
 * Serializable per-month step total with counts of recorded and goal-met days.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
internal data class StepSummaryMonthBody(
    val month: String,
    val total: Long,
    val days_recorded: Int,
    val days_goal_met: Int,
)
