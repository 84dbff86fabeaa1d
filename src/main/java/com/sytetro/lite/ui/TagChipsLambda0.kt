package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp
import com.sytetro.lite.data.LabelEntity
import com.sytetro.lite.data.isScratchTag
import com.sytetro.lite.semantic.SearchRouteStep

/**
 * Several composable content lambdas grouped in one class; [classId] selects which body runs
 * and [items] is the list that body renders.
 */
class TagChipsLambda0(
    val classId: Int,
    val items: List<*>
) : Function3<Any?, Any?, Any?, Any?> {

    // Composable lambdas are Function3<scope, Composer, Int, Unit> at runtime; invoke forwards to
    // this one.
    private val content: @Composable (Any?) -> Unit = { Content() }

    override fun invoke(p0: Any?, p1: Any?, p2: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        (content as (Any?, Composer, Int) -> Unit)(p0, p1 as Composer, p2 as Int)
        return Unit
    }

    @Composable
    private fun Content() {
        when (this.classId) {
            0 -> {
                // FlowRow of plain tag names
                for (item in items) {
                    val tag = item as String
                    // A tag counts as scratch when it equals "scratch" after trimming,
                    // ignoring case, so " Scratch " is marked too. Case 4 uses isScratchTag on
                    // the entity instead.
                    TagBadge(tag, tag.trim().equals("scratch", ignoreCase = true), null)
                }
            }
            1 -> {
                // FlowRow of search route steps
                for (item in items) {
                    val step = item as SearchRouteStep
                    Surface(shape = MaterialTheme.shapes.large, tonalElevation = 2.dp) {
                        // The source label and title are joined with a middle dot.
                        Text(step.sourceLabel + " \u00b7 " + step.title)
                    }
                }
            }
            2 -> {
                // "Monthly history" card content
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text("Monthly history", style = MaterialTheme.typography.titleMedium)
                    // With no months, a single placeholder line is shown in place of the rows.
                    if (items.isEmpty()) {
                        Text(
                            "No historical budget data is available.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    } else {
                        for (item in items) {
                            val model = item as BudgetAnalyzeMonthUiModel
                            val plannedCents = model.plannedCents
                            val remainingCents = model.remainingCents
                            // A month is over budget only when remainingCents is present and below
                            // zero. Exactly zero left counts as on budget, and a missing budget is
                            // never over.
                            val isOver = remainingCents != null && remainingCents < 0L
                            Column(
                                verticalArrangement = Arrangement.spacedBy(4.dp),
                                horizontalAlignment = Alignment.Start,
                            ) {
                                // Filling the width lets SpaceBetween push the amount text to the
                                // row's right edge.
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Text(model.monthLabel, style = MaterialTheme.typography.labelLarge)
                                    // A negative remainder is negated before formatting, so -1250 cents is
                                    // passed as 1250 and then " over" is appended. A null remainder skips
                                    // formatting entirely.
                                    val amountText = if (remainingCents == null) {
                                        "No budget"
                                    } else if (remainingCents < 0L) {
                                        formatBudgetWholeDollars(-remainingCents) + " over"
                                    } else {
                                        formatBudgetWholeDollars(remainingCents) + " left"
                                    }
                                    Text(
                                        amountText,
                                        color = if (isOver) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
                                        style = MaterialTheme.typography.labelLarge.tabular(),
                                    )
                                }
                                val builder = StringBuilder()
                                builder.append(formatBudgetWholeDollars(model.actualCents) + " spent")
                                if (plannedCents != null) {
                                    builder.append(" of " + formatBudgetWholeDollars(plannedCents))
                                }
                                // The coverage label is always appended. The missing count follows
                                // only when it is above zero, so a summary can end in " · 3 missing".
                                builder.append(" \u00b7 " + model.coverageLabel)
                                val missingBudgetItemCount = model.missingBudgetItemCount
                                if (missingBudgetItemCount > 0) {
                                    builder.append(" \u00b7 " + missingBudgetItemCount + " missing")
                                }
                                Text(
                                    builder.toString(),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodySmall.tabular(),
                                )
                                // The bar is drawn only for a positive planned amount, which keeps the
                                // division below from running with a zero or null divisor.
                                if (plannedCents != null && plannedCents > 0L) {
                                    // The ratio lambda is rebuilt only when the model instance or
                                    // plannedCents changes. Otherwise the remembered lambda is reused.
                                    // Share of the planned budget already spent
                                    val progress = remember(model, plannedCents) {
                                        { model.actualCents.toFloat() / plannedCents.toFloat() }
                                    }
                                    // The bar height reuses the 4 used for item spacing.
                                    LinearProgressIndicator(
                                        progress = progress,
                                        modifier = Modifier.fillMaxWidth().height(4.dp),
                                        color = if (isOver) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                                        trackColor = MaterialTheme.colorScheme.surfaceVariant,
                                        strokeCap = StrokeCap.Round,
                                    )
                                }
                            }
                        }
                    }
                }
            }
            3 -> {
                // Badge showing the item count
                // This shows the list size, so an empty list shows "0".
                Text(items.size.toString())
            }
            4 -> {
                // FlowRow of label entities
                for (item in items) {
                    val tag = item as LabelEntity
                    TagBadge(tag.name, isScratchTag(tag), null)
                }
            }
        }
    }
}
