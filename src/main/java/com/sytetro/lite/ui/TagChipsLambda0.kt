/*
 * Renders one of six composable bodies, chosen by classId, over the shared items list, whose
 * element type depends on the branch: tag strings, search route steps, monthly budget models, any
 * list whose size is shown, label entities, or press-pad key strings. Every branch takes the
 * composer from p1 and change flags from p2, asks shouldExecute whether to run, and otherwise
 * calls skipToGroupEnd so the content emitted earlier stays in place. The budget branch builds
 * nested column and row layout nodes by hand, so each startReusableNode or startReplaceGroup must
 * be closed by a matching end call in reverse order. The final branch also reads p0 as a Glance
 * row scope and emits buttons that fire a callback action.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.Shapes
import androidx.compose.material3.ShapesKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitKt
import androidx.glance.ButtonKt
import androidx.glance.action.ActionParametersKt
import androidx.glance.appwidget.action.RunCallbackAction
import androidx.glance.layout.PaddingKt
import androidx.glance.layout.RowScopeImplInstance
import com.sytetro.lite.data.LabelEntity
import com.sytetro.lite.data.isScratchTag
import com.sytetro.lite.semantic.SearchRouteStep
import com.sytetro.lite.widget.PressPadKeyAction

/**
 * Several composable content lambdas grouped in one class; [classId] selects which body runs
 * and [items] is the list that body renders.
 */
