package com.sytetro.lite.semantic

/**
 * Typed result of a structured budget query.
 */
data class BudgetComputation(
    val metric: BudgetMetric,
    val window: BudgetTimeWindow,
    val target: BudgetTarget,
    /** Single headline value in cents. */
    val headlineCents: Long?,
    val count: Int,
    /** Ranked list payload. */
    val rows: List<BudgetRow>,
    /** Source ids supporting the answer. */
    val sourceIds: List<String>,
    val explanation: String,
    val coverage: BudgetHistoryCoverage?,
)
