/*
 * Formats a step count with the default locale's integer grouping and returns a composable lambda
 * that lays out a small walking icon beside that number in a padded row. The lambda captures the
 * steps value passed in, so a new count needs a new call.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DirectionsWalk
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Whole steps with the locale's grouping, e.g. 12,345. */
internal fun formatStepCount(steps: Long): String = java.text.NumberFormat.getIntegerInstance().format(steps)

/** Compact row with a walking icon and the formatted step count. */
internal fun StepCountContent(
    steps: Long
): @Composable () -> Unit = {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
        horizontalArrangement = Arrangement.spacedBy(
            space = 4.dp,
            alignment = Alignment.Start
        ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The string is the icon's content description for accessibility services and is not drawn
        // on screen.
        Icon(Icons.Filled.DirectionsWalk, "Open steps", Modifier.size(14.dp))
        // The count is formatted whenever this lambda composes; for example, 12345 becomes 12,345
        // under an English locale.
        Text(
            text = formatStepCount(steps),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelSmall.tabular()
        )
    }
}
