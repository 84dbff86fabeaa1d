package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import com.sytetro.lite.widget.QuickCaptureDuplicateCheck

/**
 * Composable content lambda with one captured action. Modes differ only in which button or screen
 * the action is attached to. Modes 8, 13 and the default never read changedArg.
 */
class NoteCardsSyntheticLambda19(
    @JvmField val switching_field: Int,
    @JvmField val action: () -> Unit,
) : Function2<Any?, Any?, Any?> {

    /**
     * changedFlags is accepted but not stored.
     */
    constructor(changedFlags: Int, switching_field: Int, action: () -> Unit) : this(switching_field, action)

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        when (switching_field) {
            0 -> {
                // changedArg is cast inside each branch rather than once up front. This keeps
                // modes 8, 13 and the default from requiring it to be an Int.
                val changed = changedArg as Int
                // When shouldExecute returns false, the group is skipped and the button from the
                // previous pass stays in place.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    TextButton(action, null, false, null, null, null, firstTextButtonLabel, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val changed = changedArg as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    TextButton(action, null, false, null, null, null, secondTextButtonLabel, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val changed = changedArg as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    TextButton(action, null, false, null, null, null, thirdTextButtonLabel, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                val changed = changedArg as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // IconButton takes iconButtonContent where the TextButton modes take a text
                    // label.
                    IconButton(action, null, false, null, null, iconButtonContent, composer, 1572864, 62)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                val changed = changedArg as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    TextButton(action, null, false, null, null, null, fourthTextButtonLabel, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                val changed = changedArg as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    TextButton(action, null, false, null, null, null, fifthTextButtonLabel, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            6 -> {
                val changed = changedArg as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    TextButton(action, null, false, null, null, null, sixthTextButtonLabel, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            7 -> {
                // Content of the empty state shown before the first note exists.
                val changed = changedArg as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val columnModifier = Modifier.padding(20.dp)
                    val columnPolicy = columnMeasurePolicy(Arrangement.spacedBy(12.dp), Alignment.Start, composer, 6)
                    val columnKeyHash = composer.compoundKeyHash
                    val columnLocals = composer.currentCompositionLocalMap
                    val materializedModifier = composer.materializeModifier(columnModifier)
                    val nodeConstructor = ComposeUiNode.Constructor
                    // The column node is created on first insertion and reused afterwards. Its
                    // policy, locals, key hash and modifier must be set before the two texts and
                    // the button are emitted as children.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(columnLocals, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash reaches the node only when inserting or when it has changed
                    // since the last pass.
                    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                        composer.updateRememberedValue(columnKeyHash)
                        composer.apply(columnKeyHash, setKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materializedModifier, ComposeUiNode.SetModifier)
                    Text("Start your private ledger", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0,
                        0, composer.consume(LocalTypography).titleMedium, composer, 6, 0, 65534)
                    val bodyStyle = composer.consume(LocalTypography).bodyMedium
                    Text("Write something you want to remember. Regular notes can appear in summaries and grounded Ask answers.",
                        null, composer.consume(LocalColorScheme).onSurfaceVariant, 0L,
                        null, 0L, null, 0L, 0, false, 0, 0, bodyStyle, composer, 6, 0, 65530)
                    // The button runs the same captured action that the other modes attach to
                    // their buttons.
                    Button(action, null, false, null, null, null, null, null, firstNoteButtonLabel, composer, 805306368, 510)
                    // Closes the single column opened by startReusableNode above.
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            8 -> {
                // Uses fixed flags of 1 whatever changedArg holds.
                FirstNoteEmptyState(action, composer, updateChangedFlags(1))
                return Unit
            }
            9 -> {
                val changed = changedArg as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    TextButton(action, null, false, null, null, null, seventhTextButtonLabel, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            10 -> {
                val changed = changedArg as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    TextButton(action, null, false, null, null, null, eighthTextButtonLabel, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            11 -> {
                val changed = changedArg as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    TextButton(action, null, false, null, null, null, ninthTextButtonLabel, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            12 -> {
                val changed = changedArg as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    TextButton(action, null, false, null, null, null, tenthTextButtonLabel, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            13 -> {
                // VersionInfoCard gets fixed flags of 7, and changedArg is ignored.
                VersionInfoCard(action, composer, updateChangedFlags(7))
                return Unit
            }
            else -> {
                // Every switching_field above 13 opens the quick capture sheet with the captured
                // action.
                QuickCaptureDuplicateCheck.QuickCaptureSheetScreen(action, composer, updateChangedFlags(1))
                return Unit
            }
        }
    }
}
