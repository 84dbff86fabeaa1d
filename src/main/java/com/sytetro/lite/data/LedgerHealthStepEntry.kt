/*
 * Serializable record of a step count for one local date, with source and update timestamp.
 */
package com.sytetro.lite.data

import kotlinx.serialization.Serializable

@Serializable
data class LedgerHealthStepEntry(
    val localDate: String,
    val steps: Long,
    val source: String,
    val updatedAtEpochMs: Long
)
