/*
 * Pairs an ask history summary row with its ask run result, which may be null.
 */
package com.sytetro.lite.api

import com.sytetro.lite.semantic.AskRunResult

data class ApiAskHistoryFull(
    val history: ApiAskHistory,
    val result: AskRunResult?,
)
