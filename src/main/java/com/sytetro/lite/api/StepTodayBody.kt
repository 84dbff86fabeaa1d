/*
 * Serializable record of one day's steps and goal result.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

/**
 * Decoding requires goal even though it has a 10,000 default.
 */
@Serializable
internal data class StepTodayBody(
    val date: String,
    val steps: Long,
    @Required val goal: Long = 10_000,
    val goal_met: Boolean,
    val source: String?,
    val updated_at: Long?,
    val recorded: Boolean,
)
