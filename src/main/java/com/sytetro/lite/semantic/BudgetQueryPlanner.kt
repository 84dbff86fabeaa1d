/*
 * Builds a fixed prompt that spells out the allowed values for each plan key, fills in the
 * question, sends it once, and hands the raw reply text to BudgetQueryPlanParser together with the
 * caller's time resolver.
 */
package com.sytetro.lite.semantic

import android.content.Context
import com.sytetro.lite.data.LocalAiSettings

/**
 * Asks the model for a budget query plan when no known phrase matched the question; the reply is
 * accepted only as BudgetQueryPlanParser reads it.
 */
internal class BudgetQueryPlanner(context: Context) {
    private val clientFactory = TextGenerationClientFactory(context)

    suspend fun planBudgetQuery(
        settings: LocalAiSettings,
        question: String,
        timeResolver: BudgetTimeResolver,
    ): BudgetQuerySlots? {
        // Normalized settings choose which client factory builds.
        val normalized = settings.normalized()
        val prompt = PromptText.fill(
            """
            Turn the budget question below into a JSON plan with exactly these keys:
              "metric": "remaining", "utilization" or "actual"
              "grouping": "overall" or "per_category"
              "time": "active_month", a month as "yyyy-MM", or a date range as "yyyy-MM-dd..yyyy-MM-dd"
              "superlative": true when the question asks which category is highest or lowest, else false

            Question: {{question}}

            Return only the JSON object.
            """,
            "question" to PromptText.sanitize(300, question),
        )
        // Temperature 0 with topK 1 makes decoding greedy, so the same question should give the
        // same plan; 128 tokens leave room for the short JSON object. A null reply returns null
        // before parsing.
        val reply = clientFactory.create(normalized).generate(
            TextGenerationRequest(
                prompt = prompt,
                purpose = TextGenerationPurpose.BUDGET_QUERY_PLAN,
                temperature = 0f,
                topK = 1,
                maxTokens = 128,
                diagnosticLabel = "budget plan",
            )
        ) ?: return null
        // Whether the reply is usable, including any time it names, is decided entirely by the
        // parser.
        return BudgetQueryPlanParser.parse(reply.text, timeResolver)
    }
}
