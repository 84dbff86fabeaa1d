/*
 * Provides six composable bodies over one text value and its change callback, picked by kind.
 * Kinds 0 and 3 draw a clear button that sends an empty string through ExpenseLogLambda18, kinds 1
 * and 2 lay out a Column holding text widgets, and kinds 4 and 5 hand off to
 * CreatedNotesSearchField and ThemeChoiceSelector. Compose calls each body with the current
 * composer and a changed bitmask. Kinds 0 to 3 use that mask to decide whether to run their body
 * or skip to the end of their group.
 */
package com.sytetro.lite.ui

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.OutlinedTextFieldKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.node.ComposeUiNode

/**
 * text is the field value and onTextChange its update callback. kind is fixed for the life of the
 * instance, so one instance always renders the same body.
 */
class ExpenseLogLambda23(
    private val text: String,
    private val onTextChange: Function1<String, Unit>,
    private val kind: Int
) : Function2<ComposerImpl, Int, Unit> {

    constructor(
        text: String,
        onTextChange: Function1<String, Unit>,
        changed: Int,
        kind: Int
    ) : this(text, onTextChange, kind)

    /**
     * The unchecked casts widen onTextChange to Function1<Any?, Unit> for ExpenseLogLambda18 and
     * narrow the remembered Any? back to a click handler.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        composer: ComposerImpl,
        changed: Int
    ) {
        // Kinds 0 to 3 check the changed bits themselves. Kinds 4 and 5 pass the composer straight
        // to another composable along with a new changed mask.
        when (kind) {
            // Clear button, shown only while there is text
            0 -> if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                // Each branch opens a replace group under its own key, so when the text becomes
                // empty Compose replaces the button group instead of reusing its slots.
                if (text.isNotEmpty()) {
                    composer.startReplaceGroup(978355167)
                    // The click handler is cached in the composition and rebuilt only when
                    // onTextChange differs from the last one seen or when nothing is remembered
                    // yet. Otherwise the same instance goes to IconButton on every pass.
                    val callbackChanged = composer.changed(onTextChange)
                    var onClick = composer.rememberedValue()
                    if (callbackChanged || onClick === Composer.Empty) {
                        // Kind 2 of ExpenseLogLambda18 calls onTextChange with an empty string, so
                        // a click clears the text.
                        onClick = ExpenseLogLambda18(onTextChange as Function1<Any?, Unit>, 2)
                        composer.updateRememberedValue(onClick)
                    }
                    CardKt.IconButton(
                        onClick as Function0<Unit>,
                        null,
                        false,
                        null,
                        null,
                        `_lambda$_1706562416`,
                        composer,
                        1572864,
                        62
                    )
                    // end(false) closes the replace group. Every startReplaceGroup needs a
                    // matching end in both branches, or the slot table falls out of step.
                    composer.end(false)
                } else {
                    // An empty group is still emitted when there is no text, so the group sequence
                    // has the same shape on every pass.
                    composer.startReplaceGroup(978551211)
                    composer.end(false)
                }
            } else {
                // When skipping, the composer keeps what it emitted before, so the earlier button
                // or empty group stays in place.
                composer.skipToGroupEnd()
            }
            // Column with a hint text and a multi-line edit instruction field
            1 -> if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                // The Column is built by hand: a measure policy with children spaced by 8 and
                // aligned to the start, then a reusable layout node that the setters below
                // configure.
                val measurePolicy = ColumnKt.columnMeasurePolicy(
                    Arrangement.SpacedAligned(8),
                    Alignment.Start,
                    composer,
                    6
                )
                val compoundKeyHash = composer.compoundKeyHash
                val localMap = composer.currentCompositionLocalScope()
                val modifier = Modifier_jvmKt.materializeModifier(composer, Modifier)
                val constructor = ComposeUiNode.Constructor
                // A node is created only on first insertion. On later passes useNode reuses the
                // existing node, and the setters only update its properties.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                AnchoredGroupPath.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                // The composite key hash is written only when the node is new or the remembered
                // hash differs, which avoids a write on every recomposition.
                if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                    `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
                }
                AnchoredGroupPath.set_impl(composer, modifier, ComposeUiNode.SetModifier)
                // Typography and colour come from the theme composition locals, so the hint text
                // follows the active theme.
                val bodySmall = (composer.consume(TypographyKt.LocalTypography) as Typography).bodySmall
                TextKt.Text__4IGK_g(
                    "Describe the edit you want. The AI will return a full replacement draft for the note.",
                    null,
                    (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant,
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
                    65530
                )
                // The field fills the full width. It differs from the kind 2 call in which
                // composable slot it fills and in the later boolean argument, and those
                // differences give the multi-line and single-line behaviour named in the branch
                // comments.
                OutlinedTextFieldKt.OutlinedTextField(
                    text,
                    onTextChange,
                    SizeKt.FillWholeMaxWidth,
                    false,
                    false,
                    null,
                    null,
                    `_lambda$_1702379883`,
                    null,
                    null,
                    null,
                    null,
                    false,
                    null,
                    null,
                    null,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    12583296,
                    0,
                    8388472
                )
                // end(true) closes the node opened by startReusableNode, so both widgets emitted
                // above become children of this Column.
                composer.end(true)
            } else {
                composer.skipToGroupEnd()
            }
            // Column with a single-line labelled field
            2 -> if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                val measurePolicy = ColumnKt.columnMeasurePolicy(
                    Arrangement.SpacedAligned(8),
                    Alignment.Start,
                    composer,
                    6
                )
                val compoundKeyHash = composer.compoundKeyHash
                val localMap = composer.currentCompositionLocalScope()
                val modifier = Modifier_jvmKt.materializeModifier(composer, Modifier)
                val constructor = ComposeUiNode.Constructor
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                AnchoredGroupPath.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                    `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
                }
                AnchoredGroupPath.set_impl(composer, modifier, ComposeUiNode.SetModifier)
                // Only the field goes in this Column; the captured text and callback drive it
                // directly, with no local state.
                OutlinedTextFieldKt.OutlinedTextField(
                    text,
                    onTextChange,
                    SizeKt.FillWholeMaxWidth,
                    false,
                    false,
                    null,
                    `lambda$1791087172`,
                    null,
                    null,
                    null,
                    null,
                    null,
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
                    1573248,
                    12582912,
                    8257464
                )
                // Closes the Column node; like kind 1, it must pair with startReusableNode.
                composer.end(true)
            } else {
                composer.skipToGroupEnd()
            }
            // Clear button, shown only while there is text
            3 -> if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                if (text.isNotEmpty()) {
                    composer.startReplaceGroup(177575838)
                    val callbackChanged = composer.changed(onTextChange)
                    var onClick = composer.rememberedValue()
                    if (callbackChanged || onClick === Composer.Empty) {
                        // Same as kind 0 but with ExpenseLogLambda18 kind 4, which also sends an
                        // empty string. Its group keys differ from kind 0's, so the two buttons
                        // keep separate slots.
                        onClick = ExpenseLogLambda18(onTextChange as Function1<Any?, Unit>, 4)
                        composer.updateRememberedValue(onClick)
                    }
                    CardKt.IconButton(
                        onClick as Function0<Unit>,
                        null,
                        false,
                        null,
                        null,
                        `lambda$104890439`,
                        composer,
                        1572864,
                        62
                    )
                    composer.end(false)
                } else {
                    composer.startReplaceGroup(177750740)
                    composer.end(false)
                }
            } else {
                composer.skipToGroupEnd()
            }
            // Kinds 4 and 5 forward text and callback with updateChangedFlags(1) as the changed
            // mask, not this lambda's own changed value.
            4 -> CreatedNotesSearchField(
                text,
                onTextChange,
                composer,
                AnchoredGroupPath.updateChangedFlags(1)
            )
            else -> ThemeChoiceSelector(
                text,
                onTextChange,
                composer,
                AnchoredGroupPath.updateChangedFlags(1)
            )
        }
    }
}
