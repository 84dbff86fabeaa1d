package com.sytetro.lite.ui

import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode

/**
 * Small composable bodies of the budget screen, chosen by [classId]:
 * 0 = label of the save button, 1 = budget history timeline item,
 * anything else = decoration box of the expense amount field.
 */
class BudgetScreenSlotContent(
    @JvmField val state: BudgetUiState,
    @JvmField val classId: Int,
) : Function3<Any?, Composer, Int, Unit> {

    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        when (classId) {
            0 -> {
                // The body runs unless the flags, masked with 0x11, equal 16 and the composer
                // allows skipping; bit 0 forces it to run.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    Text(if (state.saveStatus == BudgetSaveStatus.SAVING) "Saving…" else "Save and switch", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The timeline gets only the months from state.analyzeMonths, so it recomposes
                    // from that list alone.
                    BudgetHistoryTimeline(state.analyzeMonths, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val innerTextField = scope as Function2<Composer, Int, Unit>
                // When bits 1–2 carry no information yet, they are set from an instance check: 4
                // if innerTextField is a new instance, otherwise 2.
                val dirty = if ((changed and 6) == 0) changed or (if (composer.changedInstance(innerTextField)) 4 else 2) else changed
                // The 0x13 mask also covers innerTextField's bits, so a new inner field stops the
                // skip.
                if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
                    // Box aligned to the top start that shows a "0.00" placeholder under the inner text field
                    val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val modifier = composer.materializeModifier(Modifier)
                    val constructor = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    // A new layout node is created on first insertion; on later passes the
                    // existing node is reused in place.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written only on insertion or when it differs from the
                    // remembered one, which avoids repeated writes to the node.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        composer.updateRememberedValue(compoundKeyHash)
                        composer.apply(compoundKeyHash, setCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(modifier, ComposeUiNode.SetModifier)
                    // The placeholder is emitted before innerTextField, so the Box stacks the
                    // field above it. It only appears while the amount text is empty.
                    if (state.expenseAmountText.length == 0) {
                        composer.startReplaceGroup(941269928)
                        val displaySmall = composer.consume(LocalTypography).displaySmall
                        Text("0.00", null, composer.consume(LocalColorScheme).outlineVariant, 0L, null, 0L, null, 0L, 0, false, 0, 0, displaySmall, composer, 6, 0, 65530)
                        composer.endReplaceGroup()
                    } else {
                        // This empty group uses a different key, so switching between the two
                        // states replaces the group instead of reusing the placeholder's slots.
                        composer.startReplaceGroup(941522516)
                        composer.endReplaceGroup()
                    }
                    // Only innerTextField's own flag bits (mask 0xe) are passed on.
                    innerTextField.invoke(composer, dirty and 0xe)
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
