/*
 * Renders two bordered budget tables in Compose: a read-only analysis table and an editable setup
 * table. The analysis table turns each category and its child rows into amount rows for one
 * period, with budget and actual columns, a spent and remaining line, and a capped progress bar.
 * The setup table lists budget sets with their categories beneath them, and reports taps, long
 * presses and reorder steps through callbacks. Reordering runs through a shared drag-handle
 * modifier. It first selects the dragged item, then sends one up or down step for every 40 dp of
 * vertical travel, and commits once at the end only if a step happened. Accessibility actions
 * perform the same start, move and commit sequence as a single step.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.sytetro.lite.data.Money
import java.math.BigDecimal
import kotlin.math.roundToLong

@Composable
internal fun BudgetAnalyzeTable(
    rows: List<BudgetAnalyzeCategoryUiModel>,
    selectedPeriod: BudgetAnalyzePeriod,
) {
    // Only categories that list the selected period are shown, but once a category passes, all of
    // its child rows are drawn without their own period check.
    val visibleRows = rows.filter { selectedPeriod in it.availablePeriods }
    Surface(
        shape = MaterialTheme.shapes.small,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
        modifier = Modifier.fillMaxWidth(),
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // Each visible category gets an emphasized header row, followed directly by its
            // indented child rows. This keeps the list flat while still reading as a hierarchy.
            visibleRows.forEach { category ->
                AnalyzeAmountRow(
                    title = category.name,
                    model = category.amountFor(selectedPeriod),
                    emphasized = true,
                )
                category.items.forEach { row ->
                    AnalyzeAmountRow(
                        title = row.name,
                        model = row.amountFor(selectedPeriod),
                        emphasized = false,
                    )
                }
            }
        }
    }
}

@Composable
private fun AnalyzeAmountRow(
    title: String,
    model: BudgetAnalyzeAmountUiModel,
    emphasized: Boolean,
) {
    // The over-budget flag comes from the model rather than from comparing the two amounts here,
    // so the red styling follows whatever rule the model applies.
    val isOverBudget = model.isOverBudget
    val actualCents = model.actualCents
    val budgetCents = model.budgetCents
    val actualColor = if (isOverBudget) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxWidth()
            .background(
                if (emphasized) MaterialTheme.colorScheme.surfaceContainerHigh else Color.Transparent,
                RectangleShape,
            )
            .padding(start = if (emphasized) 12.dp else 28.dp, top = 8.dp, end = 12.dp, bottom = 8.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(
                text = title,
                style = if (emphasized) MaterialTheme.typography.titleSmall else MaterialTheme.typography.bodyMedium,
                modifier = Modifier.weight(1f),
                maxLines = 1,
                softWrap = false,
                overflow = TextOverflow.Ellipsis,
            )
            // The budget and actual columns share AnalyzeAmountColumnWidth, so their right edges
            // line up across every header and child row.
            Text(
                text = formatBudgetWholeDollars(budgetCents),
                textAlign = TextAlign.End,
                style = MaterialTheme.typography.bodyMedium.tabular(),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.width(AnalyzeAmountColumnWidth),
            )
            Text(
                text = formatBudgetWholeDollars(actualCents),
                textAlign = TextAlign.End,
                style = if (emphasized) {
                    MaterialTheme.typography.titleSmall.tabular()
                } else {
                    MaterialTheme.typography.bodyMedium.tabular()
                },
                color = actualColor,
                modifier = Modifier.width(AnalyzeAmountColumnWidth),
            )
        }
        // Both amounts are scaled by 2 so the difference keeps cents exactly. For example, a
        // budget of 5000 and an actual of 6250 give -12.50, which displays as "$12.50 over".
        val difference = BigDecimal.valueOf(budgetCents, 2).subtract(BigDecimal.valueOf(actualCents, 2))
        // Only a negative difference reads "over". A zero difference shows "$0.00 left", and a
        // positive one shows the remaining amount.
        Text(
            text = "${Money.formatDisplay(actualCents)} spent \u00b7 $${difference.abs().toPlainString()} ${if (difference.signum() < 0) "over" else "left"}",
            style = MaterialTheme.typography.bodySmall.tabular(),
            color = if (isOverBudget) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The bar row appears only when the budget is positive, which also prevents dividing by
        // zero. A zero or negative budget shows just the text lines.
        if (budgetCents > 0L) {
            // The ratio is clamped so overspending fills the bar and never overflows it. For
            // example, 7500 of 5000 gives 1.5, which is drawn as 1. A negative actual is drawn as
            // 0.
            val ratio = (actualCents.toFloat() / budgetCents.toFloat()).coerceIn(0f, 1f)
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth(),
            ) {
                LinearProgressIndicator(
                    progress = { ratio },
                    color = if (isOverBudget) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                    trackColor = MaterialTheme.colorScheme.surfaceVariant,
                    strokeCap = StrokeCap.Round,
                    modifier = Modifier
                        .weight(1f)
                        .height(4.dp),
                )
                // toInt truncates, so 87.9 shows "87%". A null percent gives an empty string, and
                // the fixed 40 dp width keeps the bar length unchanged either way.
                Text(
                    text = model.percent?.let { "${it.toInt()}%" }.orEmpty(),
                    textAlign = TextAlign.End,
                    style = MaterialTheme.typography.labelSmall.tabular(),
                    color = if (isOverBudget) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.width(40.dp),
                )
            }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun BudgetSetupTable(
    sets: List<BudgetSetUiModel>,
    selectedSetId: Long?,
    selectedCategoryId: Long?,
    onSelectSet: (Long?) -> Unit,
    onSelectCategory: (Long?) -> Unit,
    onOpenSet: (Long?) -> Unit,
    onOpenCategory: (Long?, Long) -> Unit,
    onMoveSetUp: () -> Unit,
    onMoveSetDown: () -> Unit,
    onMoveCategoryUp: () -> Unit,
    onMoveCategoryDown: () -> Unit,
    onCategoryEnabledChange: (Long, Boolean) -> Unit,
    onMoveCategory: (Long) -> Unit,
    onDeleteCategory: () -> Unit,
    onMoveCommitted: () -> Unit,
) {
    val haptics = rememberLedgerHaptics()
    Surface(
        shape = MaterialTheme.shapes.small,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
        modifier = Modifier.fillMaxWidth(),
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // Each set row is followed directly by its category rows, so both the order of sets
            // and the order of categories within each set come straight from the list.
            sets.forEach { set ->
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .combinedClickable(
                            onClick = {
                                onSelectSet(set.setId)
                                onSelectCategory(null)
                            },
                            onLongClick = { onOpenSet(set.setId) },
                        )
                        .padding(start = 10.dp, end = 12.dp, top = 10.dp, bottom = 10.dp),
                ) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                    ) {
                        Text(set.name, style = MaterialTheme.typography.titleSmall)
                        Text(
                            "${set.periodLabel} \u00b7 ${set.categoryCount} categories",
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                    // The move callbacks take no id, so they act on the current selection.
                    // onDragStart therefore selects this set and clears any category before a step
                    // is sent.
                    Icon(
                        imageVector = Icons.Default.Menu,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.budgetDragHandle(
                            onDragStart = {
                                onSelectSet(set.setId)
                                onSelectCategory(null)
                            },
                            onMoveUp = onMoveSetUp,
                            onMoveDown = onMoveSetDown,
                            onDragEnd = onMoveCommitted,
                        ),
                    )
                }
                set.categories.forEach { category ->
                    val categorySelected = selectedCategoryId == category.categoryId
                    // A tap selects both the category and its parent set. A long press opens the
                    // category with its set id, so the same category id is always opened in the
                    // context of its set.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                if (categorySelected) {
                                    MaterialTheme.colorScheme.surfaceContainerHigh
                                } else {
                                    Color.Transparent
                                },
                                RectangleShape,
                            )
                            .combinedClickable(
                                onClick = {
                                    onSelectCategory(category.categoryId)
                                    onSelectSet(set.setId)
                                },
                                onLongClick = { onOpenCategory(set.setId, category.categoryId) },
                            )
                            .padding(start = 28.dp, top = 8.dp, end = 12.dp, bottom = 8.dp),
                    ) {
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.spacedBy(2.dp),
                        ) {
                            Text(
                                category.name,
                                style = MaterialTheme.typography.bodyMedium,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                            Text(
                                category.amountDisplay,
                                style = MaterialTheme.typography.titleSmall,
                            )
                        }
                        // The category drag handle selects the category and its set before any
                        // step, so the category move callbacks know which item to shift.
                        Icon(
                            imageVector = Icons.Default.Menu,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                            modifier = Modifier.budgetDragHandle(
                                onDragStart = {
                                    onSelectCategory(category.categoryId)
                                    onSelectSet(set.setId)
                                },
                                onMoveUp = onMoveCategoryUp,
                                onMoveDown = onMoveCategoryDown,
                                onDragEnd = onMoveCommitted,
                            ),
                        )
                    }
                }
            }
        }
    }
}

/** A period the model does not list has no amount: zero budget and actual. */
private fun BudgetAnalyzeCategoryUiModel.amountFor(period: BudgetAnalyzePeriod): BudgetAnalyzeAmountUiModel =
    amounts[period] ?: BudgetAnalyzeAmountUiModel(0L, 0L, null, false)

