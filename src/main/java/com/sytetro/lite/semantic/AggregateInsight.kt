package com.sytetro.lite.semantic

/** A generated period summary: the model that wrote it, the period's label and the summary text. */
data class AggregateInsight(
    val modelLabel: String,
    val periodLabel: String,
    val summaryText: String,
)
