package com.sytetro.lite.semantic

class LocalAggregationCoordinator {
    /**
     * One source item cited as evidence for a budget answer.
     */
    data class BudgetAnswerEvidence(
        val sourceId: String,
        val kind: String,
        val title: String,
        val preview: String,
    )
}
