package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.material3.Button
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import com.sytetro.lite.semantic.RollupSnapshot

/**
 * Composable content lambda with two bodies chosen by switching_field. Mode 0 draws the active
 * rollup card inline. Any other value calls GeneratedRollupActiveCard with the same snapshot and
 * callbacks.
 */
class NoteCardsSyntheticLambda0(
    @JvmField val snapshot: RollupSnapshot,
    @JvmField val onSnapshot: Function1<Any?, Any?>,
    @JvmField val onSnapshotId: Function1<Any?, Any?>,
    @JvmField val switching_field: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        val changed = changedArg as Int
        when (switching_field) {
            0 -> {
                // Content of the active rollup card: headings, overview and the two action buttons.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val columnModifier = Modifier.padding(16.dp)
                    val spacing = 12.dp
                    val columnPolicy = columnMeasurePolicy(Arrangement.spacedBy(spacing), Alignment.Start, composer, 6)
                    val columnKeyHash = composer.compoundKeyHash
                    val columnLocals = composer.currentCompositionLocalMap
                    val materializedColumnModifier = composer.materializeModifier(columnModifier)
                    val nodeConstructor = ComposeUiNode.Constructor
                    // The column node is created only on first insertion and reused on later
                    // passes. Its measure policy, locals, key hash and modifier are set in this
                    // order before any child Text is emitted.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater<ComposeUiNode>(composer).set(columnPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater<ComposeUiNode>(composer).set(columnLocals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written to the node only when inserting or when it differs
                    // from the remembered value, so an unchanged hash causes no node update.
                    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                        composer.updateRememberedValue(columnKeyHash)
                        composer.apply(columnKeyHash, setKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    Updater<ComposeUiNode>(composer).set(materializedColumnModifier, setModifier)
                    Text(snapshot.title, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                        composer.consume(LocalTypography).titleLarge, composer, 0, 0, 65534)
                    // For example, "<tab label> summary | <period>", using notesTabLabel for the
                    // granularity and formatRollupPeriod for the range.
                    val periodText = notesTabLabel(snapshot.granularity) + " summary | " + formatRollupPeriod(snapshot)
                    val periodStyle = composer.consume(LocalTypography).bodySmall
                    Text(periodText, null, composer.consume(LocalColorScheme).onSurfaceVariant, 0L, null,
                        0L, null, 0L, 0, false, 0, 0, periodStyle, composer, 0, 0, 65530)
                    val generatedAt = formatTimestamp(snapshot.generatedAtEpochMs)
                    val sourceCount = snapshot.sourceCount
                    val modelLabel = snapshot.modelLabel
                    // With sourceCount 3 this reads "Generated <time> from 3 source item(s) with
                    // <model>.". The "(s)" gives one wording for every count, including 0 and 1.
                    val provenanceText = StringBuilder("Generated ").append(generatedAt)
                        .append(" from ").append(sourceCount).append(" source item(s) with ")
                        .append(modelLabel).append(".").toString()
                    val provenanceStyle = composer.consume(LocalTypography).bodySmall
                    Text(provenanceText, null, composer.consume(LocalColorScheme).onSurfaceVariant, 0L, null,
                        0L, null, 0L, 0, false, 0, 0, provenanceStyle, composer, 0, 0, 65530)
                    Text(snapshot.overview, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                        composer.consume(LocalTypography).bodyMedium, composer, 0, 0, 65534)
                    // The row reuses the column's spacing and node constructor. It is nested
                    // inside the column, so it must be closed before the column is.
                    val rowPolicy = rowMeasurePolicy(Arrangement.spacedBy(spacing), Alignment.Top, composer, 6)
                    val rowKeyHash = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalMap
                    val materializedRowModifier = composer.materializeModifier(Modifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(rowLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                        composer.updateRememberedValue(rowKeyHash)
                        composer.apply(rowKeyHash, setKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materializedRowModifier, setModifier)
                    // The click lambda is remembered and rebuilt only when onSnapshot or the
                    // snapshot instance changes, so Button gets the same instance otherwise. Mode
                    // 1 of NoteCardsSyntheticLambda2 passes the whole snapshot to onSnapshot.
                    val primaryInvalid = composer.changed(onSnapshot) or composer.changedInstance(snapshot)
                    var primaryClick = composer.rememberedValue()
                    if (primaryInvalid || primaryClick === Composer.Empty) {
                        primaryClick = NoteCardsSyntheticLambda2(onSnapshot, snapshot, 1)
                        composer.updateRememberedValue(primaryClick)
                    }
                    @Suppress("UNCHECKED_CAST")
                    Button(primaryClick as () -> Unit, null, false, null, null, null, null, null,
                        rollupActiveButtonLabel, composer, 805306368, 510)
                    // Mode 2 of NoteCardsSyntheticLambda2 passes snapshot.id, not the snapshot, to
                    // onSnapshotId.
                    val secondaryInvalid = composer.changed(onSnapshotId) or composer.changedInstance(snapshot)
                    var secondaryClick = composer.rememberedValue()
                    if (secondaryInvalid || secondaryClick === Composer.Empty) {
                        secondaryClick = NoteCardsSyntheticLambda2(onSnapshotId, snapshot, 2)
                        composer.updateRememberedValue(secondaryClick)
                    }
                    @Suppress("UNCHECKED_CAST")
                    OutlinedButton(secondaryClick as () -> Unit, null, false, null, null, null, null,
                        rollupActiveOutlinedButtonLabel, composer, 805306368, 510)
                    // The first endNode closes the row and the second closes the column. Their
                    // count must match the two startReusableNode calls.
                    composer.endNode()
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    GeneratedRollupActiveCard(snapshot, onSnapshot, onSnapshotId, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
