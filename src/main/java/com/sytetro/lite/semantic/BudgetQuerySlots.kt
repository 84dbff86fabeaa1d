/*
 * Holds the parsed fields of one budget query after validation.
 */
package com.sytetro.lite.semantic

internal data class BudgetQuerySlots(
    val metric: BudgetMetric,
    val grouping: BudgetGrouping,
    val categoryQuery: String?,
    val window: BudgetTimeWindow,
    val superlativeAcrossGroups: Boolean
)