private fun BudgetAnalyzeItemUiModel.amountFor(period: BudgetAnalyzePeriod): BudgetAnalyzeAmountUiModel =
    amounts[period] ?: BudgetAnalyzeAmountUiModel(0L, 0L, null, false)

/** Set budgets are monthly amounts. */
private val BudgetSetUiModel.periodLabel: String get() = "Monthly"

private val BudgetSetUiModel.categoryCount: Int get() = categories.size

private val BudgetCategoryUiModel.amountDisplay: String get() = Money.formatDisplay(monthlyBudgetCents)

/**
 * This is the vertical travel needed for one reorder step. It is converted to pixels at the
 * current density inside the gesture handler.
 */
private val BUDGET_DRAG_STEP = 40.dp
/**
 * It is internal so other analysis views can align with these amount columns.
 */
internal val AnalyzeAmountColumnWidth = 84.dp
/**
 * Formats cents as whole dollars, with locale grouping and a leading sign. For example, 123456
 * gives 1234.56, which rounds to 1235 and shows as "$1,235".
 */
internal fun formatBudgetWholeDollars(cents: Long): String {
    val dollars = (cents / 100.0)
    // roundToLong sends ties toward positive infinity, so -150 cents becomes -1.5, then -1, and
    // the function returns "-$1".
    val rounded = dollars.roundToLong()
    val formatted = "$" + String.format("%,d", kotlin.math.abs(rounded))
    // The minus sign is decided by the cents value, not by the rounded amount, and the absolute
    // value is formatted after the dollar sign.
    return if (cents < 0) "-$formatted" else formatted
}

