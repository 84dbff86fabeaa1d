/*
 * Draws a collapsible filter section: a clickable header row above caller-supplied filter content
 * that animates in and out. The open or closed flag lives in the passed MutableState. The header
 * flips it, and both the arrow icon and AnimatedVisibility read it, so whoever owns that state
 * controls and observes expansion. The count badge and the Clear button appear only while
 * selectedCount is above zero. Clear only calls onClear and leaves the expanded flag unchanged.
 */
package com.sytetro.lite.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Keeps no state of its own: the expanded flag, the count and the callbacks all come from the
 * caller at construction.
 */
class LedgerCardContent(
    private val state: MutableState<Boolean>,
    private val selectedCount: Int,
    private val onClear: () -> Unit,
    private val filterContent: @Composable () -> Unit,
) {

    /* ---------- UI ---------- */

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        with(columnScope) {
            Column(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Header row toggles the expanded state of the filter section
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { state.value = !state.value },
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // A null contentDescription gives the icon no accessibility label of its
                        // own, and the neighbouring "Filters" text names the row instead.
                        Icon(
                            imageVector = Icons.Filled.FilterList,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        Text(
                            text = "Filters",
                            style = MaterialTheme.typography.titleSmall,
                        )
                        // Zero or negative counts hide the badge; for example, selectedCount 3
                        // shows a filled circle containing "3".
                        if (selectedCount > 0) {
                            Surface(
                                shape = CircleShape,
                                color = MaterialTheme.colorScheme.primary,
                            ) {
                                Text(text = selectedCount.toString())
                            }
                        }
                    }

                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Same condition as the badge, so the badge and Clear vanish together once
                        // the caller drops the count to zero.
                        if (selectedCount > 0) {
                            TextButton(
                                onClick = onClear,
                                contentPadding = PaddingValues(start = 8.dp, end = 8.dp),
                            ) {
                                Text("Clear")
                            }
                        }
                        // Reading state.value here makes the arrow and its accessibility label
                        // swap on each header tap, from ExpandMore to ExpandLess and back.
                        Icon(
                            imageVector = if (state.value) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                            contentDescription = if (state.value) "Collapse filters" else "Expand filters",
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }

                // Vertical expand and shrink let the column's height follow the content rather
                // than jump. After the exit animation finishes, filterContent leaves composition,
                // so any state remembered inside it is discarded.
                AnimatedVisibility(
                    visible = state.value,
                    enter = expandVertically() + fadeIn(),
                    exit = shrinkVertically() + fadeOut(),
                ) {
                    filterContent()
                }
            }
        }
    }
}