class TagChipsLambda0(
    val classId: Int,
    val items: List<*>
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Only the last branch reads p0; the casts of p1 and p2 throw ClassCastException if the caller
     * passes other types, and a wrong element type in items fails the same way inside the loops.
     */
    override fun invoke(p0: Any?, p1: Any?, p2: Any?): Any? {
        when (this.classId) {
            0 -> {
                // FlowRow of plain tag names
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                // When shouldExecute returns false nothing is re-emitted, and skipToGroupEnd moves
                // the composer past this group so the badges from the previous pass are kept.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    for (item in items) {
                        val tag = item as String
                        // The scratch flag is computed from the text itself, ignoring surrounding
                        // spaces and case, so " Scratch " marks its badge as scratch while
                        // "scratchpad" does not.
                        TagBadge(tag, tag.trim().equals("scratch", ignoreCase = true), null, composer, 0)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                // FlowRow of search route steps
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    for (item in items) {
                        val step = item as SearchRouteStep
                        // Each step gets its own Surface with the theme's large shape. The inner
                        // text is passed as a remembered composable lambda that captures the step,
                        // so it can be skipped on its own when its flags allow.
                        SurfaceKt.Surface_T9BRK9s(
                            null, (composer.consume(ShapesKt.LocalShapes) as Shapes).large, 0L, 0L,
                            2f, 0.0f, null,
                            Utils_jvmKt.rememberComposableLambda(1104125830, { content: Any?, contentChanged: Any? ->
                                val contentComposer = content as ComposerImpl
                                val contentFlags = contentChanged as Int
                                if (contentComposer.shouldExecute(contentFlags and 1, (contentFlags and 3) != 2)) {
                                    // The label joins source and title with a middle dot, so a
                                    // step with sourceLabel "Notes" and title "Intro" reads "Notes
                                    // · Intro".
                                    TextKt.Text__4IGK_g(step.sourceLabel + " \u00b7 " + step.title, null, 0L, 0L,
                                        null, 0L, null, 0L, 0, false, 0, 0, null, contentComposer, 0, 0, 131070)
                                } else {
                                    contentComposer.skipToGroupEnd()
                                }
                                Unit
                            }, composer), composer, 12607488,
                            109
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                // "Monthly history" card content
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                val horizontal = Alignment.Companion.Start
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val companion = Modifier.Companion
                    // The outer column pads its content by 16 and spaces children 12 apart,
                    // aligned to the start edge.
                    val modifier = OffsetKt.padding_3ABfNKs(companion, 16f)
                    val policy = ColumnKt.columnMeasurePolicy(Arrangement.SpacedAligned(12f), horizontal, composer, 6)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val materializedModifier = Modifier_jvmKt.materializeModifier(composer, modifier)
                    val constructor = ComposeUiNode.Companion.Constructor
                    // The layout node is created on the first composition and reused afterwards;
                    // measure policy, composition locals, key hash and modifier are then written
                    // into it in that order.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, policy, ComposeUiNode.Companion.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The composite key hash is pushed to the node only when inserting or when it
                    // differs from the remembered one, which avoids rewriting an unchanged node.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        composer.updateRememberedValue(compoundKeyHash)
                        composer.apply(compoundKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, materializedModifier, ComposeUiNode.Companion.SetModifier)
                    val typographyLocal = TypographyKt.LocalTypography
                    TextKt.Text__4IGK_g("Monthly history", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                        (composer.consume(typographyLocal) as Typography).titleMedium, composer, 6, 0, 65534)
                    // The empty and non-empty cases use replace groups with different keys, so
                    // switching between them replaces the content instead of trying to reuse the
                    // other branch's slots.
                    if (items.isEmpty()) {
                        composer.startReplaceGroup(-1152409670)
                        val bodyMedium = (composer.consume(typographyLocal) as Typography).bodyMedium
                        TextKt.Text__4IGK_g("No historical budget data is available.", null,
                            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L,
                            null, 0L, null, 0L, 0, false, 0, 0, bodyMedium, composer, 6, 0, 65530)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-1152084480)
                        for (item in items) {
                            val model = item as BudgetAnalyzeMonthUiModel
                            val plannedCents = model.plannedCents
                            val remainingCents = model.remainingCents
                            // A null remainingCents means the month has no budget, so it is never
                            // treated as over; only a strictly negative value is.
                            val isOver = remainingCents != null && remainingCents < 0L
                            val spacing = 4f
                            // Each month is a column whose children sit 4 apart; the same 4 later
                            // sets the progress bar's height.
                            val itemPolicy = ColumnKt.columnMeasurePolicy(Arrangement.SpacedAligned(spacing),
                                horizontal, composer, 6)
                            val itemKeyHash = composer.compoundKeyHash
                            val itemLocalMap = composer.currentCompositionLocalScope()
                            val itemModifier = Modifier_jvmKt.materializeModifier(composer, companion)
                            val itemConstructor = ComposeUiNode.Companion.Constructor
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(itemConstructor)
                            } else {
                                composer.useNode()
                            }
                            val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                            AnchoredGroupPath.set_impl(composer, itemPolicy, setMeasurePolicy)
                            val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                            AnchoredGroupPath.set_impl(composer, itemLocalMap, setLocals)
                            val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                            if (composer.inserting || composer.rememberedValue() != itemKeyHash) {
                                composer.updateRememberedValue(itemKeyHash)
                                composer.apply(itemKeyHash, setKeyHash)
                            }
                            val setModifier = ComposeUiNode.Companion.SetModifier
                            AnchoredGroupPath.set_impl(composer, itemModifier, setModifier)
                            val fillWidth = SizeKt.FillWholeMaxWidth
                            // The header row fills the width, and SpaceBetween pushes the month
                            // label to the start and the amount to the end, centred vertically.
                            val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.SpaceBetween,
                                Alignment.Companion.CenterVertically, composer, 54)
                            val rowKeyHash = composer.compoundKeyHash
                            val rowLocalMap = composer.currentCompositionLocalScope()
                            val rowModifier = Modifier_jvmKt.materializeModifier(composer, fillWidth)
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(itemConstructor)
                            } else {
                                composer.useNode()
                            }
                            AnchoredGroupPath.set_impl(composer, rowPolicy, setMeasurePolicy)
                            AnchoredGroupPath.set_impl(composer, rowLocalMap, setLocals)
                            if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                                composer.updateRememberedValue(rowKeyHash)
                                composer.apply(rowKeyHash, setKeyHash)
                            }
                            AnchoredGroupPath.set_impl(composer, rowModifier, setModifier)
                            TextKt.Text__4IGK_g(model.monthLabel, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                                CardKt.getTypography(composer).labelLarge, composer, 0, 0, 65534)
                            // The sign picks the wording. For example, -2500 formats 2500 and
                            // appends " over", 1200 formats 1200 and appends " left", and null
                            // gives "No budget".
                            val amountText = if (remainingCents == null) {
                                "No budget"
                            } else if (remainingCents < 0L) {
                                formatBudgetWholeDollars(-remainingCents) + " over"
                            } else {
                                formatBudgetWholeDollars(remainingCents) + " left"
                            }
                            val amountStyle = tabular(CardKt.getTypography(composer).labelLarge)
                            val amountColor: Long
                            // Each colour choice opens its own replace group, and both are closed
                            // by the single end(false) after the if.
                            if (isOver) {
                                composer.startReplaceGroup(-1348780533)
                                amountColor = CardKt.getColorScheme(composer).error
                            } else {
                                composer.startReplaceGroup(-1348779338)
                                amountColor = CardKt.getColorScheme(composer).onSurfaceVariant
                            }
                            composer.end(false)
                            TextKt.Text__4IGK_g(amountText, null, amountColor, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                                amountStyle, composer, 0, 0, 65530)
                            // Closes the header row node opened above; the month column node stays
                            // open for the summary and the bar.
                            composer.end(true)
                            // The summary always has the spent amount and the coverage label. The
                            // planned amount is added only when known, and the missing count only
                            // when positive, for example "<spent> spent of <planned> · <coverage>
                            // · 3 missing".
                            val builder = StringBuilder()
                            builder.append(formatBudgetWholeDollars(model.actualCents) + " spent")
                            if (plannedCents != null) {
                                builder.append(" of " + formatBudgetWholeDollars(plannedCents))
                            }
                            builder.append(" \u00b7 " + model.coverageLabel)
                            val missingBudgetItemCount = model.missingBudgetItemCount
                            if (missingBudgetItemCount > 0) {
                                builder.append(" \u00b7 " + missingBudgetItemCount + " missing")
                            }
                            val summary = builder.toString()
                            val summaryStyle = tabular(CardKt.getTypography(composer).bodySmall)
                            TextKt.Text__4IGK_g(summary, null, CardKt.getColorScheme(composer).onSurfaceVariant, 0L,
                                null, 0L, null, 0L, 0, false, 0, 0, summaryStyle, composer, 0, 0, 65530)
                            // The bar is drawn only for a positive planned amount, which also
                            // keeps the division below from using zero.
                            if (plannedCents != null && plannedCents > 0L) {
                                composer.startReplaceGroup(1897558030)
                                // The progress lambda is rebuilt only when the model instance or
                                // plannedCents changes, or when nothing was stored yet; otherwise
                                // the remembered one is reused.
                                val inputsChanged = composer.changedInstance(model) or composer.changed(plannedCents)
                                var remembered = composer.rememberedValue()
                                if (inputsChanged || remembered == Composer.Companion.Empty) {
                                    // Share of the planned budget already spent
                                    remembered = { model.actualCents.toFloat() / plannedCents.toFloat() }
                                    composer.updateRememberedValue(remembered)
                                }
                                val progress = remembered as Function0<*>
                                val barModifier = SizeKt.height_3ABfNKs(fillWidth, spacing)
                                val barColor: Long
                                // The bar uses the error colour when the month is over budget, and
                                // the primary colour otherwise, on a surfaceVariant track.
                                if (isOver) {
                                    composer.startReplaceGroup(-1324249585)
                                    barColor = CardKt.getColorScheme(composer).error
                                } else {
                                    composer.startReplaceGroup(-1324248399)
                                    barColor = CardKt.getColorScheme(composer).primary
                                }
                                composer.end(false)
                                ProgressIndicatorKt.LinearProgressIndicator_GJbTh5U(progress, barModifier, barColor,
                                    CardKt.getColorScheme(composer).surfaceVariant, 1, 0.0f, null, composer, 48, 96)
                                composer.end(false)
                            } else {
                                // The branch without a bar still opens and closes its own group,
                                // so the group structure stays balanced whichever branch runs.
                                composer.startReplaceGroup(1898182680)
                                composer.end(false)
                            }
                            // Closes this month's column node; the next item starts a fresh one.
                            composer.end(true)
                        }
                        // Ends the replace group for the non-empty list case.
                        composer.end(false)
                    }
                    // Closes the outer column node that holds the title and either the message or
                    // the months.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                // Badge showing the item count
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // Only the size of items is shown, so elements of any type work here, and an
                    // empty list shows "0".
                    TextKt.Text__4IGK_g(items.size.toString(), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0,
                        0, null, composer, 0, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                // FlowRow of label entities
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    for (item in items) {
                        val tag = item as LabelEntity
                        // Unlike the string branch, the scratch decision here is delegated to
                        // isScratchTag on the whole entity.
                        TagBadge(tag.name, isScratchTag(tag), null, composer, 0)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // Widget row of press-pad key buttons
                val scope = p0 as RowScopeImplInstance
                val composer = p1 as ComposerImpl
                var changed = p2 as Int
                // When the incoming flags do not yet say whether the scope changed, the scope is
                // compared here and the result is folded into changed before deciding whether to
                // skip.
                if ((changed and 6) == 0) {
                    val scopeChanged = if ((changed and 8) == 0) composer.changed(scope) else composer.changedInstance(scope)
                    changed = changed or (if (scopeChanged) 4 else 2)
                }
                // Each key string becomes one button, in list order.
                if (composer.shouldExecute(changed and 1, (changed and 0x13) != 18)) {
                    for (item in items) {
                        val key = item as String
                        // The pressed key travels to PressPadKeyAction as the KeyLabel parameter
                        // of a RunCallbackAction, so one action class serves every button.
                        val parameters = ActionParametersKt.mutableActionParametersOf(PressPadKeyAction.KeyLabel to key)
                        val action = RunCallbackAction(PressPadKeyAction::class.java, parameters)
                        val fontSize = TextUnit(TextUnitKt.getSp(14))
                        val style = androidx.glance.text.TextStyle(null, fontSize, null, 125)
                        // Each button uses the row's default weight with padding of 2, so the keys
                        // share the row width.
                        ButtonKt.Button(key, action, PaddingKt.padding_3ABfNKs(scope.defaultWeight(), 2f), false,
                            style, null, 1, composer, 1597440, 40)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
