/*
 * Time window with nullable epoch-millisecond bounds, null meaning open, plus a display label.
 */
package com.sytetro.lite.semantic

data class BudgetTimeWindow(
    val fromEpochMs: Long?,
    val toEpochMs: Long?,
    val label: String,
)
