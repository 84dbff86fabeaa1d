/*
 * Maps one argument to a value for the kind it was built with: id and effective-time keys for
 * entities, JSON builder settings, output-guard helpers, a prompt text block, a transition and a
 * semantics label. Several kinds share a body: 8 and 11, 9 and 12, 7 and 19, 23 and 28, and 13,
 * 17, 18 and 20.
 */
package com.sytetro.lite.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription
import com.sytetro.lite.data.AskHistoryEntity
import com.sytetro.lite.data.CategoryBudgetPeriodEntity
import com.sytetro.lite.data.ExpenseCategoryRevisionEntity
import com.sytetro.lite.data.ExpenseSetRevisionEntity
import com.sytetro.lite.data.LabelEntity
import com.sytetro.lite.semantic.BudgetHistoryEngine
import com.sytetro.lite.semantic.CleanOutputGuard
import com.sytetro.lite.semantic.PromptText
import com.sytetro.lite.semantic.StageEvidenceGate
import kotlinx.serialization.json.JsonBuilder

/** Selectors, JSON configurations and formatters shared across the app, chosen by [kind]. */
class AskScreenKtExternalSyntheticLambda55(val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(o: Any?): Any? {
        // Any kind above 28, or a negative one, returns false instead of failing.
        return when (kind) {
            0 -> (o as LabelEntity).id
            1 -> (o as ExpenseSetRevisionEntity).effectiveFromEpochMs
            2 -> (o as ExpenseSetRevisionEntity).id
            3 -> (o as ExpenseCategoryRevisionEntity).effectiveFromEpochMs
            4 -> (o as ExpenseCategoryRevisionEntity).id
            5 -> (o as BudgetHistoryEngine.HistoricalCategory).sortOrder
            6 -> (o as BudgetHistoryEngine.HistoricalCategory).entity.id
            7 -> {
                val builder = o as JsonBuilder
                // Unknown keys are skipped and lenient parsing is allowed, so extra or loosely
                // quoted fields do not fail decoding.
                builder.ignoreUnknownKeys = true
                builder.isLenient = true
                Unit
            }
            8 -> CleanOutputGuard.normalizeForComparison(o as String)
            // True for any string with a non-whitespace character; empty or all-whitespace strings
            // give false.
            9 -> !(o as String).isBlank()
            10 -> {
                val match = o as MatchResult
                // Keeps the matched text and its start index; a match of "abc" over range 5..7
                // gives Token("abc", 5).
                CleanOutputGuard.Token(match.value, match.range.first)
            }
            11 -> CleanOutputGuard.normalizeForComparison(o as String)
            12 -> !(o as String).isBlank()
            13 -> {
                val builder = o as JsonBuilder
                builder.ignoreUnknownKeys = true
                Unit
            }
            14 -> (o as CategoryBudgetPeriodEntity).effectiveFromEpochMs
            15 -> (o as CategoryBudgetPeriodEntity).id
            // The pair's second part must be a number; a pair whose second part is 3 yields 3.0f.
            16 -> ((o as Pair<*, *>).second as Number).toFloat()
            17 -> {
                val builder = o as JsonBuilder
                builder.ignoreUnknownKeys = true
                Unit
            }
            18 -> {
                val builder = o as JsonBuilder
                builder.ignoreUnknownKeys = true
                Unit
            }
            19 -> {
                val builder = o as JsonBuilder
                builder.ignoreUnknownKeys = true
                builder.isLenient = true
                Unit
            }
            20 -> {
                val builder = o as JsonBuilder
                builder.ignoreUnknownKeys = true
                Unit
            }
            21 -> {
                val candidate = o as StageEvidenceGate.Candidate
                val builder = StringBuilder("[")
                // Builds "[label] title", a newline and the overview, passing limits 40, 160 and
                // 500 to sanitize; label Food with a blank title gives "[Food] Untitled", then a
                // newline and the overview.
                val builder1 = builder.append(PromptText.sanitize(40, candidate.label)).append("] ")
                val title = PromptText.sanitize(160, candidate.title)
                builder1.append(if (title.isBlank()) "Untitled" else title).append('\n')
                    .append(PromptText.sanitize(500, candidate.overview)).toString()
            }
            22 -> (o as AskHistoryEntity).id
            23 -> sectionTransition(o as AnimatedContentTransitionScope<*>)
            24 -> (o as BudgetSetUiModel).categories
            25 -> {
                // Returns the integer unchanged; anything that is not an Int fails the cast.
                val value = o as Int
                value
            }
            26 -> (o as BudgetCategoryUiModel).categoryId
            27 -> {
                val configuration = o as SemanticsConfiguration
                // Sets the fixed description "Amount" on the node's semantics for accessibility
                // services.
                configuration.contentDescription = "Amount"
                Unit
            }
            28 -> sectionTransition(o as AnimatedContentTransitionScope<*>)
            else -> false
        }
    }
}
