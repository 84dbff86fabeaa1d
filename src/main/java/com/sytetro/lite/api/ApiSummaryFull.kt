package com.sytetro.lite.api

/** Summary with its highlights, themes and the ids of its notes. */
data class ApiSummaryFull(
    val summary: ApiGeneratedSummary,
    val highlights: List<ApiSummaryHighlight>,
    val themes: List<ApiSummaryTheme>,
    val noteIds: List<Long>,
)
