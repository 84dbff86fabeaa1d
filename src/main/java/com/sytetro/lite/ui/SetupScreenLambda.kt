/*
 * Draws one of thirteen fixed button or card bodies, chosen by an integer fixed at construction.
 * Because classId never changes, each instance always draws the same content. Content must be
 * called from a composable scope.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Button and card contents of the setup screen; [classId] picks which content is shown.
 */
internal class SetupScreenLambda(
    private val classId: Int,
) {
    @Composable
    fun Content() {
        // Any classId outside 0 to 11, negatives included, falls to the else branch and shows the
        // import label.
        when (classId) {
            0 -> {
                Text("Cancel")
            }

            // Each Stop branch puts a 4 dp gap between icon and text, and only its
            // contentDescription differs, so screen readers can tell the stop buttons apart.
            1 -> {
                Icon(Icons.Filled.Stop, contentDescription = "Stop Ollama test")
                Spacer(Modifier.width(4.dp))
                Text("Stop")
            }

            2 -> {
                Icon(Icons.Filled.Stop, contentDescription = "Stop server test")
                Spacer(Modifier.width(4.dp))
                Text("Stop")
            }

            3 -> {
                Text("Rebuild from date")
            }

            4 -> {
                Icon(Icons.Filled.Stop, contentDescription = "Stop RolyCode test")
                Spacer(Modifier.width(4.dp))
                Text("Stop")
            }

            5 -> {
                // This is the only branch that emits a whole card rather than a button label, and
                // it passes no arguments.
                ApiAccessSettingsCard()
            }

            6 -> {
                Text("Rebuild all")
            }

            7 -> {
                Icon(Icons.Filled.Stop, contentDescription = "Stop summary job")
                Spacer(Modifier.width(4.dp))
                Text("Stop")
            }

            // Branches 0, 8 and 9 draw the same text, so they look identical on screen.
            8 -> {
                Text("Cancel")
            }

            9 -> {
                Text("Cancel")
            }

            10 -> {
                Text("Delete")
            }

            11 -> {
                Text("Export all (.zip)")
            }

            else -> {
                Text("Import all (.zip)")
            }
        }
    }
}
