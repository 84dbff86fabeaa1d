/*
 * Renders one fixed piece of setup-screen content, chosen by the integer passed at construction.
 * The instance is called as a composable function, and a single `when` on that integer emits a
 * text, an icon or a small column. The integer is a `val`, so an instance shows the same branch on
 * every recomposition. Ids 0 through 28 each have their own branch. Any other value, including
 * negatives, shows the history-deletion message.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Shared composable content of the setup screens, picked by [classId]. */
class ComposableSingletonsSetupScreenLambda(
    val classId: Int,
) {
    /**
     * Being an `operator fun invoke`, an instance can be called like a function, `content()`,
     * wherever composable content is expected. It emits nothing until it is called inside a
     * composition.
     */
    @Composable
    operator fun invoke() {
        // The ids are not range-checked. Each value from 0 to 28 matches its own branch, and every
        // other Int falls to `else`. For example, 29 or -1 shows the deletion message rather than
        // failing.
        when (classId) {
            0 -> {
                Text(
                    text = "Leave this as-is to rebuild from a specific date, or use Rebuild all to overwrite the full history.",
                )
            }
            1 -> {
                // A non-null `contentDescription` makes this icon announced by accessibility
                // services as a labelled element.
                Icon(
                    imageVector = Icons.Filled.CalendarMonth,
                    contentDescription = "Pick date",
                )
            }
            2 -> {
                Text(
                    text = "List fields separated by commas. Add a type in parens: Name (text), DOB (date), Weight (number). Group sections with a pipe: Section A: field1, field2 | Section B: field3.",
                )
            }
            3 -> {
                Text(
                    text = "Search forms",
                )
            }
            4 -> {
                // A null `contentDescription` marks the search icon as decorative, so
                // accessibility services skip it.
                Icon(
                    imageVector = Icons.Filled.Search,
                    contentDescription = null,
                )
            }
            5 -> {
                Text(
                    text = "Delete form?",
                )
            }
            6 -> {
                Text(
                    text = "Built-in",
                )
            }
            7 -> {
                Text(
                    text = "Section",
                )
            }
            8 -> {
                Text(
                    text = "Details",
                )
            }
            9 -> {
                Text(
                    text = "Field label",
                )
            }
            10 -> {
                Text(
                    text = "Remove field?",
                )
            }
            11 -> {
                // A `Column` stacks the title over the body. The 12.dp padding surrounds both
                // texts, and `spacedBy(8.dp)` puts a gap only between adjacent children, so the
                // two texts are separated by 8.dp.
                Column(
                    modifier = Modifier.padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Its style comes from `MaterialTheme`, so it follows the app's theme instead
                    // of using a fixed size.
                    Text(
                        text = "Agent access",
                        style = MaterialTheme.typography.titleSmall,
                    )

                    // The `onSurfaceVariant` color and `bodySmall` style set this explanation
                    // below the title in lower emphasis.
                    Text(
                        text = "Agents now authenticate with their own caller keys instead of an IP allowlist. Manage callers — mint, rotate, disable, delete — under Settings → Security → API Access → Agent callers. Each caller needs the \"Secrets fetch\" permission to fetch values, and the Secrets fetch toggle there must be on. IPs from the old allowlist were carried over as callers named ip-…, pinned to their address, so existing agents keep working until you require keys.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            12 -> {
                Text(
                    text = "Search name or hint",
                )
            }
            13 -> {
                Icon(
                    imageVector = Icons.Filled.Add,
                    contentDescription = "Add secret",
                )
            }
            14 -> {
                // The padding is applied to the `Text` itself, 6.dp horizontally and 2.dp
                // vertically. Any background drawn by a parent therefore extends that far around
                // the label.
                Text(
                    text = "Agent",
                    modifier = Modifier.padding(
                        horizontal = 6.dp,
                        vertical = 2.dp,
                    ),
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            15 -> {
                Text(
                    text = "Kind",
                )
            }
            16 -> {
                Text(
                    text = "Add secret",
                )
            }
            17 -> {
                Text(
                    text = "Name",
                )
            }
            18 -> {
                Text(
                    text = "Hint (optional)",
                )
            }
            19 -> {
                Text(
                    text = "Expires (optional, YYYY-MM-DD)",
                )
            }
            20 -> {
                // The `AutoMirrored` variant is flipped in right-to-left layouts, so the arrow
                // keeps pointing backwards.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back to secrets",
                )
            }
            21 -> {
                Text(
                    text = "Clear Ask history?",
                )
            }
            22 -> {
                Text(
                    text = "Mobile",
                )
            }
            23 -> {
                Text(
                    text = "Computer · Ollama",
                )
            }
            24 -> {
                Text(
                    text = "RolyCode",
                )
            }
            25 -> {
                Text(
                    text = "Ollama/Tailscale URL",
                )
            }
            26 -> {
                // This branch only displays the literal string. Nothing here reads it as a value
                // or uses it.
                Text(
                    text = "https://desktop.tailnet.ts.net:11434",
                )
            }
            27 -> {
                Text(
                    text = "Ollama text model",
                )
            }
            28 -> {
                Text(
                    text = "gemma4:e4b",
                )
            }
            else -> {
                // The fallback covers every id outside 0..28. Passing a wrong id therefore shows
                // this deletion message silently instead of raising an error.
                Text(
                    text = "Delete all saved questions, answers, and result files. Your notes, budgets, and expenses stay saved.",
                )
            }
        }
    }
}
