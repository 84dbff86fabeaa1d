package com.sytetro.lite.ui

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import java.time.LocalDate

/** Content of the saved expenses card: a title, then either an empty message or rows grouped by day. */
class ExpenseLogLambda5(
    val items: List<ExpenseLogUiModel>,
    val hasFilters: Boolean,
    val groups: Map<LocalDate, List<ExpenseLogUiModel>>,
    val isLocked: Boolean,
    val selectedId: MutableState<*>,
) : Function3<ColumnScopeInstance, ComposerImpl, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: ColumnScopeInstance, composer: ComposerImpl, changed: Int) {
        // All emission below runs only when shouldExecute allows it. Otherwise the whole group is
        // skipped and its previous output is kept.
        if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            val verticalPadding = 12f
            val companion = `Modifier$Companion`.`$$INSTANCE`
            val modifier = OffsetKt.padding_VpY3zN4(companion, 16f, verticalPadding)
            val policy = ColumnKt.columnMeasurePolicy(Arrangement.Top, `Alignment$Companion`.Start, composer, 0)
            val compoundKeyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalScope()
            val materializedModifier = Modifier_jvmKt.materializeModifier(composer, modifier)
            val constructor = `ComposeUiNode$Companion`.Constructor
            // The column node is reused when possible and created only while inserting. Its
            // policy, locals, key hash and modifier must be set before its children are emitted.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            AnchoredGroupPath.set_impl(composer, policy, `ComposeUiNode$Companion`.SetMeasurePolicy)
            AnchoredGroupPath.set_impl(composer, localMap, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
            val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
            // The key hash is rewritten only on insert or when it differs from the remembered
            // value, which avoids a redundant node update.
            if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
            }
            AnchoredGroupPath.set_impl(composer, materializedModifier, `ComposeUiNode$Companion`.SetModifier)
            // The title gets 4 of bottom padding.
            val titleModifier = OffsetKt.`padding_qDBjuR0$default`(companion, 0f, 0f, 0f, 4f, 7)
            val typographyLocal = TypographyKt.LocalTypography
            TextKt.Text__4IGK_g(
                "Saved expenses", titleModifier, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                (composer.consume(typographyLocal) as Typography).titleMedium, composer, 54, 0, 65532
            )
            // Emptiness is judged by items, not groups. A non-empty list with an empty map shows
            // only the title.
            if (items.isEmpty()) {
                // The empty and list branches use distinct replace-group keys, so switching
                // between them replaces slots instead of mismatching them.
                composer.startReplaceGroup(1833272560)
                val message = if (hasFilters) "No saved expenses match those filters." else "No expenses logged for this month."
                val messageModifier = OffsetKt.`padding_VpY3zN4$default`(companion, 0f, 8f, 1)
                val bodyMedium = (composer.consume(typographyLocal) as Typography).bodyMedium
                TextKt.Text__4IGK_g(
                    message, messageModifier,
                    (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, 0L,
                    null, 0L, 0, false, 0, 0, bodyMedium, composer, 48, 0, 65528
                )
                composer.end(false)
            } else {
                composer.startReplaceGroup(1833652837)
                // Days appear in the map's own iteration order. Sorting has to happen before this
                // point.
                for ((date, dayItems) in groups) {
                    val heading = date.format(LedgerDates.shortDayHeadingFormatter)
                    // The day heading gets 12 above and 2 below.
                    val headingModifier = OffsetKt.`padding_qDBjuR0$default`(companion, 0f, verticalPadding, 0f, 2f, 5)
                    val labelLarge = (composer.consume(TypographyKt.LocalTypography) as Typography).labelLarge
                    TextKt.Text__4IGK_g(
                        heading, headingModifier,
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, 0L,
                        null, 0L, 0, false, 0, 0, labelLarge, composer, 48, 0, 65528
                    )
                    composer.startReplaceGroup(1721730848)
                    dayItems.forEachIndexed { index, model ->
                        if (index > 0) {
                            // A divider separates consecutive rows, drawn at half opacity of
                            // outlineVariant.
                            composer.startReplaceGroup(2118336825)
                            CardKt.HorizontalDivider_9IZ8Weo(
                                null, 0f,
                                Color.`copy_wmQWz5c$default`(
                                    (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).outlineVariant,
                                    0.5f
                                ),
                                composer, 0, 3
                            )
                            composer.end(false)
                        } else {
                            // The first row opens an empty group with a different key. This way
                            // the slot layout at each index is the same on every composition.
                            composer.startReplaceGroup(2118473287)
                            composer.end(false)
                        }
                        // While locked, rows are shown but disabled.
                        val enabled = !isLocked
                        val state = selectedId
                        // The click callback is rebuilt only when the selection state or the row
                        // model changes. Otherwise the remembered instance is reused.
                        val invalid = composer.changed(state) or composer.changedInstance(model)
                        var onClick = composer.rememberedValue()
                        if (invalid || onClick === `Composer$Companion`.Empty) {
                            onClick = AskScreenLambda29(16, model, state)
                            composer.updateRememberedValue(onClick)
                        }
                        AskScreenKt.ExpenseLogRow(model, enabled, onClick as Function0<Unit>, composer, 0)
                    }
                    composer.end(false)
                }
                composer.end(false)
            }
            // This closes the column node opened by startReusableNode.
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
