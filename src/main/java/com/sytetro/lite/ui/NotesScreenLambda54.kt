package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.OutlinedTextFieldKt
import androidx.compose.material3.SwitchKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.node.ComposeUiNode

// Shared body of two composable lambdas: the notes date-range footer item (classId 0)
// and the daily background update settings card (any other classId).
@Suppress("unused", "UNUSED_PARAMETER")
class NotesScreenLambda54(
    private val state: LedgerUiState,
    private val primaryHandler: Function1<Any?, Unit>,
    private val secondaryHandler: Function1<Any?, Unit>,
    private val classId: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * classId picks the body. In the footer both handlers go into one footer action; in the
     * settings card primaryHandler gets time edits and secondaryHandler gets switch changes.
     */
    override fun invoke(receiver: Any?, composerObject: Any?, changedObject: Any?): Any? {
        when (classId) {
            0 -> {
                receiver as LazyItemScopeImpl

                val composer = composerObject as ComposerImpl

                val changed = changedObject as Int

                // The body runs when bit 0 forces it or when the flags don't report the receiver
                // as unchanged (0x11 masked to 16); otherwise the group is skipped.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {

                    val notesDateFrom = state.notesDateFrom

                    val notesDateTo = state.notesDateTo

                    val handlersChanged = composer.changed(primaryHandler) or composer.changed(secondaryHandler)

                    var rememberedValue = composer.rememberedValue()

                    // Build a new footer action only when either handler changed or no value is
                    // stored yet, so the footer gets the same callback instance across
                    // recompositions.
                    if (handlersChanged || rememberedValue === Composer.Companion.Empty) {
                        val footerAction = NotesScreenLambda5(primaryHandler, secondaryHandler, 0)

                        composer.updateRememberedValue(footerAction)

                        rememberedValue = footerAction
                    }

                    TagChipsKt.NotesDateRangeFooter(
                        notesDateFrom,
                        notesDateTo,
                        rememberedValue as Function0<Unit>,
                        composer,
                        0,
                    )
                } else {

                    composer.skipToGroupEnd()
                }

                return Unit
            }
            else -> {
                receiver as ColumnScopeInstance

                val composer = composerObject as ComposerImpl

                val changed = changedObject as Int

                if (!composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {

                    composer.skipToGroupEnd()

                    return Unit
                }

                // The same full-width modifier is reused for the row and for the time field.
                val fillMaxWidth = SizeKt.FillWholeMaxWidth

                val arrangementSpaceBetween = Arrangement.SpaceBetween

                val centerVertically = Alignment.Companion.CenterVertically

                // SpaceBetween with vertical centering keeps the text column at the start and
                // pushes the switch to the far end of the row.
                val rowMeasurePolicy = RowKt.rowMeasurePolicy(arrangementSpaceBetween, centerVertically, composer, 54)

                val compoundKeyHash = composer.compoundKeyHash

                val currentCompositionLocalScope = composer.currentCompositionLocalScope()

                val materializeModifier = Modifier_jvmKt.materializeModifier(composer, fillMaxWidth)

                val constructor = ComposeUiNode.Constructor

                // The row node takes its measure policy, then composition locals, then composite
                // key hash, then modifier, before any child is emitted.
                composer.startReusableNode()

                if (composer.inserting) {

                    composer.createNode(constructor)
                } else {

                    composer.useNode()
                }

                AnchoredGroupPath.set_impl(composer, rowMeasurePolicy, ComposeUiNode.SetMeasurePolicy)

                AnchoredGroupPath.set_impl(composer, currentCompositionLocalScope, ComposeUiNode.SetResolvedCompositionLocals)

                // The key hash is applied only to a new node or when the stored hash differs, so
                // an unchanged node is not updated again.
                if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {

                    composer.updateRememberedValue(compoundKeyHash)

                    composer.apply(compoundKeyHash, ComposeUiNode.SetCompositeKeyHash)
                }

                AnchoredGroupPath.set_impl(composer, materializeModifier, ComposeUiNode.SetModifier)

                // The weight guard always passes for 1.0; a weight of zero or less would throw
                // here.
                if (!(1.0f > 0.0)) {

                    InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                }

                // Weight 1 with fill true gives the text column all row width the switch leaves
                // free, so long text wraps instead of pushing the switch out.
                val weightModifier = LayoutWeightElement(1.0f, true)

                val arrangementTop = Arrangement.Top

                val start = Alignment.Companion.Start

                val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(arrangementTop, start, composer, 0)

                val compoundKeyHash2 = composer.compoundKeyHash

                val currentCompositionLocalScope2 = composer.currentCompositionLocalScope()

                val materializeModifier2 = Modifier_jvmKt.materializeModifier(composer, weightModifier)

                composer.startReusableNode()

                if (composer.inserting) {

                    composer.createNode(constructor)
                } else {

                    composer.useNode()
                }

                AnchoredGroupPath.set_impl(composer, columnMeasurePolicy, ComposeUiNode.SetMeasurePolicy)

                AnchoredGroupPath.set_impl(composer, currentCompositionLocalScope2, ComposeUiNode.SetResolvedCompositionLocals)

                if (composer.inserting || composer.rememberedValue() != compoundKeyHash2) {

                    composer.updateRememberedValue(compoundKeyHash2)

                    composer.apply(compoundKeyHash2, ComposeUiNode.SetCompositeKeyHash)
                }

                AnchoredGroupPath.set_impl(composer, materializeModifier2, ComposeUiNode.SetModifier)

                val typographyLocal = TypographyKt.LocalTypography

                TextKt.Text__4IGK_g(
                    "Daily update",
                    null,
                    0L,
                    0L,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    (composer.consume(typographyLocal) as Typography).titleMedium,
                    composer,
                    6,
                    0,
                    65534,
                )

                val bodySmall = (composer.consume(typographyLocal) as Typography).bodySmall

                val colorSchemeLocal = ColorSchemeKt.LocalColorScheme

                TextKt.Text__4IGK_g(
                    "Runs one daily update at your selected time on your device's clock. Android battery optimization (Doze) can defer the actual run by up to a few hours.",
                    null,
                    (composer.consume(colorSchemeLocal) as ColorScheme).onSurfaceVariant,
                    0L,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    bodySmall,
                    composer,
                    6,
                    0,
                    65530,
                )

                // Closing the column node here makes the switch its sibling inside the row.
                composer.end(true)

                // The switch shows backgroundProcessingEnabled and passes each toggle to
                // secondaryHandler.
                SwitchKt.Switch(
                    state.settings.backgroundProcessingEnabled,
                    secondaryHandler,
                    null,
                    false,
                    null,
                    composer,
                    0,
                    124,
                )

                // Closing the row node means the time field and the hint below it sit in the
                // enclosing column, not in the row.
                composer.end(true)

                // The raw setting string is shown as stored; this card does no HH:MM check and
                // passes every edit to primaryHandler unchanged.
                val backgroundProcessingTime = state.settings.backgroundProcessingTime

                // The label, placeholder and supporting slots reuse composable lambdas held in
                // AskScreenKt.
                val labelContent = AskScreenKt.`lambda$1537444390`

                val placeholderContent = AskScreenKt.`lambda$654120837`

                val supportingContent = AskScreenKt.`lambda$870539251`

                OutlinedTextFieldKt.OutlinedTextField(
                    backgroundProcessingTime,
                    primaryHandler,
                    fillMaxWidth,
                    false,
                    false,
                    null,
                    labelContent,
                    placeholderContent,
                    null,
                    null,
                    null,
                    supportingContent,
                    false,
                    null,
                    null,
                    null,
                    true,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    14156160,
                    12583296,
                    8253240,
                )

                val bodySmall2 = (composer.consume(typographyLocal) as Typography).bodySmall

                TextKt.Text__4IGK_g(
                    "Changes are saved automatically. A valid HH:MM time reschedules the daily update.",
                    null,
                    (composer.consume(colorSchemeLocal) as ColorScheme).onSurfaceVariant,
                    0L,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    bodySmall2,
                    composer,
                    6,
                    0,
                    65530,
                )

                return Unit
            }
        }
    }
}
