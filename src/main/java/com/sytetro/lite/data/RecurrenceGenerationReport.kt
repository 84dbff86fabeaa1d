/*
 * Counts the generated items and lists the ids of paused templates.
 */
package com.sytetro.lite.data

data class RecurrenceGenerationReport(
    val generated: Int,
    val pausedTemplateIds: List<Long>,
)