/**
 * The drag handle is a reorder control for both pointer and accessibility users. It emits discrete
 * up and down steps instead of moving the item continuously.
 */
@Composable
private fun Modifier.budgetDragHandle(
    onDragStart: () -> Unit,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    onDragEnd: () -> Unit,
): Modifier {
    val onDragStart by rememberUpdatedState(onDragStart)
    val onMoveUp by rememberUpdatedState(onMoveUp)
    val onMoveDown by rememberUpdatedState(onMoveDown)
    val onDragEnd by rememberUpdatedState(onDragEnd)
    return this
    .semantics {
        contentDescription = "Drag to reorder"
        role = Role.Button
        // Accessibility actions perform a whole one-step move: start, move, commit.
        customActions = listOf(
            CustomAccessibilityAction("Move up") {
                onDragStart()
                onMoveUp()
                onDragEnd()
                // Returning true reports the action as handled to the accessibility service.
                true
            },
            CustomAccessibilityAction("Move down") {
                onDragStart()
                onMoveDown()
                onDragEnd()
                true
            },
        )
    }
    .pointerInput(Unit) {
        // The pointerInput block calls the latest callbacks, so the recomposition after a step
        // keeps the gesture and this state. stepPx, for example, is 100 px at a density of 2.5.
        val stepPx = BUDGET_DRAG_STEP.toPx()
        var accumulatedY = 0f
        // hasMoved records whether any step was sent during the current drag. Only in that case do
        // the end and cancel handlers call onDragEnd to commit.
        var hasMoved = false
        // Cancellation also commits when a step was sent, because the up and down callbacks have
        // already reordered the list and need saving.
        detectDragGestures(
            onDragStart = {
                accumulatedY = 0f
                hasMoved = false
                onDragStart()
            },
            onDragEnd = {
                accumulatedY = 0f
                if (hasMoved) onDragEnd()
            },
            onDragCancel = {
                accumulatedY = 0f
                if (hasMoved) onDragEnd()
            },
        ) { change, dragAmount ->
            change.consume()
            // Travel adds up across drag events until a full step is reached. Moving in the
            // opposite direction subtracts from the running total.
            accumulatedY += dragAmount.y
            // Each full step of vertical travel moves the item by one position.
            if (kotlin.math.abs(accumulatedY) >= stepPx) {
                // Negative y is upward on screen, so a negative total moves the item up.
                if (accumulatedY < 0) onMoveUp() else onMoveDown()
                hasMoved = true
                // After each step the total goes back to zero, which drops any extra travel. For
                // example, with a 100 px step, a total of -130 gives one upward step, and the
                // remaining 30 px is not carried over.
                accumulatedY = 0f
            }
        }
    }
}
