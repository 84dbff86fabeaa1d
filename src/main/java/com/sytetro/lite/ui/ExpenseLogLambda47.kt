/*
 * Draws a button's row content. The variant picks the layout, and `toggled` picks between the two
 * labels. Variants 0 and 1 show a busy "Saving…" label while toggled. For example, variant 1 with
 * toggled false shows a check icon, an 8dp gap and "Confirm".
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Button content: variant 0 is a save label, 1 a confirm label with a check icon,
 * any other an expand/collapse label.
 */
class ExpenseLogLambda47(val toggled: Boolean, val variant: Int) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(scope: RowScope) {
        when (variant) {
            0 -> {
                Text(if (toggled) "Saving\u2026" else "Save")
            }
            1 -> {
                // The content description is null, so the icon carries no label of its own; the
                // text beside it names the button.
                Icon(Icons.Filled.Check, null)
                Spacer(Modifier.width(8.dp))
                Text(if (toggled) "Saving\u2026" else "Confirm")
            }
            else -> {
                // Toggled true shows "Collapse"; false shows "Expand".
                Text(if (toggled) "Collapse" else "Expand")
            }
        }
    }
}
