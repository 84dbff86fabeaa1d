/*
 * Maps each AppTab to an icon and returns a composable lambda that draws it centered in a Box,
 * with an optional status overlay. The overlay is drawn after the icon, so it sits on top. Loading
 * takes precedence: when both flags are true, only the spinner appears and the badge is ignored.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ListAlt
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.DirectionsWalk
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.material.icons.filled.Insights
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/**
 * Icon content for a tab: the tab's icon, overlaid with a spinner while [loading],
 * otherwise with a small dot in the top end corner when [badge] is set.
 */
internal fun TabIconContent(
    tab: AppTab,
    loading: Boolean,
    badge: Boolean
): @Composable () -> Unit = {
    Box(contentAlignment = Alignment.Center) {
        // This when is an expression with no else, so its branches must cover every AppTab, and a
        // new tab needs its own branch here.
        val imageVector = when (tab) {
            AppTab.NOTES -> Icons.AutoMirrored.Filled.ListAlt
            AppTab.COMPOSE -> Icons.Filled.EditNote
            AppTab.BUDGET -> Icons.Filled.AttachMoney
            AppTab.HEALTH -> Icons.Filled.DirectionsWalk
            AppTab.ASK -> Icons.Filled.Insights
            AppTab.SETUP -> Icons.Filled.Settings
        }
        // The tab's label doubles as the content description.
        Icon(
            imageVector = imageVector,
            contentDescription = tab.label
        )
        if (loading) {
            // At 30dp the spinner is larger than the icon's default 24dp, so it rings the centered
            // icon and the Box grows to fit it.
            CircularProgressIndicator(
                modifier = Modifier.size(30.dp),
                strokeWidth = 2.dp
            )
        } else if (badge) {
            // align(TopEnd) overrides the Box's center alignment for this child only. clip comes
            // before background so the 8dp fill is circular.
            Box(
                Modifier
                    .align(Alignment.TopEnd)
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.primary)
            )
        }
    }
}
