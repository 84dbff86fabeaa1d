package com.sytetro.lite.ui

class RefreshBudgetHistoryAction(
    private val model: LedgerViewModel,
    private val months: List<Any?>,
    private val persistedSets: List<Any?>,
    private val historyExpenses: List<Any?>,
    private val budgetPeriods: List<Any?>,
    private val setRevisions: List<Any?>,
    private val categoryRevisions: List<Any?>,
) {
    /**
     * The six lists go to aggregate unchanged and in constructor order.
     */
    suspend fun run(): Any = model.budgetHistoryEngine.aggregate(months, persistedSets, historyExpenses, budgetPeriods, setRevisions, categoryRevisions)
}
