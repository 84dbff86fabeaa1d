package com.sytetro.lite.api

import kotlinx.serialization.Serializable

/**
 * One day of a step summary. `goal_met` is a precomputed flag telling
 * whether the day's `total` reached the step goal.
 */
@Serializable
data class StepSummaryDayBody(
    val date: String,
    val total: Long,
    val goal_met: Boolean,
)
