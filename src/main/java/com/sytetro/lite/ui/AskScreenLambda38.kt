/*
 * Runs one of six composable bodies, chosen by arity, when invoked with a Composer and changed
 * flags: tag filters, a budget text button, a receipt image strip, a draft row, a needs-review
 * card, or a row of two date buttons. The constructors fill four untyped slots in differing
 * orders, and invoke casts them back for each arity. The button and row bodies first check
 * shouldExecute. They keep their click lambdas in the composer's remembered slots, keyed on the
 * captured values, so a click target stays the same across recompositions until one of its inputs
 * changes.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import androidx.work.impl.`WorkerUpdater$$ExternalSyntheticLambda0`

/**
 * Composable lambda shared by several screens; [arity] selects which body runs.
 */
@Suppress("UNCHECKED_CAST")
class AskScreenLambda38 : Function2<Any?, Any?, Unit> {
    /**
     * The caller supplies arity here, and invoke has matching casts for this layout only at 0 and
     * 4. Arity 0 needs a List of String tags, a Set of String selections (any other Collection
     * fails the cast), a (String) -> Unit toggle and a clear action. Arity 4 needs reasons,
     * attachments, RecurringUiActions and a Modifier.
     */
    constructor(list: List<*>, collection: Collection<*>, handler: Any?, extra: Any?, i: Int, arity: Int) {
        this.arity = arity
        this.p1 = list
        this.p2 = collection
        this.p3 = handler
        this.p4 = extra
    }
    /**
     * The image count function goes to p4 and the removal callback to p2, not in argument order.
     * invoke reads them from the same slots.
     */
    constructor(images: ArrayList<ReceiptImageInput>, imageCount: Function0<Int>, imageSucceeded: (ReceiptImageInput) -> Unit, imageRemoved: (ReceiptImageInput) -> Unit, changed: Int) {
        this.arity = 2
        this.p1 = images
        this.p3 = imageSucceeded
        this.p2 = imageRemoved
        this.p4 = imageCount
    }
    /**
     * confirm goes to p4, oldTotalPaise to p2 and remove to p3, and invoke passes them to DraftRow
     * in the order p4, p2, p3.
     */
    constructor(ui: DraftExpenseUi, confirm: () -> Unit, oldTotalPaise: () -> Unit, remove: () -> Unit, changed: Int) {
        this.arity = 3
        this.p1 = ui
        this.p4 = confirm
        this.p2 = oldTotalPaise
        this.p3 = remove
    }
    constructor(state: BudgetUiState, cleanRawDebt: MutableState<PendingEditBudget?>, tombstoneBudget: MutableState<BudgetLine?>, tombstoneAmountRupees: () -> Unit) {
        this.arity = 1
        this.p1 = state
        this.p2 = cleanRawDebt
        this.p3 = tombstoneBudget
        this.p4 = tombstoneAmountRupees
    }
    /**
     * Arity 5 runs the else branch, which is taken for every value other than 0 to 4. dateText
     * goes to p2 and onDateChange to p3.
     */
    constructor(dateError: MutableState<Boolean>, onDateChange: (String) -> Unit, dateText: MutableState<String>, onStartDateChange: () -> Unit) {
        this.arity = 5
        this.p1 = dateError
        this.p3 = onDateChange
        this.p2 = dateText
        this.p4 = onStartDateChange
    }
    /**
     * What each slot holds, and its type, depends entirely on arity, so the constructors and the
     * casts in invoke must stay in step.
     */
    val arity: Int
    val p1: Any?
    val p2: Any?
    val p3: Any?
    val p4: Any?
    override fun invoke(p1: Any?, changed: Any?) {
        when (this.arity) {
            0 -> {
                val tags = this.p1 as List<String>
                val selectedTags = this.p2 as Set<String>
                val onTagToggle = this.p3 as (String) -> Unit
                val onClear = this.p4 as () -> Unit
                val composer = p1 as Composer
                changed as Int
                // The restart passes only updateChangedFlags(1), the low bit, and carries no
                // captured flags; arities 2, 3 and 4 do the same.
                AskTagFilters(
                    tags,
                    selectedTags,
                    onTagToggle,
                    onClear,
                    composer,
                    updateChangedFlags(1)
                )
            }
            1 -> {
                val persistent = this.p1 as BudgetUiState
                val unmarkCleanRawDebt = this.p2 as MutableState<PendingEditBudget?>
                val pendingAddBudget = this.p3 as MutableState<BudgetLine?>
                val pendingBudgetRecompute = this.p4 as () -> Unit
                val composer = p1 as Composer
                val changedFlags = changed as Int
                // The first argument to shouldExecute is false only when the low two bits equal 2.
                // Flags 2 give false with a zero low bit, so the group may be skipped, while flags
                // 3 give true. When it skips, skipToGroupEnd moves past the group so its slots
                // stay aligned.
                if (composer.shouldExecute((changedFlags and 3) != 2, changedFlags and 1)) {
                    // The button is enabled only when canStartBudgetWrite allows it for the
                    // current state.
                    val enabled = canStartBudgetWrite(persistent)
                    // Bitwise or is used instead of ||, so every changed call runs and records its
                    // value on each pass. Short-circuiting would leave slots unread and misalign
                    // the ones after them.
                    val invalid = composer.changed(unmarkCleanRawDebt) or composer.changedInstance(persistent) or
                        composer.changed(pendingAddBudget) or composer.changed(pendingBudgetRecompute)
                    var add = composer.rememberedValue()
                    // A new click lambda is built and stored on first composition, when the slot
                    // holds Composer.Empty, or when any of the four inputs changed. Otherwise the
                    // stored one is reused.
                    if (invalid || add === Composer.Empty) {
                        val lambda = ExpenseLogLambda0(
                            persistent,
                            pendingBudgetRecompute,
                            unmarkCleanRawDebt,
                            pendingAddBudget,
                            3
                        )
                        composer.updateRememberedValue(lambda)
                        add = lambda
                    }
                    TextButton(
                        add as () -> Unit,
                        null,
                        enabled,
                        null,
                        null,
                        null,
                        rememberComposableLambda(-1563866097, BudgetScreenLambda61(persistent, 0), composer),
                        composer,
                        805306368,
                        506
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                val persistent = this.p1 as ArrayList<ReceiptImageInput>
                val imageCount = this.p4 as () -> Int
                val imageSucceeded = this.p3 as (ReceiptImageInput) -> Unit
                val imageRemoved = this.p2 as (ReceiptImageInput) -> Unit
                val composer = p1 as Composer
                changed as Int
                FormImagesStrip(
                    persistent,
                    imageCount,
                    imageSucceeded,
                    imageRemoved,
                    composer,
                    updateChangedFlags(1)
                )
            }
            3 -> {
                val draft = this.p1 as DraftExpenseUi
                val confirm = this.p4 as () -> Unit
                val summary = this.p2 as () -> Unit
                val remove = this.p3 as () -> Unit
                val composer = p1 as Composer
                changed as Int
                DraftRow(
                    draft,
                    confirm,
                    summary,
                    remove,
                    composer,
                    updateChangedFlags(1)
                )
            }
            4 -> {
                val reasons = this.p1 as List<String>
                val attachments = this.p2 as List<Attachment>
                val actions = this.p3 as RecurringUiActions
                val modifier = this.p4 as Modifier
                val composer = p1 as Composer
                changed as Int
                NeedsReviewCard(
                    reasons,
                    attachments,
                    actions,
                    modifier,
                    composer,
                    updateChangedFlags(1)
                )
            }
            else -> {
                val dateError = this.p1 as MutableState<Boolean>
                val onDateChange = this.p3 as (String) -> Unit
                val dateText = this.p2 as MutableState<String>
                val onStartDateChange = this.p4 as () -> Unit
                val composer = p1 as Composer
                val changedFlags = changed as Int
                // Same skip rule as arity 1: flags whose low two bits are 2 and whose low bit is
                // clear may skip the whole row.
                if (composer.shouldExecute((changedFlags and 3) != 2, changedFlags and 1)) {
                    // Row with 8.dp spacing, top-aligned, holding the two buttons.
                    val measurePolicy = rowMeasurePolicy(Arrangement.spacedBy(8.dp), Alignment.Top, composer, 6)
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val modifier = composer.materialize(Modifier)
                    // Opens the row's layout node, creating a new node while inserting and reusing
                    // the existing one otherwise. endNode must close it after both buttons.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(ComposeUiNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    // The measure policy and composition locals go through Updater.set on every
                    // pass, which applies a value only when it differs from the stored one.
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    // The key hash is applied only on insertion or when it differs from the value
                    // remembered last pass, which keeps the node's hash current without reapplying
                    // it every time.
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        composer.updateRememberedValue(compositeKeyHash)
                        composer.apply(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(modifier, ComposeUiNode.SetModifier)
                    // The apply action is rebuilt only when dateError, onDateChange or dateText
                    // changed.
                    val applyInvalid = composer.changed(dateError) or composer.changed(onDateChange) or
                        composer.changed(dateText)
                    var onApply = composer.rememberedValue()
                    if (applyInvalid || onApply === Composer.Empty) {
                        onApply = `WorkerUpdater$$ExternalSyntheticLambda0`(onDateChange, dateError, dateText, 19)
                        composer.updateRememberedValue(onApply)
                    }
                    OutlinedButton(
                        onApply as () -> Unit,
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        AskScreenLambdaText,
                        composer,
                        805306368,
                        510
                    )
                    // Wraps onStartDateChange in AskScreenLambda36 with arity 12, which takes its
                    // else branch: dateError is set to false first, then onStartDateChange runs.
                    val startInvalid = composer.changed(dateError) or composer.changed(onStartDateChange)
                    var onStart = composer.rememberedValue()
                    if (startInvalid || onStart === Composer.Empty) {
                        onStart = AskScreenLambda36(onStartDateChange, dateError, 12)
                        composer.updateRememberedValue(onStart)
                    }
                    Button(
                        onStart as () -> Unit,
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        AskScreenLambdaText2,
                        composer,
                        805306368,
                        510
                    )
                    // Closes the node opened by startReusableNode, with both buttons as its
                    // children.
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
