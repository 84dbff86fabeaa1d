/*
 * Builds the content lambda for a label chip and returns it so it can be passed on as a slot
 * instead of being emitted here. The kind only decides whether the row pads itself. The marker,
 * the spacing and the text styles are the same in both branches.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.sytetro.lite.data.LabelEntity

// Chip content: an optional "SYSTEM" marker followed by the label name.
// Kind 0 pads the row itself; any other kind leaves padding to the container.
internal fun tagChipLabel(isSystem: Boolean, entity: LabelEntity, kind: Int): @Composable () -> Unit =
    when (kind) {
        // Kind 0 insets the row by 10dp horizontally and 6dp vertically, so a system chip's
        // content reads: 10dp, SYSTEM, 8dp gap, name, 10dp.
        0 -> {
            {
                Row(
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The marker appears only for system labels; otherwise the row holds just the
                    // name and the 8dp spacing adds nothing.
                    if (isSystem) {
                        Text(
                            "SYSTEM",
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                    // The name is limited to one line and ends in an ellipsis when too long,
                    // instead of wrapping to a second line.
                    Text(
                        entity.name,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
        }
        else -> {
            {
                // A plain Modifier adds no inset, so the surrounding container's padding alone
                // sets the space around the content.
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Same marker rule as kind 0: it is shown only when isSystem is true.
                    if (isSystem) {
                        Text(
                            "SYSTEM",
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                    // Same one-line ellipsis rule as kind 0, so both kinds shorten long names the
                    // same way.
                    Text(
                        entity.name,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
        }
    }
