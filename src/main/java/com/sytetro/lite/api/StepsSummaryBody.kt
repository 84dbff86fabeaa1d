/*
 * Serializable step summary with day and month lists, an overall total and a goal that decoding
 * requires.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
internal data class StepsSummaryBody(
    val days: List<StepSummaryDayBody>,
    val months: List<StepSummaryMonthBody>,
    val total: Long,
    @Required val goal: Long = 10_000,
)
