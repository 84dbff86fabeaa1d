/*
 * Serializable spending summary over a since-until range, using snake_case property names as
 * serialized keys.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiSummary(
    val since: String,
    val until: String,
    val by_category: List<ApiSummaryCategoryRow>,
    val by_set: List<ApiSummarySetRow>,
    val total_spent_cents: Long,
    val total_target_cents: Long,
)
