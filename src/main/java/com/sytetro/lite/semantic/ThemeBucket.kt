/*
 * Serializable record grouping note ids under one label and summary.
 */
package com.sytetro.lite.semantic

import kotlinx.serialization.Serializable

@Serializable
data class ThemeBucket(
    val label: String,
    val summary: String,
    val noteIds: List<String>
)
