package com.sytetro.lite.semantic

import kotlinx.serialization.Serializable

/** How an Ask run retrieves its evidence; stored with each run result. */
@Serializable
enum class AskMode { SEMANTIC, BROAD_SCAN, BUDGET_BROAD_SCAN }

/** Where an answer came from. */
@Serializable
enum class AnswerOrigin { MODEL }

/** Outcome of checking an answer against its evidence. */
@Serializable
enum class AnswerVerdict { SUPPORTED, UNSUPPORTED, UNVALIDATED }

/** What a question asks for, read from its wording by AskIntentHeuristic. */
enum class AskIntent { LOOKUP, ENUMERATE, COUNT, COMPARE, EXTREME }

/** Route picked by SearchStrategyRouter for a notes question. */
enum class SearchStrategy { SEMANTIC, BROAD_SCAN, BROAD_SCAN_RECENT, BROAD_SCAN_EARLIEST }

/** Order in which a broad scan reads its candidates. */
enum class BroadScanSortOrder { SIMILARITY, DATE_ASC }

/** Kind of item an Ask source opens. */
enum class AskSourceKind { NOTE, ROLLUP, EXPENSE, BUDGET_SET, BUDGET_CATEGORY, BUDGET_PERIOD, BUDGET_MONTH, UNAVAILABLE }

/**
 * What a budget question measures. The budget engine branches on the ordinal: 0-4 work on the
 * expenses alone, 5-7 compare them with the saved budgets, 8 gives no answer. A plan's "actual"
 * is the amount spent and its "utilization" the spending against the budget with its percentage.
 */
enum class BudgetMetric {
    SUM, AVERAGE, MAX, MIN, COUNT, REMAINING, OVER_BUDGET, PERFORMANCE, UNKNOWN;

    companion object {
        val UTILIZATION = PERFORMANCE
        val ACTUAL = SUM
    }
}

/** Whether a budget answer is one figure or one per category. */
enum class BudgetGrouping { NONE, OVERALL, PER_CATEGORY }

/** How much of a budget window has saved budgets behind it. */
enum class BudgetHistoryCoverage { COMPLETE, PARTIAL, NO_BUDGET }

/**
 * Why a text generation runs. Clients give ordinals 0 and 6 (rollup summaries and answers) the
 * longer read timeout.
 */
enum class TextGenerationPurpose {
    SUMMARY_ROLLUP,
    HIERARCHY_EVIDENCE_GATE,
    ASK_ROUTE_CLASSIFICATION,
    BROAD_SCAN_EVIDENCE_MAPPING,
    CLEANUP,
    BUDGET_QUERY_PLAN,
    ANSWER,
}

/** How sure the receipt reader is of one extracted field. */
enum class ReceiptConfidence { HIGH, MEDIUM, LOW }

/** Where a calorie estimate came from: the common-food table, an approximate match, or the model. */
enum class CalorieEstimateSource { LOOKUP, APPROXIMATE, AI }
