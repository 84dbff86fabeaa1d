/*
 * Pairs a work id and WorkInfo state with optional result file and message.
 */
package com.sytetro.lite.semantic

import androidx.work.WorkInfo

data class AskTerminalResult(
    val workId: String,
    val state: WorkInfo.State,
    val resultFile: String?,
    val message: String?,
)
