/*
 * Serializable record of one route step: its granularity, title and score.
 */
package com.sytetro.lite.semantic

import com.sytetro.lite.data.RollupGranularity
import kotlinx.serialization.Serializable

@Serializable
data class SearchRouteStep(
    val granularity: RollupGranularity,
    val title: String,
    val score: Float
)
