package com.sytetro.lite.data

import kotlinx.serialization.Serializable

/** Serializable export of daily step counts and calorie entries. */
@Serializable
data class LedgerHealthExport(
    val schemaVersion: Int = 1,
    val exportedAtEpochMs: Long,
    val dailySteps: List<LedgerHealthStepEntry> = emptyList(),
    val calorieEntries: List<LedgerHealthCalorieEntry> = emptyList()
)
