package com.sytetro.lite.semantic

import kotlinx.serialization.Serializable

/**
 * Facts about the data an answer is based on: the resolved period, how many budget and expense
 * records were used, and a description of the coverage.
 */
@Serializable
data class AnswerProvenance(
    /** Label of the period resolved from the user's question; null by default. */
    val resolvedPeriodLabel: String? = null,
    val budgetRecordCount: Int = 0,
    val expenseRecordCount: Int = 0,
    /** Free-text description of how much of the data was covered. */
    val coverage: String? = null
)
