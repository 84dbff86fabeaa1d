/*
 * Holds two composable bodies in one Function3, chosen by classId. Id 0 draws a padded header row:
 * a weighted column with a title and a note-count summary, then a text button that calls the
 * captured callback. Id 1 draws a full-width row: a large formatted count beside a column with a
 * label and a day heading. Each constructor sets classId and the type of the captured value
 * together, and invoke casts captured according to that pairing. Both bodies build their row and
 * column nodes in the same fixed order.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Arrangement.SpacedAligned
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.node.ComposeUiNode
import java.time.LocalDate

// Two composable bodies share this class; classId picks which one runs.
class NotesFiltersLambda0 : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Selects the branch in invoke: 0 runs the header body, and 1 or any other value runs the
     * count body.
     */
    @JvmField val classId: Int
    /**
     * The number shown in the text: the source note count for id 0, the calorie total for id 1.
     */
    @JvmField val count: Int
    /**
     * A Function0 callback when classId is 0 and a LocalDate when classId is 1; invoke casts it
     * without checking, so a mismatched pairing throws.
     */
    @JvmField val captured: Any?

    constructor(count: Int, date: LocalDate) {
        classId = 1
        this.count = count
        captured = date
    }

    /**
     * Builds the header body; onClick is passed straight to the text button.
     */
    constructor(count: Int, onClick: Function0<Unit>) {
        classId = 0
        captured = onClick
        this.count = count
    }

    /**
     * The scope argument is never read. composerArg must be a ComposerImpl and changedArg an Int
     * of change flags. Every path returns Unit.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val unit = Unit
        when (classId) {
            0 -> {
                // Header row of the source notes card: title, note count and a text button.
                val onClick = captured as Function0<Unit>
                val composer = composerArg as ComposerImpl
                val changed = changedArg as Int
                // Runs the body unless the masked flags equal 16, which marks a pass with nothing
                // changed and nothing forced; in that case skipToGroupEnd keeps the previous
                // output.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // Fills the full width and adds 16 of padding on every side.
                    val rowModifier = OffsetKt.padding_3ABfNKs(SizeKt.FillWholeMaxWidth, 16f)
                    val vertical = Alignment.CenterVertically
                    // SpaceBetween places the text column at the start of the row and the button
                    // at the end.
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.SpaceBetween, vertical, composer, 54)
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val materializedRow = Modifier_jvmKt.materializeModifier(composer, rowModifier)
                    val constructor = ComposeUiNode.Constructor
                    // Each node is set up in a fixed order: start a reusable node, create it on
                    // first composition or reuse the existing one, then apply the measure policy,
                    // composition locals, key hash and modifier. Each node is later closed by
                    // composer.end(true).
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    AnchoredGroupPath.set_impl(composer, rowPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(composer, localMap, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written only on insert or when it differs from the
                    // remembered value, so a recomposition with no change skips this node update.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        composer.updateRememberedValue(keyHash)
                        composer.apply(keyHash, setKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    AnchoredGroupPath.set_impl(composer, materializedRow, setModifier)
                    // Weights must be positive; the constant 1.0 passes, so this check never
                    // throws.
                    if (!(1.0f > 0.0)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // A weight of 1 with fill true lets the column take all the width left after
                    // the button is measured.
                    val weight = LayoutWeightElement(1.0f, true)
                    // Places a gap of 4 between the title and the summary, both aligned to the
                    // start.
                    val columnPolicy = ColumnKt.columnMeasurePolicy(SpacedAligned(4f),
                            Alignment.Start, composer, 6)
                    val columnKeyHash = composer.compoundKeyHash
                    val columnLocalMap = composer.currentCompositionLocalScope()
                    val materializedColumn = Modifier_jvmKt.materializeModifier(composer, weight)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, columnPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, columnLocalMap, setLocals)
                    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                        composer.updateRememberedValue(columnKeyHash)
                        composer.apply(columnKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, materializedColumn, setModifier)
                    val typography = TypographyKt.LocalTypography
                    TextKt.Text__4IGK_g("Source notes", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                            (composer.consume(typography) as Typography).titleMedium, composer, 6, 0, 65534)
                    // For a count of 3 this reads "Showing the 3 authored note(s) that fed the
                    // selected generated summary."
                    val summary = "Showing the " + count +
                            " authored note(s) that fed the selected generated summary."
                    val bodySmall = (composer.consume(typography) as Typography).bodySmall
                    // The onSurfaceVariant colour sets the summary apart from the title, which
                    // uses the default colour.
                    TextKt.Text__4IGK_g(summary, null,
                            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null,
                            0L, null, 0L, 0, false, 0, 0, bodySmall, composer, 0, 0, 65530)
                    // Closes the column, so the button below becomes its sibling inside the row
                    // rather than its child.
                    composer.end(true)
                    CardKt.TextButton(onClick, null, false, null, null, null, AskScreenKt.`_lambda$_344774282`, composer,
                            805306368, 510)
                    // Closes the row node opened at the start of this body.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                // Calorie total for a day with its date heading.
                val date = captured as LocalDate
                val composer = composerArg as ComposerImpl
                val changed = changedArg as Int
                // Uses the same skip test as the header body.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val fillWidth = SizeKt.FillWholeMaxWidth
                    // Bottom alignment lines up the large number with the lower edge of the
                    // smaller text column.
                    val vertical = Alignment.Bottom
                    // Places a gap of 12 between the number and the text column.
                    val rowPolicy = RowKt.rowMeasurePolicy(SpacedAligned(12f), vertical, composer, 54)
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val materializedRow = Modifier_jvmKt.materializeModifier(composer, fillWidth)
                    val constructor = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    AnchoredGroupPath.set_impl(composer, rowPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(composer, localMap, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        composer.updateRememberedValue(keyHash)
                        composer.apply(keyHash, setKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    AnchoredGroupPath.set_impl(composer, materializedRow, setModifier)
                    // Formats the count with the default locale's grouping separator; for example,
                    // 12345 becomes "12,345" in a locale that groups with commas.
                    val total = String.format("%,d", count)
                    val typography = TypographyKt.LocalTypography
                    TextKt.Text__4IGK_g(total, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                            (composer.consume(typography) as Typography).displaySmall, composer, 0, 0, 65534)
                    if (!(1.0f > 0.0)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // Weighted like the header column, with only the bottom padding of 6 taking
                    // effect.
                    val columnModifier = OffsetKt.`padding_qDBjuR0$default`(LayoutWeightElement(1.0f, true), 0.0f,
                            0.0f, 0.0f, 6f, 7)
                    val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top,
                            Alignment.Start, composer, 0)
                    val columnKeyHash = composer.compoundKeyHash
                    val columnLocalMap = composer.currentCompositionLocalScope()
                    val materializedColumn = Modifier_jvmKt.materializeModifier(composer, columnModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, columnPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, columnLocalMap, setLocals)
                    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                        composer.updateRememberedValue(columnKeyHash)
                        composer.apply(columnKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, materializedColumn, setModifier)
                    TextKt.Text__4IGK_g("calories", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                            (composer.consume(typography) as Typography).bodyMedium, composer, 6, 0, 65534)
                    // The heading text for the captured date comes from LedgerDates.dayHeading.
                    val heading = LedgerDates.dayHeading(date)
                    val bodySmall = (composer.consume(typography) as Typography).bodySmall
                    TextKt.Text__4IGK_g(heading, null,
                            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L,
                            null, 0L, null, 0L, 0, false, 0, 0, bodySmall, composer, 0, 0, 65530)
                    // The first end closes the column and the second closes the row; both are
                    // needed so that the nodes are closed in the reverse order they were opened.
                    composer.end(true)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
