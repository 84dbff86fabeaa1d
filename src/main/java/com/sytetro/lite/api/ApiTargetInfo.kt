package com.sytetro.lite.api

/** A spending target for a category or set and when it takes effect. */
data class ApiTargetInfo(
    val categoryId: Long?,
    val setId: Long?,
    val targetCents: Long,
    val effectiveFromMs: Long,
)
