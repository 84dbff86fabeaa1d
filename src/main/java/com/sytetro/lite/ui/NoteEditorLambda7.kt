package com.sytetro.lite.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoFixHigh
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Shared composable content lambdas of the note editor; classId picks which one runs.
class NoteEditorLambda7(private val enabled: Boolean, private val classId: Int) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            0 -> {
                // Bits of changed report whether the caller's inputs changed; when the low bits
                // equal 2 nothing is new, and the composer may skip this body.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    Text(if (enabled) "Period start" else "Date")
                } else {
                    // A skipped body must still close its group, or the slot table falls out of
                    // step on the next recomposition.
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    Icon(
                        if (enabled) Icons.Filled.Stop else Icons.Filled.Mic,
                        if (enabled) "Stop listening" else "Speak the meal"
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    if (enabled) {
                        // Each branch has its own replace group key, so toggling enabled swaps the
                        // spinner and the icon instead of reusing one's slots for the other.
                        composer.startReplaceGroup(1383334738)
                        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(1383457684)
                        Icon(Icons.Filled.AutoFixHigh, "Clean up text with AI")
                        composer.endReplaceGroup()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            3 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    if (enabled) {
                        composer.startReplaceGroup(-306505207)
                        Text("Lowercase letters, digits and '-' only -- this is the name agents fetch by.")
                        composer.endReplaceGroup()
                    } else {
                        // Renders nothing, but still opens and closes a group so both branches
                        // keep the same group structure.
                        composer.startReplaceGroup(-306371628)
                        composer.endReplaceGroup()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    if (enabled) {
                        composer.startReplaceGroup(-1151698387)
                        Text("Use YYYY-MM-DD.")
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1342889524)
                        composer.endReplaceGroup()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
