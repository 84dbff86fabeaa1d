/*
 * Draws one small piece of note editor UI, picked by classId, with the enabled flag switching
 * between two labels or two icons, or between showing and hiding a hint text.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoFixHigh
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Shared composable contents of the note editor; classId picks which one runs.
class NoteEditorLambda7(private val enabled: Boolean, private val classId: Int) {
    /**
     * Because invoke is an operator, an instance is called like a composable lambda, for example
     * NoteEditorLambda7(true, 0)(), and that call must happen inside a composition.
     */
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> Text(if (enabled) "Period start" else "Date")
            // The content description flips together with the icon, so the accessibility text
            // matches what is shown: true gives Stop with "Stop listening".
            1 -> Icon(
                if (enabled) Icons.Filled.Stop else Icons.Filled.Mic,
                if (enabled) "Stop listening" else "Speak the meal"
            )
            2 -> {
                // Toggling enabled swaps the spinner and the icon.
                if (enabled) {
                    CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                } else {
                    Icon(Icons.Filled.AutoFixHigh, "Clean up text with AI")
                }
            }
            3 -> {
                // Renders nothing when not enabled.
                if (enabled) {
                    Text("Lowercase letters, digits and '-' only -- this is the name agents fetch by.")
                }
            }
            else -> {
                // Every classId other than 0 to 3 lands here, negative values included; when
                // enabled is false it draws nothing, the same as case 3.
                if (enabled) {
                    Text("Use YYYY-MM-DD.")
                }
            }
        }
    }
}
