package com.sytetro.lite.ui

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material.icons.filled.CalendarMonthKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.node.ComposeUiNode
import fi.iki.elonen.`NanoHTTPD$Method$EnumUnboxingLocalUtility`

/**
 * `$r8$classId` 0 draws the date row, 1 the calorie counter, and any other value the tag dialog
 * title.
 */
class NoteEditorKtExternalSyntheticLambda20(
    @JvmField val `f$0`: LedgerUiState,
    @JvmField val `$r8$classId`: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val state = `f$0`
        when (`$r8$classId`) {
            0 -> {
                val composer = composerArg as ComposerImpl
                val changed = changedArg as Int
                // These bodies take no parameters, so the mask is 3 and a value of 2 marks nothing
                // as changed.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val spacing = 8f
                    val companion = Modifier.Companion
                    // The padding is 10 horizontal and 8 vertical. The same spacing value is also
                    // passed to the measure policy call.
                    val modifier = OffsetKt.padding_VpY3zN4(companion, 10f, spacing)
                    val vertical = Alignment.CenterVertically
                    val measurePolicy = `NanoHTTPD$Method$EnumUnboxingLocalUtility`.m(spacing, vertical, composer, 54)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val materializedModifier = Modifier_jvmKt.materializeModifier(composer, modifier)
                    val constructor = ComposeUiNode.Constructor
                    // Row node with a calendar icon and the compose date
                    composer.startReusableNode()
                    // A node is created only on first insertion. Later passes reuse the existing
                    // node and only update its properties.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written only when the node is new or the stored hash
                    // differs, so it is not reset on every pass.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, materializedModifier, ComposeUiNode.SetModifier)
                    IconKt.Icon_ww6aTOc(
                        CalendarMonthKt.getCalendarMonth(), null,
                        SizeKt.size_3ABfNKs(companion, 16f), 0L, composer, 432, 8,
                    )
                    val composeDate = state.composeDate
                    // A blank date, including one with only whitespace, shows the "Date"
                    // placeholder.
                    TextKt.Text__4IGK_g(
                        if (composeDate.isBlank()) "Date" else composeDate, null, 0L, 0L, null,
                        0L, null, 0L, 0, false, 0, 0,
                        LedgerTypographyKt.tabular((composer.consume(TypographyKt.LocalTypography) as Typography).labelMedium),
                        composer, 0, 0, 65534,
                    )
                    // Closes the node opened by startReusableNode. Dropping this call would leave
                    // the groups unbalanced.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            1 -> {
                val composer = composerArg as ComposerImpl
                val changed = changedArg as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // Counts characters without capping them: 42 characters show "42/1000", and
                    // 1200 would show "1200/1000".
                    TextKt.Text__4IGK_g(
                        "${state.calorieDraft.length}/1000", null, 0L, 0L, null, 0L, null, 0L, 0,
                        false, 0, 0, null, composer, 0, 0, 131070,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            else -> {
                val composer = composerArg as ComposerImpl
                val changed = changedArg as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // A null editingLabelId means a new tag is being created.
                    TextKt.Text__4IGK_g(
                        if (state.editingLabelId == null) "New tag" else "Edit tag", null, 0L, 0L, null,
                        0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
