/*
 * Serializable record of one date's step count, with nullable source and update time.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class StepDayBody(
    val date: String,
    val steps: Long,
    val source: String?,
    val updated_at: Long?,
)
