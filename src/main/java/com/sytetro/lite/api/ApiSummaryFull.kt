package com.sytetro.lite.api

import com.sytetro.lite.semantic.ThemeBucket

/** Summary with its highlights, themes and the ids of its notes. */
internal data class ApiSummaryFull(
    val summary: ApiGeneratedSummary,
    val highlights: List<String>,
    val themes: List<ThemeBucket>,
    val noteIds: List<Long>,
)
